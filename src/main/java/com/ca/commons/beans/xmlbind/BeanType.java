package com.ca.commons.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BeanType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BeanType", propOrder = {"metadata", "property"})
public class BeanType {

    // Both lists stay null until their getter creates them or JAXB fills them, so null here means
    // the element never appeared.
    protected List<MetaDataType> metadata;
    protected List<PropertyType> property;
    // Bound to the XML attribute "class", which cannot be a Java field name; it is kept as a plain
    // string and is not resolved here.
    @XmlAttribute(name = "class")
    protected String beanclass;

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
        // Creating on demand means getMetadata never returns null, and the list handed out is this
        // field itself.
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
        // A list that exists but holds no items reports false, like null.
        return ((this.metadata != null) && (!this.metadata.isEmpty()));
    }

    /**
     * Unsets the metadata property.
     *
     */
    public void unsetMetadata() {
        // Set to null rather than cleared, so the next getter call hands out a fresh list; a list
        // obtained earlier keeps its items but is no longer this field.
        this.metadata = null;
    }

    /**
     * Gets the value of the property property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PropertyType }
     *
     * @return List of Property Type
     */
    public List<PropertyType> getProperty() {
        // Same lazy creation as getMetadata, so callers can add properties without a null check.
        if (property == null) {
            property = new ArrayList<>();
        }
        return this.property;
    }

    /**
     * Checks if is set the property property.
     *
     * @return <code>true</code> if one or more elements set, <code>false</code> otherwise.
     */
    public boolean isSetProperty() {
        return ((this.property != null) && (!this.property.isEmpty()));
    }

    /**
     * Unsets the property property.
     *
     */
    public void unsetProperty() {
        this.property = null;
    }

    /**
     * Gets the value of the beanclass property.
     *
     * @return the beanclass property
     */
    public String getBeanclass() {
        return beanclass;
    }

    /**
     * Sets the value of the beanclass property.
     *
     * @param value the beanclass property to set
     */
    public void setBeanclass(String value) {
        this.beanclass = value;
    }

    /**
     * Checks if is set the beanclass property.
     *
     * @return <code>true</code> if the beanclass property is set, <code>false</code> otherwise.
     */
    public boolean isSetBeanclass() {
        // Only null counts as unset.
        return (this.beanclass != null);
    }

}
