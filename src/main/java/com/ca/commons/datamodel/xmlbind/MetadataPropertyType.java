package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MetadataPropertyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="MetadataPropertyType">
 *   &lt;complexContent>
 *     &lt;extension base="Item">
 *       &lt;sequence>
 *         &lt;element name="value" type="SimpleValue" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="metadataClass" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="target" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataPropertyType", propOrder = {
    "value"
})
public class MetadataPropertyType
    extends Item
{

    // Optional "value" element, written after the inherited "doc". In PropertyType, the subclass
    // "metadata" elements follow it.
    protected SimpleValue value;
    // A string attribute, unrelated to the NamespaceType element list of the same name.
    @XmlAttribute
    protected String metadataClass;
    // Attribute. A null value is left out when marshalled.
    @XmlAttribute
    protected String target;

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link SimpleValue }
     *
     */
    public SimpleValue getValue() {
        // Null when the element was absent.
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link SimpleValue }
     *
     */
    public void setValue(SimpleValue value) {
        // Null is accepted and removes the element on output.
        this.value = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getValue()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetValue() {
        // Null is the only unset state.
        return (this.value!= null);
    }

    /**
     * Gets the value of the metadataClass property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMetadataClass() {
        // Null when the attribute was absent.
        return metadataClass;
    }

    /**
     * Sets the value of the metadataClass property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMetadataClass(String value) {
        this.metadataClass = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getMetadataClass()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetMetadataClass() {
        // Null is the only unset state. An empty string counts as set.
        return (this.metadataClass!= null);
    }

    /**
     * Gets the value of the target property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTarget() {
        // Null when the attribute was absent.
        return target;
    }

    /**
     * Sets the value of the target property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getTarget()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetTarget() {
        // Null is the only unset state. An empty string counts as set.
        return (this.target!= null);
    }

}
