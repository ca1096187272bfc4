package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a script in a given script language.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScriptType", propOrder = {
    "doc",
    "script"
})
public class ScriptType {

    // doc and then script are written as child elements in propOrder; the remaining fields are
    // attributes.
    protected String doc;
    // script is the only required element, but an unmarshalled script without it still has script
    // null.
    @XmlElement(required = true)
    protected String script;
    // Absent reads as true, matching ScriptFunctionType.
    @XmlAttribute
    protected Boolean executedDirectly;
    // Optional, so a script may be unnamed; nothing here enforces unique names.
    @XmlAttribute
    protected String name;
    // required = true is not enforced on unmarshalling, so a missing language unmarshals as null.
    @XmlAttribute(required = true)
    protected String scriptLanguage;
    // Boxed so that absence is visible; the int getters unbox and throw NullPointerException when
    // unset.
    @XmlAttribute
    protected Integer sourceColumnNumber;
    @XmlAttribute
    protected Integer sourceLineNumber;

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
     * Gets the value of the script property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScript() {
        return script;
    }

    /**
     * Sets the value of the script property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScript(String value) {
        // Null drops the required script element from output.
        this.script = value;
    }

    /**
     * Returns true if {@link #getScript()} returns non-null.
     * 
     */
    public boolean isSetScript() {
        return (this.script!= null);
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
        // Defaults to true, so only an explicit false disables direct execution.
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
        // An explicit true is stored and written, unlike the unset state, though
        // isExecutedDirectly returns true for both.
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
        this.executedDirectly = null;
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
     * Gets the value of the scriptLanguage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScriptLanguage() {
        return scriptLanguage;
    }

    /**
     * Sets the value of the scriptLanguage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScriptLanguage(String value) {
        this.scriptLanguage = value;
    }

    /**
     * Returns true if {@link #getScriptLanguage()} returns non-null.
     * 
     */
    public boolean isSetScriptLanguage() {
        return (this.scriptLanguage!= null);
    }

    /**
     * Gets the source column number of the script; check
     * {@link #isSetSourceColumnNumber()} first, as it must be set.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getSourceColumnNumber() {
        // Unboxing a null throws NullPointerException, which is why the javadoc asks for the isSet
        // check.
        return sourceColumnNumber;
    }

    /**
     * Sets the value of the sourceColumnNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSourceColumnNumber(int value) {
        // Any int is accepted, including zero and negatives.
        this.sourceColumnNumber = value;
    }

    /**
     * Returns true if the sourceColumnNumber property is set.
     * 
     */
    public boolean isSetSourceColumnNumber() {
        return (this.sourceColumnNumber!= null);
    }

    /**
     * Unsets the sourceColumnNumber property.
     * 
     */
    public void unsetSourceColumnNumber() {
        // After this, getSourceColumnNumber throws until a new value is set.
        this.sourceColumnNumber = null;
    }

    /**
     * Gets the source line number of the script; check
     * {@link #isSetSourceLineNumber()} first, as it must be set.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getSourceLineNumber() {
        // Same unboxing rule as the column number: an unset value throws NullPointerException.
        return sourceLineNumber;
    }

    /**
     * Sets the value of the sourceLineNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSourceLineNumber(int value) {
        this.sourceLineNumber = value;
    }

    /**
     * Returns true if the sourceLineNumber property is set.
     * 
     */
    public boolean isSetSourceLineNumber() {
        return (this.sourceLineNumber!= null);
    }

    /**
     * Unsets the sourceLineNumber property.
     * 
     */
    public void unsetSourceLineNumber() {
        // After this, getSourceLineNumber throws until a new value is set.
        this.sourceLineNumber = null;
    }

}
