package com.ca.commons.opbindings.xmlbind;

import com.ca.commons.opattributes.xmlbind.OpMultiValuedModifyMode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the binding of a named payload parameter or result to an
 * attribute or a scriptlet, marked as input and/or output.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterBindingType", propOrder = {
    "doc",
    "attribute",
    "scriptlet"
})
public class ParameterBindingType {

    // doc, attribute and scriptlet are optional child elements written in that order; nothing here
    // stops both attribute and scriptlet from being set.
    protected String doc;
    protected String attribute;
    protected ScriptType scriptlet;
    // Primitive, so absence cannot be recorded: a missing input attribute unmarshals as false, and
    // the attribute is always written on output.
    @XmlAttribute(required = true)
    protected boolean input;
    // Null when absent; getMultiValuedFlattenStyle applies no default.
    @XmlAttribute
    protected MultiValuedFlattenStyle multiValuedFlattenStyle;
    // Boxed to keep absence visible; the getter substitutes REPLACE only on read, so an unset mode
    // is still omitted on output.
    @XmlAttribute
    protected OpMultiValuedModifyMode multiValuedModifyMode;
    // required = true is not enforced on unmarshalling, so a missing name unmarshals as null.
    @XmlAttribute(required = true)
    protected String name;
    // Unlike input, output is boxed, so absent and false stay distinct for isSetOutput.
    @XmlAttribute
    protected Boolean output;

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
     * Gets the value of the attribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * Sets the value of the attribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttribute(String value) {
        this.attribute = value;
    }

    /**
     * Returns true if {@link #getAttribute()} returns non-null.
     * 
     */
    public boolean isSetAttribute() {
        return (this.attribute!= null);
    }

    /**
     * Gets the value of the scriptlet property.
     * 
     * @return
     *     possible object is
     *     {@link ScriptType }
     *     
     */
    public ScriptType getScriptlet() {
        return scriptlet;
    }

    /**
     * Sets the value of the scriptlet property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScriptType }
     *     
     */
    public void setScriptlet(ScriptType value) {
        this.scriptlet = value;
    }

    /**
     * Returns true if {@link #getScriptlet()} returns non-null.
     * 
     */
    public boolean isSetScriptlet() {
        return (this.scriptlet!= null);
    }

    /**
     * Gets the value of the input property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isInput() {
        // A binding read without an input attribute returns false here.
        return input;
    }

    /**
     * Sets the value of the input property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setInput(boolean value) {
        // Because input is primitive, there is no unset state to return to.
        this.input = value;
    }

    /**
     * Always returns true, as the input property is a primitive.
     * 
     */
    public boolean isSetInput() {
        return true;
    }

    /**
     * Gets the multi-valued flattening style, or null if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link MultiValuedFlattenStyle }
     *     
     */
    public MultiValuedFlattenStyle getMultiValuedFlattenStyle() {
        // No default is applied, so callers must handle null.
        return multiValuedFlattenStyle;
    }

    /**
     * Sets the value of the multiValuedFlattenStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link MultiValuedFlattenStyle }
     *     
     */
    public void setMultiValuedFlattenStyle(MultiValuedFlattenStyle value) {
        this.multiValuedFlattenStyle = value;
    }

    /**
     * Returns true if {@link #getMultiValuedFlattenStyle()} returns non-null.
     * 
     */
    public boolean isSetMultiValuedFlattenStyle() {
        return (this.multiValuedFlattenStyle!= null);
    }

    /**
     * Modify mode for ops working with multi-valued attributes;
     * {@link OpMultiValuedModifyMode#REPLACE} if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link OpMultiValuedModifyMode }
     *     
     */
    public OpMultiValuedModifyMode getMultiValuedModifyMode() {
        // The default is applied here rather than stored, so isSetMultiValuedModifyMode keeps
        // reporting false after this returns REPLACE.
        if (multiValuedModifyMode == null) {
            return OpMultiValuedModifyMode.REPLACE;
        } else {
            return multiValuedModifyMode;
        }
    }

    /**
     * Sets the value of the multiValuedModifyMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link OpMultiValuedModifyMode }
     *     
     */
    public void setMultiValuedModifyMode(OpMultiValuedModifyMode value) {
        // Null clears the mode, which makes the getter fall back to REPLACE again.
        this.multiValuedModifyMode = value;
    }

    /**
     * Returns true if the multiValuedModifyMode property is set.
     * 
     */
    public boolean isSetMultiValuedModifyMode() {
        return (this.multiValuedModifyMode!= null);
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

    /**
     * Gets the value of the output property, false if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isOutput() {
        if (output == null) {
            return false;
        } else {
            return output;
        }
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOutput(boolean value) {
        // Any explicit value, including false, is written out; only unsetOutput omits the
        // attribute.
        this.output = value;
    }

    /**
     * Returns true if the output property is set.
     * 
     */
    public boolean isSetOutput() {
        return (this.output!= null);
    }

    /**
     * Unsets the output property, which will make {@link #isOutput()}
     * return false upon next call.
     * 
     */
    public void unsetOutput() {
        this.output = null;
    }

}
