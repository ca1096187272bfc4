package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import org.jetbrains.annotations.NotNull;

/**
 * Datamodel source for datamodel that are specified as jaxbModel objects to begin with.
 *
 */
public final class DataModelJaxbSource extends DataModelSource {

    /**
     * Constructs a new jaxb source.
     *
     * @param name     Name to assign to this source.
     * @param jaxbModel the model
     */
    public DataModelJaxbSource(@NotNull final String name, @NotNull final ModelType jaxbModel) {
        super(name);
        this.jaxbModel = jaxbModel;
    }

    @Override
    @NotNull
    public ModelType readJaxbModelImpl() {
        return jaxbModel;
    }

    @Override
    protected void readComplete() {
        // Drops the model after the first read. This source reports no modification time, so
        // isChanged is always false and readJaxbModel refuses any second read.
        jaxbModel = null;
    }

// PRIVATE AND PROTECTED
    private ModelType jaxbModel;
}
