package com.ca.commons.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PropertyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyType", propOrder = {"metadata"})
public class PropertyType {

    // Required in the schema, yet null until read or filled; an empty list here still makes
    // isSetMetadata false.
    @XmlElement(required = true)
    protected List<MetaDataType> metadata;
    // Required attribute, but nothing here rejects null; isSetName tells whether it was given.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the metadata property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metadata property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetadata().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetaDataType }
     *
     * @return List of MetaDataType
     */
    public List<MetaDataType> getMetadata() {
        // Created on demand so callers can add items without a null check; the list returned is
        // the field itself.
        if (metadata == null) {
            metadata = new ArrayList<>();
        }
        return this.metadata;
    }

    /**
     * Checks if is set the metadata property.
     *
     * @return <code>true</code> if one or more elements set, <code>false</code> otherwise.
     */
    public boolean isSetMetadata() {
        return ((this.metadata != null) && (!this.metadata.isEmpty()));
    }

    /**
     * Unsets the metadata property.
     *
     */
    public void unsetMetadata() {
        // Drops the list instead of clearing it; a list obtained before this call keeps its items
        // but is no longer marshalled.
        this.metadata = null;
    }

    /**
     * Gets the value of the name property.
     *
     * @return the name property
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value the name property to set
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Checks if is set the name property.
     *
     * @return <code>true</code> if the name property is set, <code>false</code> otherwise.
     */
    public boolean isSetName() {
        return (this.name != null);
    }

}
