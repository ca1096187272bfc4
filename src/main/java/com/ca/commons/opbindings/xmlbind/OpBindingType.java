package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an operational binding.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OpBindingType", propOrder = {
    "doc",
    "guard",
    "methodPayload",
    "scriptPayload",
    "scriptFunctionPayload"
})
public class OpBindingType {

    // Elements are written in propOrder sequence, with guard before the payloads; a new element
    // field must also be added to propOrder, or JAXB rejects the class.
    protected String doc;
    // guard is the only required element, but unmarshalling still leaves it null if the element is
    // missing.
    @XmlElement(required = true)
    protected OpBindingGuardType guard;
    // The three payload kinds sit side by side, and nothing here limits how many are set; each is
    // written only when non-null.
    protected MethodPayloadType methodPayload;
    protected ScriptType scriptPayload;
    protected ScriptFunctionType scriptFunctionPayload;
    // Boxed Boolean attributes keep absent distinct from false; isAsynchronousSearch and
    // isStrictCompletion report absent as false.
    @XmlAttribute
    protected Boolean asynchronousSearch;
    // Null when absent; getLookUpLevel returns null then, with no default applied.
    @XmlAttribute
    protected LookUpLevel lookUpLevel;
    // Boxed so that absence is visible through isSetOrder.
    @XmlAttribute
    protected Integer order;
    @XmlAttribute
    protected Boolean strictCompletion;
    // required = true is not enforced on unmarshalling, so a binding without a timing attribute
    // has null here.
    @XmlAttribute(required = true)
    protected Timing timing;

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
     * Gets the value of the guard property.
     * 
     * @return
     *     possible object is
     *     {@link OpBindingGuardType }
     *     
     */
    public OpBindingGuardType getGuard() {
        return guard;
    }

    /**
     * Sets the value of the guard property.
     * 
     * @param value
     *     allowed object is
     *     {@link OpBindingGuardType }
     *     
     */
    public void setGuard(OpBindingGuardType value) {
        // Passing null drops the required guard element from output.
        this.guard = value;
    }

    /**
     * Returns true if {@link #getGuard()} returns non-null.
     * 
     */
    public boolean isSetGuard() {
        return (this.guard!= null);
    }

    /**
     * Gets the value of the methodPayload property.
     * 
     * @return
     *     possible object is
     *     {@link MethodPayloadType }
     *     
     */
    public MethodPayloadType getMethodPayload() {
        return methodPayload;
    }

    /**
     * Sets the value of the methodPayload property.
     * 
     * @param value
     *     allowed object is
     *     {@link MethodPayloadType }
     *     
     */
    public void setMethodPayload(MethodPayloadType value) {
        this.methodPayload = value;
    }

    /**
     * Returns true if {@link #getMethodPayload()} returns non-null.
     * 
     */
    public boolean isSetMethodPayload() {
        return (this.methodPayload!= null);
    }

    /**
     * Gets the value of the scriptPayload property.
     * 
     * @return
     *     possible object is
     *     {@link ScriptType }
     *     
     */
    public ScriptType getScriptPayload() {
        return scriptPayload;
    }

    /**
     * Sets the value of the scriptPayload property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScriptType }
     *     
     */
    public void setScriptPayload(ScriptType value) {
        this.scriptPayload = value;
    }

    /**
     * Returns true if {@link #getScriptPayload()} returns non-null.
     * 
     */
    public boolean isSetScriptPayload() {
        return (this.scriptPayload!= null);
    }

    /**
     * Gets the value of the scriptFunctionPayload property.
     * 
     * @return
     *     possible object is
     *     {@link ScriptFunctionType }
     *     
     */
    public ScriptFunctionType getScriptFunctionPayload() {
        return scriptFunctionPayload;
    }

    /**
     * Sets the value of the scriptFunctionPayload property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScriptFunctionType }
     *     
     */
    public void setScriptFunctionPayload(ScriptFunctionType value) {
        this.scriptFunctionPayload = value;
    }

    /**
     * Returns true if {@link #getScriptFunctionPayload()} returns non-null.
     * 
     */
    public boolean isSetScriptFunctionPayload() {
        return (this.scriptFunctionPayload!= null);
    }

    /**
     * Gets the value of the asynchronousSearch property, false if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isAsynchronousSearch() {
        if (asynchronousSearch == null) {
            return false;
        } else {
            return asynchronousSearch;
        }
    }

    /**
     * Sets the value of the asynchronousSearch property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAsynchronousSearch(boolean value) {
        // Setting false still counts as set and is written out; use unsetAsynchronousSearch to
        // omit the attribute.
        this.asynchronousSearch = value;
    }

    /**
     * Returns true if the asynchronousSearch property is set.
     * 
     */
    public boolean isSetAsynchronousSearch() {
        return (this.asynchronousSearch!= null);
    }

    /**
     * Unsets the asynchronousSearch property, which will make
     * {@link #isAsynchronousSearch()} return false upon next call.
     * 
     */
    public void unsetAsynchronousSearch() {
        this.asynchronousSearch = null;
    }

    /**
     * Gets the value of the lookUpLevel property.
     * 
     * @return
     *     possible object is
     *     {@link LookUpLevel }
     *     
     */
    public LookUpLevel getLookUpLevel() {
        return lookUpLevel;
    }

    /**
     * Sets the value of the lookUpLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link LookUpLevel }
     *     
     */
    public void setLookUpLevel(LookUpLevel value) {
        // Null is accepted and makes the attribute absent again.
        this.lookUpLevel = value;
    }

    /**
     * Returns true if {@link #getLookUpLevel()} returns non-null.
     * 
     */
    public boolean isSetLookUpLevel() {
        return (this.lookUpLevel!= null);
    }

    /**
     * Gets the value of the order property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getOrder() {
        // Auto-unboxing means an unset order throws NullPointerException, so check isSetOrder
        // first.
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setOrder(int value) {
        // Any int is stored, including zero and negatives, and isSetOrder then returns true.
        this.order = value;
    }

    /**
     * Returns true if the order property is set.
     * 
     */
    public boolean isSetOrder() {
        return (this.order!= null);
    }

    /**
     * Unsets the order property.
     * 
     */
    public void unsetOrder() {
        // After this, getOrder throws until setOrder is called again.
        this.order = null;
    }

    /**
     * Gets the value of the strictCompletion property, false if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isStrictCompletion() {
        if (strictCompletion == null) {
            return false;
        } else {
            return strictCompletion;
        }
    }

    /**
     * Sets the value of the strictCompletion property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setStrictCompletion(boolean value) {
        // An explicit false is kept and written, unlike the unset state, though isStrictCompletion
        // returns false for both.
        this.strictCompletion = value;
    }

    /**
     * Returns true if the strictCompletion property is set.
     * 
     */
    public boolean isSetStrictCompletion() {
        return (this.strictCompletion!= null);
    }

    /**
     * Unsets the strictCompletion property, which will make
     * {@link #isStrictCompletion()} return false upon next call.
     * 
     */
    public void unsetStrictCompletion() {
        this.strictCompletion = null;
    }

    /**
     * Gets the operation timing.
     * 
     * @return
     *     possible object is
     *     {@link Timing }
     *     
     */
    public Timing getTiming() {
        return timing;
    }

    /**
     * Sets the operation timing.
     * 
     * @param value
     *     allowed object is
     *     {@link Timing }
     *     
     */
    public void setTiming(Timing value) {
        this.timing = value;
    }

    /**
     * Returns true if {@link #getTiming()} returns non-null.
     * 
     */
    public boolean isSetTiming() {
        return (this.timing!= null);
    }

}
