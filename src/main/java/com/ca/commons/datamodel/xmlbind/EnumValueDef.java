package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for EnumValueDef complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="EnumValueDef">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="displayName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ordinal" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="representsNone" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumValueDef", propOrder = {
    "value"
})
public class EnumValueDef {

    // Text content of the element. The three attributes below may accompany it.
    @XmlValue
    protected String value;
    // Attribute. A null value is left out when marshalled.
    @XmlAttribute
    protected String displayName;
    // Boxed so that an absent attribute stays null and is left out on output. The getter reports
    // that case as -1.
    @XmlAttribute
    protected Integer ordinal;
    // Boxed so that absence can be told apart from an explicit false.
    @XmlAttribute
    protected Boolean representsNone;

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

    /**
     * Gets the value of the displayName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getDisplayName()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetDisplayName() {
        return (this.displayName!= null);
    }

    /**
     * Gets the value of the ordinal property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public int getOrdinal() {
        // -1 stands for an absent ordinal. A stored -1 reads the same way, so use isSetOrdinal to
        // tell them apart.
        if (ordinal == null) {
            return  -1;
        } else {
            return ordinal;
        }
    }

    /**
     * Sets the value of the ordinal property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setOrdinal(int value) {
        // Autoboxed, so after this call isSetOrdinal always returns true.
        this.ordinal = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getOrdinal()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetOrdinal() {
        // Only null counts as unset. A stored -1 counts as set.
        return (this.ordinal!= null);
    }

    /**
     * Unset the value of the ordinal property.
     *
     */
    public void unsetOrdinal() {
        // The attribute is then left out when marshalled.
        this.ordinal = null;
    }

    /**
     * Gets the value of the representsNone property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean isRepresentsNone() {
        // An absent attribute reads as false. isSetRepresentsNone separates absent from an
        // explicit false.
        if (representsNone == null) {
            return false;
        } else {
            return representsNone;
        }
    }

    /**
     * Sets the value of the representsNone property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setRepresentsNone(boolean value) {
        // Always stores a value. Call unsetRepresentsNone to drop the attribute.
        this.representsNone = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #isRepresentsNone()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetRepresentsNone() {
        return (this.representsNone!= null);
    }

    /**
     * Unset the value of the representsNone property.
     *
     */
    public void unsetRepresentsNone() {
        // The attribute is then left out when marshalled.
        this.representsNone = null;
    }

}
