package com.ca.commons.opbindings.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a named attribute, as well as its values.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType", propOrder = {
    "value"
})
public class AttributeType {

    // Field access means JAXB fills and reads these fields directly, not through the accessors, so
    // an unmarshalled element without values leaves value null until getValue is called.
    @XmlElement(required = true)
    protected List<String> value;
    @XmlAttribute(required = true)
    protected String name;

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
        // Lazy creation lets callers add to the list without a null check; isSetValue still
        // reports false until an item is added.
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }

    /**
     * Returns true if {@link #getValue()} returns a non-empty list.
     * 
     */
    public boolean isSetValue() {
        return ((this.value!= null)&&(!this.value.isEmpty()));
    }

    /**
     * Unsets the {@link #getValue} field.
     * 
     * This method resets the field <code>value</code> to null.
     * 
     */
    public void unsetValue() {
        // Lists obtained earlier stay detached from this object; the next getValue call starts a
        // new, empty one.
        this.value = null;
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

    /**
     * Returns true if {@link #getName()} returns non-null.
     * 
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

}
