package com.ca.commons.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MetaDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetaDataType", propOrder = {"value"})
public class MetaDataType {

    // Marked required, yet the field stays null until read or filled, so callers should test
    // isSetValue rather than assume content.
    @XmlElement(required = true)
    protected List<String> value;
    // Boxed Boolean so an absent attribute (null) stays distinct from an explicit false.
    @XmlAttribute
    protected Boolean multivalued;
    // Required attribute, but nothing here rejects null; isSetName tells whether it was given.
    @XmlAttribute(required = true)
    protected String name;

    /**
     * Gets the value of the value property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the value property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValue().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     * @return List of Meta Data values
     */
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<>();
        }
        return this.value;
    }

    /**
     * Checks if is set the value property.
     *
     * @return <code>true</code> if one or more elements set, <code>false</code> otherwise.
     */
    public boolean isSetValue() {
        return ((this.value != null) && (!this.value.isEmpty()));
    }

    /**
     * Unsets the value property.
     *
     */
    public void unsetValue() {
        this.value = null;
    }

    /**
     * Gets the value of the multivalued property.
     *
     * @return the multivalued property
     */
    public boolean isMultivalued() {
        // An absent attribute reads as false; unboxing null directly would throw
        // NullPointerException.
        if (multivalued == null) {
            return false;
        } else {
            return multivalued;
        }
    }

    /**
     * Sets the value of the multivalued property.
     *
     * @param value the multivalued property to set
     */
    public void setMultivalued(boolean value) {
        // Autoboxed, so after any call, even with false, isSetMultivalued reports true.
        this.multivalued = value;
    }

    /**
     * Checks if is set the multivalued property.
     *
     * @return <code>true</code> if the multivalued property is set, <code>false</code> otherwise.
     */
    public boolean isSetMultivalued() {
        return (this.multivalued != null);
    }

    /**
     * Unsets the multivalued property.
     *
     */
    public void unsetMultivalued() {
        // Back to the absent state: isMultivalued reports false and JAXB leaves the attribute out
        // when marshalling.
        this.multivalued = null;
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
