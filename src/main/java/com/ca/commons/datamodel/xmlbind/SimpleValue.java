package com.ca.commons.datamodel.xmlbind;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.Duration;

/**
 * A simple (ie non-compound) property value
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleValue", propOrder = {
    "boolValue",
    "intValue",
    "longValue",
    "dblValue",
    "strValue",
    "dateValue",
    "dateTimeValue",
    "timeValue",
    "enumValue",
    "flexiStrValue",
    "floatValue",
    "durationValue",
    "binaryValue",
    "anyValue",
    "mapValue",
    "sequenceValue",
    "setValue",
    "compoundValueClassRef"
})
public class SimpleValue {

    // Every field is a wrapper type, so null means the element is absent; JAXB leaves null fields
    // out when marshalling, and each isSetX method tests exactly that. A new field must also be
    // added to propOrder above, or JAXB rejects the class when the context is built.
    protected Boolean boolValue;
    protected Integer intValue;
    protected Long longValue;
    protected Double dblValue;
    protected String strValue;
    // Held as a Calendar but written as an XML string; Adapter2 does the conversion both ways, and
    // type = String.class tells JAXB the XML side is a string.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter2 .class)
    protected Calendar dateValue;
    // Same Calendar type as dateValue but a separate adapter, so the text form comes from
    // Adapter1, not from the field type.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    protected Calendar dateTimeValue;
    // Uses Adapter3; changing which adapter a field names changes its XML text, not its Java type.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter3 .class)
    protected Calendar timeValue;
    protected EnumValue enumValue;
    protected FlexiStrValue flexiStrValue;
    protected Float floatValue;
    // javax.xml.datatype.Duration, which JAXB maps to xs:duration by default.
    protected Duration durationValue;
    protected BinaryValue binaryValue;
    // Declared as Object, so JAXB treats it as xs:anyType; non-string content carries an xsi:type
    // on the wire.
    protected Object anyValue;
    protected MapValue mapValue;
    // sequenceValue and setValue share the CollectionValue type; only the element name tells them
    // apart.
    protected CollectionValue sequenceValue;
    protected CollectionValue setValue;
    protected ClassReference compoundValueClassRef;
    // Named _default because default is a Java keyword; the XML attribute is still called
    // "default".
    @XmlAttribute(name = "default")
    protected Boolean _default;
    @XmlAttribute
    protected Boolean ignoreValue;

    /**
     * Gets the value of the boolValue property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isBoolValue() {
        // May return null; unboxing the result without checking isSetBoolValue first throws
        // NullPointerException.
        return boolValue;
    }

    /**
     * Sets the value of the boolValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setBoolValue(Boolean value) {
        this.boolValue = value;
    }

    /**
     * Returns true if boolValue is not null.
     *
     * @return true if boolValue is not null
     */
    public boolean isSetBoolValue() {
        return (this.boolValue!= null);
    }

    /**
     * Gets the value of the intValue property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getIntValue() {
        return intValue;
    }

    /**
     * Sets the value of the intValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setIntValue(Integer value) {
        this.intValue = value;
    }

    /**
     * Returns true if intValue is not null.
     *
     * @return true if intValue is not null
     */
    public boolean isSetIntValue() {
        return (this.intValue!= null);
    }

    /**
     * Gets the value of the longValue property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getLongValue() {
        return longValue;
    }

    /**
     * Sets the value of the longValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setLongValue(Long value) {
        this.longValue = value;
    }

    /**
     * Returns true if longValue is not null.
     *
     * @return true if longValue is not null
     */
    public boolean isSetLongValue() {
        return (this.longValue!= null);
    }

    /**
     * Gets the value of the dblValue property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getDblValue() {
        return dblValue;
    }

    /**
     * Sets the value of the dblValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setDblValue(Double value) {
        this.dblValue = value;
    }

    /**
     * Returns true if dblValue is not null.
     *
     * @return true if dblValue is not null
     */
    public boolean isSetDblValue() {
        return (this.dblValue!= null);
    }

    /**
     * Gets the value of the strValue property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getStrValue() {
        return strValue;
    }

    /**
     * Sets the value of the strValue property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setStrValue(String value) {
        this.strValue = value;
    }

    /**
     * Returns true if strValue is not null.
     *
     * @return true if strValue is not null
     */
    public boolean isSetStrValue() {
        return (this.strValue!= null);
    }

    /**
     * Gets the value of the dateValue property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Calendar getDateValue() {
        return dateValue;
    }

    /**
     * Sets the value of the dateValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setDateValue(Calendar value) {
        this.dateValue = value;
    }

    /**
     * Returns true if dateValue is not null.
     *
     * @return true if dateValue is not null
     */
    public boolean isSetDateValue() {
        return (this.dateValue!= null);
    }

    /**
     * Gets the value of the dateTimeValue property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Calendar getDateTimeValue() {
        return dateTimeValue;
    }

    /**
     * Sets the value of the dateTimeValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setDateTimeValue(Calendar value) {
        this.dateTimeValue = value;
    }

    /**
     * Returns true if dateTimeValue is not null.
     *
     * @return true if dateTimeValue is not null
     */
    public boolean isSetDateTimeValue() {
        return (this.dateTimeValue!= null);
    }

    /**
     * Gets the value of the timeValue property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Calendar getTimeValue() {
        return timeValue;
    }

    /**
     * Sets the value of the timeValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setTimeValue(Calendar value) {
        this.timeValue = value;
    }

    /**
     * Returns true if timeValue is not null.
     *
     * @return true if timeValue is not null
     */
    public boolean isSetTimeValue() {
        return (this.timeValue!= null);
    }

    /**
     * Gets the value of the enumValue property.
     *
     * @return
     *     possible object is
     *     {@link EnumValue }
     *
     */
    public EnumValue getEnumValue() {
        return enumValue;
    }

    /**
     * Sets the value of the enumValue property.
     *
     * @param value
     *     allowed object is
     *     {@link EnumValue }
     *
     */
    public void setEnumValue(EnumValue value) {
        this.enumValue = value;
    }

    /**
     * Returns true if enumValue is not null.
     *
     * @return true if enumValue is not null
     */
    public boolean isSetEnumValue() {
        return (this.enumValue!= null);
    }

    /**
     * Gets the value of the flexiStrValue property.
     *
     * @return
     *     possible object is
     *     {@link FlexiStrValue }
     *
     */
    public FlexiStrValue getFlexiStrValue() {
        return flexiStrValue;
    }

    /**
     * Sets the value of the flexiStrValue property.
     *
     * @param value
     *     allowed object is
     *     {@link FlexiStrValue }
     *
     */
    public void setFlexiStrValue(FlexiStrValue value) {
        this.flexiStrValue = value;
    }

    /**
     * Returns true if flexiStrValue is not null.
     *
     * @return true if flexiStrValue is not null
     */
    public boolean isSetFlexiStrValue() {
        return (this.flexiStrValue!= null);
    }

    /**
     * Gets the value of the floatValue property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getFloatValue() {
        return floatValue;
    }

    /**
     * Sets the value of the floatValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setFloatValue(Float value) {
        this.floatValue = value;
    }

    /**
     * Returns true if floatValue is not null.
     *
     * @return true if floatValue is not null
     */
    public boolean isSetFloatValue() {
        return (this.floatValue!= null);
    }

    /**
     * Gets the value of the durationValue property.
     *
     * @return
     *     possible object is
     *     {@link Duration }
     *
     */
    public Duration getDurationValue() {
        return durationValue;
    }

    /**
     * Sets the value of the durationValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Duration }
     *
     */
    public void setDurationValue(Duration value) {
        this.durationValue = value;
    }

    /**
     * Returns true if durationValue is not null.
     *
     * @return true if durationValue is not null
     */
    public boolean isSetDurationValue() {
        return (this.durationValue!= null);
    }

    /**
     * Gets the value of the binaryValue property.
     *
     * @return
     *     possible object is
     *     {@link BinaryValue }
     *
     */
    public BinaryValue getBinaryValue() {
        return binaryValue;
    }

    /**
     * Sets the value of the binaryValue property.
     *
     * @param value
     *     allowed object is
     *     {@link BinaryValue }
     *
     */
    public void setBinaryValue(BinaryValue value) {
        this.binaryValue = value;
    }

    /**
     * Returns true if binaryValue is not null.
     *
     * @return true if binaryValue is not null
     */
    public boolean isSetBinaryValue() {
        return (this.binaryValue!= null);
    }

    /**
     * Gets the value of the anyValue property.
     *
     * @return
     *     possible object is
     *     {@link Object }
     *
     */
    public Object getAnyValue() {
        // Whatever JAXB produced for the anyType content; callers must check the runtime type
        // before casting.
        return anyValue;
    }

    /**
     * Sets the value of the anyValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Object }
     *
     */
    public void setAnyValue(Object value) {
        this.anyValue = value;
    }

    /**
     * Returns true if anyValue is not null.
     *
     * @return true if anyValue is not null
     */
    public boolean isSetAnyValue() {
        return (this.anyValue!= null);
    }


    /**
     * Value is a map of something, requires property key/value pairs
     * 
     * @return
     *     possible object is
     *     {@link MapValue}
     *
     */
    public MapValue getMapValue() {
        return mapValue;
    }

    /**
     * Sets the value of the mapValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link MapValue}
     *
     */
    public void setMapValue(MapValue value) {
        this.mapValue = value;
    }

    /**
     * Returns true if mapValue is not null.
     *
     * @return true if mapValue is not null
     */
    public boolean isSetMapValue() {
        return (this.mapValue!= null);
    }


    /**
     * Value is a sequence of something
     * 
     * @return
     *     possible object is
     *     {@link CollectionValue}
     *
     */
    public CollectionValue getSequenceValue() {
        return sequenceValue;
    }

    /**
     * Sets the value of the sequenceValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link CollectionValue}
     *
     */
    public void setSequenceValue(CollectionValue value) {
        this.sequenceValue = value;
    }

    /**
     * Returns true if sequenceValue is not null.
     *
     * @return true if sequenceValue is not null
     */
    public boolean isSetSequenceValue() {
        return (this.sequenceValue!= null);
    }


    /**
     * Value is a set of something
     * 
     * @return
     *     possible object is
     *     {@link CollectionValue}
     *
     */
    public CollectionValue getSetValue() {
        return setValue;
    }

    /**
     * Sets the value of the setValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link CollectionValue}
     *
     */
    public void setSetValue(CollectionValue value) {
        this.setValue = value;
    }

    /**
     * Returns true if setValue is not null.
     *
     * @return true if setValue is not null
     */
    public boolean isSetSetValue() {
        return (this.setValue!= null);
    }


    /**
     * Gets the value of the compoundValueClassRef property.
     *
     * @return
     *     possible object is
     *     {@link ClassReference }
     *
     */
    public ClassReference getCompoundValueClassRef() {
        return compoundValueClassRef;
    }

    /**
     * Sets the value of the compoundValueClassRef property.
     *
     * @param value
     *     allowed object is
     *     {@link ClassReference }
     *
     */
    public void setCompoundValueClassRef(ClassReference value) {
        this.compoundValueClassRef = value;
    }

    /**
     * Returns true if compoundValueClassRef is not null.
     *
     * @return true if compoundValueClassRef is not null
     */
    public boolean isSetCompoundValueClassRef() {
        return (this.compoundValueClassRef!= null);
    }

    /**
     * Gets the value of the default property.
     *
     * @return
     *     possible object is
     *     {@link boolean }
     *
     */
    public boolean isDefault() {
        // An absent attribute reads as false; use isSetDefault to tell absent from an explicit
        // false.
        if (_default == null) {
            return false;
        } else {
            return _default;
        }
    }

    /**
     * Sets the value of the default property.
     *
     * @param value
     *     allowed object is
     *     {@link boolean }
     *
     */
    public void setDefault(boolean value) {
        // Autoboxed, so even false counts as set and is written out as default="false"; only
        // unsetDefault removes the attribute.
        this._default = value;
    }

    /**
     * Returns true if default is not null.
     *
     * @return true if default is not null
     */
    public boolean isSetDefault() {
        return (this._default!= null);
    }

    /**
     * Unsets the value of default.
     *
     */
    public void unsetDefault() {
        // After this the attribute is omitted on marshal and isDefault returns false.
        this._default = null;
    }

    /**
     * Gets the value of the ignoreValue property.
     *
     * @return
     *     possible object is
     *     {@link boolean }
     *
     */
    public boolean isIgnoreValue() {
        // Absent reads as false, like isDefault; isSetIgnoreValue distinguishes the two cases.
        if (ignoreValue == null) {
            return false;
        }
        return ignoreValue;
    }

    /**
     * Sets the value of the ignoreValue property.
     *
     * @param value
     *     allowed object is
     *     {@link boolean }
     *
     */
    public void setIgnoreValue(boolean value) {
        // Setting false still marks the attribute as present; use unsetIgnoreValue to drop it.
        this.ignoreValue = value;
    }

    /**
     * Returns true if ignoreValue is not null.
     *
     * @return true if ignoreValue is not null
     */
    public boolean isSetIgnoreValue() {
        return (this.ignoreValue!= null);
    }

    /**
     * Unsets the value of ignoreValue.
     *
     */
    public void unsetIgnoreValue() {
        this.ignoreValue = null;
    }

}
