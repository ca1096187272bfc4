package com.ca.commons.opbindings.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an operation implementation with a Java method binding,
 * together with the parameter and result bindings exchanged with the
 * Java method.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MethodPayloadType", propOrder = {
    "doc",
    "parameter",
    "resultBinding"
})
public class MethodPayloadType {

    // With field access and no @XmlElement, these three become optional child elements named after
    // the fields, written in propOrder sequence: doc, then parameter, then resultBinding.
    protected String doc;
    // Each repeated element becomes one list entry, kept in document order.
    protected List<ParameterBindingType> parameter;
    protected List<ParameterBindingType> resultBinding;
    // Optional attribute that stays null when absent and is then left out on output.
    @XmlAttribute
    protected String directives;
    // required = true shapes the generated schema, but unmarshalling does not enforce it, so
    // getMethod can return null.
    @XmlAttribute(required = true)
    protected String method;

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
     * Gets the value of the parameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the parameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParameterBindingType }
     * 
     * 
     */
    public List<ParameterBindingType> getParameter() {
        // Created on first access so add works directly; isSetParameter stays false while the list
        // is empty.
        if (parameter == null) {
            parameter = new ArrayList<ParameterBindingType>();
        }
        return this.parameter;
    }

    /**
     * Returns true if {@link #getParameter()} returns a non-empty list.
     * 
     */
    public boolean isSetParameter() {
        return ((this.parameter!= null)&&(!this.parameter.isEmpty()));
    }

    /**
     * Unsets the {@link #getParameter} field.
     * 
     * This method resets the field <code>parameter</code> to null.
     * 
     */
    public void unsetParameter() {
        // Detaches any list returned earlier; a later getParameter call starts a fresh one.
        this.parameter = null;
    }

    /**
     * Gets the value of the resultBinding property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resultBinding property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResultBinding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParameterBindingType }
     * 
     * 
     */
    public List<ParameterBindingType> getResultBinding() {
        // Same lazy creation as getParameter; an empty result list counts as unset.
        if (resultBinding == null) {
            resultBinding = new ArrayList<ParameterBindingType>();
        }
        return this.resultBinding;
    }

    /**
     * Returns true if {@link #getResultBinding()} returns a non-empty list.
     * 
     */
    public boolean isSetResultBinding() {
        return ((this.resultBinding!= null)&&(!this.resultBinding.isEmpty()));
    }

    /**
     * Unsets the {@link #getResultBinding} field.
     * 
     * This method resets the field <code>resultBinding</code> to null.
     * 
     */
    public void unsetResultBinding() {
        this.resultBinding = null;
    }

    /**
     * Gets the value of the directives property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirectives() {
        return directives;
    }

    /**
     * Sets the value of the directives property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirectives(String value) {
        this.directives = value;
    }

    /**
     * Returns true if {@link #getDirectives()} returns non-null.
     * 
     */
    public boolean isSetDirectives() {
        return (this.directives!= null);
    }

    /**
     * Gets the value of the method property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the value of the method property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMethod(String value) {
        this.method = value;
    }

    /**
     * Returns true if {@link #getMethod()} returns non-null.
     * 
     */
    public boolean isSetMethod() {
        return (this.method!= null);
    }

}
