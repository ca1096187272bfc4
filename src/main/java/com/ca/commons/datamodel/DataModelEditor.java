package com.ca.commons.datamodel;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

/**
 * EXPERIMENTAL
 * 
 * An editor of data models.
 * <p/>
 * This interface does not surface any information about how construction
 * details (such as the definition of namespace boundaries).
 * <p/>
 */
public interface DataModelEditor extends DataModelBuilder {

    /**
     * Merges the given source into this model so that it can be edited and
     * later saved to the given target.
     *
     * @param source The DataModelSource that needs to be merged
     * @param target The DataModelSource where the object of this call should be saved
     * @throws JAXBException  When some kind of error occurs during the unmarshalling
     * @throws IOException If there is an I/O error reading the source
     */
    void mergeEditableFragment(DataModelSource source, DataModelWritableSource target) throws IOException, JAXBException;

    /**
     * Save Current model into defaultSource
     * @throws IOException If any I/O error occurs
     * @throws JAXBException If any error occurs during jaxb marshalling
     */
    void save() throws IOException, JAXBException; 

    /**
     * Save edited object into the DataModelWritableTarget
     * @param target where the model is written
     * @throws IOException If any I/O error occurs
     * @throws JAXBException If any error occurs during jaxb marshalling
     */
    void save(DataModelWritableSource target) throws IOException, JAXBException;

    /**
     * An easy and sane way of making a value from a 
     * string representation. There is no check if the result
     * is legal, even if there is proper data model object linked.
     * @param valueType Type id of the value (e.g. STR:Y)
     * @param valueText Representation of the value (string based)
     * @return a new instance of the DataModelValue
     * @throws ParseException if the given value cannot be parsed
     **/
    @NotNull DataModelValue newValue (String valueType, String valueText) throws ParseException;

    /**
     * An easy and sane way of making an enum value from a
     * representation. There is no check if the result
     * is legal, even if there is proper data model object linked.
     * @param enumName name of an enum type
     * @param validString legal strings
     * @param valueString to parse
     * @return a new instance of the specified enum value
     * @throws ParseException if the given value cannot be parsed
     */
    @NotNull DataModelValue newEnumValue(String enumName, String[] validString, String valueString) throws ParseException;


}
