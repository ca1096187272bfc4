package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Item complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Item">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="doc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="create" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Item", propOrder = {
    "doc"
})
public class Item {

    // Optional "doc" child, the only element of Item. Subclass elements are written after it.
    protected String doc;
    // Boxed so that an absent attribute stays null and is not written. isCreate reports null as
    // false.
    @XmlAttribute
    protected Boolean create;
    // Attribute. A null value is left out when marshalled.
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the doc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDoc() {
        return doc;
    }

    /**
     * Sets the value of the doc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDoc(String value) {
        this.doc = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getDoc()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetDoc() {
        return (this.doc!= null);
    }

    /**
     * Gets the value of the create property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isCreate() {
        // An absent attribute reads as false. Use isSetCreate to tell absent from an explicit
        // false.
        if (create == null) {
            return false;
        } else {
            return create;
        }
    }

    /**
     * Sets the value of the create property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setCreate(boolean value) {
        // Always stores a value. Call unsetCreate to drop the attribute.
        this.create = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #isCreate()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetCreate() {
        // Only null counts as unset. An explicit false counts as set.
        return (this.create!= null);
    }

    /**
     * Unset the value of the create property.
     *
     */
    public void unsetCreate() {
        // The attribute is then left out when marshalled.
        this.create = null;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        // Returns an empty string rather than null, so callers need no null check. isSetName tells
        // an absent name from an explicit empty one.
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        // Null is accepted and unsets the name. getName then reports it as empty.
        this.name = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getName()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetName() {
        // Checks the field, not getName(), so an absent name is still seen as unset.
        return (this.name!= null);
    }

}
