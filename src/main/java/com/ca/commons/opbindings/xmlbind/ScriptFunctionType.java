package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a function defined in a named parent script.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScriptFunctionType", propOrder = {
    "doc"
})
public class ScriptFunctionType {

    // doc is the only child element; the other three fields are attributes of the same element.
    protected String doc;
    // Boxed so that absence is kept; unlike most Boolean attributes in this package, absent reads
    // as true here.
    @XmlAttribute
    protected Boolean executedDirectly;
    // function and parentScriptName are not enforced on unmarshalling, so a function read without
    // them has null names.
    @XmlAttribute(required = true)
    protected String function;
    @XmlAttribute(required = true)
    protected String parentScriptName;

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
     * Returns true if {@link #getDoc()} returns non-null.
     * 
     */
    public boolean isSetDoc() {
        return (this.doc!= null);
    }

    /**
     * Gets the value of the executedDirectly property, true if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isExecutedDirectly() {
        // Defaults to true, so only an explicit false turns direct execution off.
        if (executedDirectly == null) {
            return true;
        } else {
            return executedDirectly;
        }
    }

    /**
     * Sets the value of the executedDirectly property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExecutedDirectly(boolean value) {
        // Setting true still marks the attribute as set and writes it, although the getter would
        // return true anyway.
        this.executedDirectly = value;
    }

    /**
     * Returns true if the executedDirectly property is set.
     * 
     */
    public boolean isSetExecutedDirectly() {
        return (this.executedDirectly!= null);
    }

    /**
     * Unsets the executedDirectly property, which will make
     * {@link #isExecutedDirectly()} return true upon next call.
     * 
     */
    public void unsetExecutedDirectly() {
        // Returns the property to its default of true and drops the attribute from output.
        this.executedDirectly = null;
    }

    /**
     * Gets the value of the function property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFunction(String value) {
        this.function = value;
    }

    /**
     * Returns true if {@link #getFunction()} returns non-null.
     * 
     */
    public boolean isSetFunction() {
        return (this.function!= null);
    }

    /**
     * Gets the value of the parentScriptName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentScriptName() {
        return parentScriptName;
    }

    /**
     * Sets the value of the parentScriptName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentScriptName(String value) {
        // The name is stored as given; nothing here checks that a script with that name exists.
        this.parentScriptName = value;
    }

    /**
     * Returns true if {@link #getParentScriptName()} returns non-null.
     * 
     */
    public boolean isSetParentScriptName() {
        return (this.parentScriptName!= null);
    }

}
