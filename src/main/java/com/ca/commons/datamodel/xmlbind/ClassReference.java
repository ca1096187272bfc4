package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for ClassReference complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ClassReference">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute name="classRef" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="namespace" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClassReference", propOrder = {
    "value"
})
public class ClassReference {

    // Text content of the element. A type with @XmlValue can carry only attributes besides it,
    // never child elements.
    @XmlValue
    protected String value;
    // Attribute. A null value is left out when marshalled, and nothing here supplies a default.
    @XmlAttribute
    protected String classRef;
    // Held as a plain string. Nothing in this class checks it against any namespace.
    @XmlAttribute
    protected String namespace;

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValue() {
        // Returns null when the text is absent. Use isSetValue to test for that.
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
     * Gets the value of the classRef property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getClassRef() {
        return classRef;
    }

    /**
     * Sets the value of the classRef property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setClassRef(String value) {
        this.classRef = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getClassRef()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetClassRef() {
        // Null is the only unset state. An empty string counts as set.
        return (this.classRef!= null);
    }

    /**
     * Gets the value of the namespace property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Sets the value of the namespace property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNamespace(String value) {
        this.namespace = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getNamespace()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetNamespace() {
        // Null is the only unset state. An empty string counts as set.
        return (this.namespace!= null);
    }

}
