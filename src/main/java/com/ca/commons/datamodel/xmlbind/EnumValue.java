package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for EnumValue complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="EnumValue">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="def" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumValue", propOrder = {
    "value"
})
public class EnumValue {

    // Text content of the element. Only attributes may accompany it.
    @XmlValue
    protected String value;
    // Attribute "def". A null value is left out when marshalled.
    @XmlAttribute
    protected String def;

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValue() {
        // Returns null when the text is absent.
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
        // Null is accepted and makes the value unset again.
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
        // Null is the only unset state. An empty string counts as set.
        return (this.value!= null);
    }

    /**
     * Gets the value of the def property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDef() {
        return def;
    }

    /**
     * Sets the value of the def property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDef(String value) {
        // Null is accepted and removes the attribute on output.
        this.def = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getDef()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetDef() {
        // Null is the only unset state.
        return (this.def!= null);
    }

}
