package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ModelType;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.jetbrains.annotations.NotNull;

/**
 * A datamodel source based on a raw byte stream.
 *
 */
public abstract class DataModelStreamSource extends DataModelSource {

    /**
     * Constructs a datamodel source based on an xml source stream.
     *
     * @param name    Name for this source.
     */
    protected DataModelStreamSource(@NotNull final String name) {
        super(name);
    }

    /**
     * Each call must return a new stream positioned at the start of the XML.
     */
    @NotNull
    protected abstract InputStream inputStream() throws IOException;

    @Override
    @NotNull
    public ModelType readJaxbModelImpl() throws JAXBException, IOException {
        // JAXBIntrospector.getValue unwraps a JAXBElement if the unmarshaller returns one, so
        // either root form casts to ModelType.
        return (ModelType) JAXBIntrospector.getValue(JAXBHelper.createUnmarshaller().unmarshal(inputStream()));
    }
}
