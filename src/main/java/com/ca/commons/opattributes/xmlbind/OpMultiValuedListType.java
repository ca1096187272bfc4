package com.ca.commons.opattributes.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Type for OpMultiValuedList element, which permits storage of MultiValue objects inside the XML format
 * 
 * <p>Java class for OpMultiValuedListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="OpMultiValuedListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="mode" type="{http://www.ca.com/xml/commons/opattributes}OpMultiValuedListType.Mode"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OpMultiValuedListType", propOrder = {
    "mode",
    "value"
})
public class OpMultiValuedListType {

    // The schema requires mode, while value may hold zero or more strings.
    @XmlElement(required = true)
    protected OpMultiValuedModifyMode mode;
    // Stays null until getValue is first called.
    protected List<String> value;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link OpMultiValuedModifyMode }
     *     
     */
    public OpMultiValuedModifyMode getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link OpMultiValuedModifyMode }
     *     
     */
    public void setMode(OpMultiValuedModifyMode value) {
        this.mode = value;
    }

    // Reports false while mode is null, which a document valid against the schema cannot produce.
    public boolean isSetMode() {
        return (this.mode!= null);
    }

    /**
     * Gets the value of the value property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the value property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getValue() {
        // Because the list is created on first use, getValue never returns null. Callers add
        // through the returned live list, since there is no setter.
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }

    public boolean isSetValue() {
        // An empty list is treated as unset, the same as null.
        return ((this.value!= null)&&(!this.value.isEmpty()));
    }

    public void unsetValue() {
        // Any list handed out earlier is detached, so later changes to it no longer reach this
        // object. The next getValue call starts a new empty list.
        this.value = null;
    }

}
