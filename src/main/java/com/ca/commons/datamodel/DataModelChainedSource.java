package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

/**
 * An abstract <i>DataModelSource</i> that obtains a <i>com.ca.commons.datamodel.xmlbind.ModelType</i> from
 * its contained <i>com.ca.commons.datamodel.DataModelSource</i>, and then post-processes the contained
 * <i>com.ca.commons.datamodel.xmlbind.ModelType</i> instances before returning them to its caller.
 */
public abstract class DataModelChainedSource extends DataModelSource {

    /**
     * MD Types can specify the name of the LDAP attribute that stores ("provides")
     * the values of that type.
     *
     * This constant defines the metadata key used for this property.
     */
    public final static String MD_JIAM_LDAPATTRIBUTENAME = "jiam.ldapAttributeName";

    /**
     * The DataModelSource that gives the data that this DataModelSource works
     * on.
     */
    protected final DataModelSource nextSource;   // contained DMS

    /**
     * Create this DMS instance, with the specified contained DMS.
     *
     * @param nextSource The contained DMS that this DMS will work on
     */
    protected DataModelChainedSource(@NotNull DataModelSource nextSource) {
        // The chained source takes its name from the contained source, so a chain reports the name
        // of the source at its bottom.
        super(nextSource.getName());         // impl naming option taken from contained DMS
        this.nextSource = nextSource;
    }

    /**
     * Final so that subclasses cannot skip the read-then-postProcess sequence.
     */
    @NotNull
    @Override
    protected final ModelType readJaxbModelImpl() throws JAXBException, IOException {
        // Just pass along the contained DMS' JaxbModel and allow subtypes to modify it
        ModelType jaxbModel = nextSource.readJaxbModelImpl();
        // postProcess changes the model in place; the same instance is returned.
        postProcess(jaxbModel);
        return jaxbModel;
    }

    /**
     * Do post read imposed modifications to the specified JaxbModel.
     *
     * @param jaxbModel The JaxbModel to be modified.
     * @throws JAXBException if the model cannot be processed
     */
    protected abstract void postProcess(@NotNull ModelType jaxbModel) throws JAXBException;

    @Override
    protected long lastModified() {
        // Modification time comes from the contained source, since that is where the data is read.
        return nextSource.lastModified();
    }

    @Override
    protected void readComplete() {
        // Forwarded so that the contained source learns that the read it served has finished.
        nextSource.readComplete();
    }
}
