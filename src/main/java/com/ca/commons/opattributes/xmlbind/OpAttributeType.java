package com.ca.commons.opattributes.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *             Main type for opAttributes document
 *          
 * 
 * <p>Java class for OpAttributeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OpAttributeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="multiValuedList" type="{http://www.ca.com/xml/commons/opattributes}OpMultiValuedListType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OpAttributeType", propOrder = {
    "name",
    "value",
    "multiValuedList"
})
public class OpAttributeType {

    // The schema requires name, while value and multiValuedList may be absent; a null field is
    // left out of the XML rather than written as an empty element.
    @XmlElement(required = true)
    protected String name;
    // Value and multiValuedList can both be set at once; nothing in this class makes them
    // exclusive.
    protected String value;
    protected OpMultiValuedListType multiValuedList;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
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
        this.name = value;
    }

    // Only null counts as unset; an empty string is reported as set.
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    // Only null counts as unset; an empty string is reported as set.
    public boolean isSetValue() {
        return (this.value!= null);
    }

    /**
     * Gets the value of the multiValuedList property.
     * 
     * @return
     *     possible object is
     *     {@link OpMultiValuedListType }
     *     
     */
    public OpMultiValuedListType getMultiValuedList() {
        return multiValuedList;
    }

    /**
     * Sets the value of the multiValuedList property.
     * 
     * @param value
     *     allowed object is
     *     {@link OpMultiValuedListType }
     *     
     */
    public void setMultiValuedList(OpMultiValuedListType value) {
        this.multiValuedList = value;
    }

    // A list object counts as set even when its value list is empty.
    public boolean isSetMultiValuedList() {
        return (this.multiValuedList!= null);
    }

}
