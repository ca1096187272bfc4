package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MapEntryType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="MapEntryType">
 *   &lt;complexContent>
 *     &lt;extension base="Item">
 *       &lt;sequence>
 *         &lt;element name="key" type="SimpleValue"/>
 *         &lt;element name="value" type="SimpleValue"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapEntryType", propOrder = {
    "key",
    "value"
})
public class MapEntryType
    extends Item
{

    // The schema requires a key. The setter still accepts null, and nothing in this class enforces
    // the rule.
    @XmlElement(required = true)
    protected SimpleValue key;
    // The schema requires a value. The setter still accepts null, and nothing in this class
    // enforces the rule.
    @XmlElement(required = true)
    protected SimpleValue value;

    /**
     * Gets the value of the key property.
     *
     * @return
     *     possible object is
     *     {@link SimpleValue }
     *
     */
    public SimpleValue getKey() {
        // Null when no key has been set.
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value
     *     allowed object is
     *     {@link SimpleValue }
     *
     */
    public void setKey(SimpleValue value) {
        // Null is accepted and leaves the entry without a key.
        this.key = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getKey()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetKey() {
        return (this.key!= null);
    }

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link SimpleValue }
     *
     */
    public SimpleValue getValue() {
        // Null when no value has been set.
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
        // Null is accepted and leaves the entry without a value.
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
        return (this.value!= null);
    }

}
