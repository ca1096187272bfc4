/*
 * Holds a model in memory as a writable source: reads return the model given at construction, and
 * each write replaces the stored model that getWrittenJaxb returns.
 */
package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataModelWritableJaxbSource extends DataModelWritableSource {
    private ModelType jaxbRead;
    private ModelType jaxbWrite;

    public DataModelWritableJaxbSource(@NotNull final String name, @NotNull final ModelType jaxbRead) {
        super(name);
        this.jaxbRead = jaxbRead;
    }

    @Override
    @NotNull
    protected ModelType readJaxbModelImpl() {
        return jaxbRead;
    }

    @Override
    protected void writeJaxbModelImpl(@NotNull final ModelType jaxbModel) {
        jaxbWrite = jaxbModel;
    }

    @Override
    protected void readComplete() {
        super.readComplete();
        // Releases the read model once reading completes, so later reads return null.
        this.jaxbRead = null;
    }

    /**
     * Null until the first write.
     */
    @Nullable
    public ModelType getWrittenJaxb() {
        return jaxbWrite;
    }
}
