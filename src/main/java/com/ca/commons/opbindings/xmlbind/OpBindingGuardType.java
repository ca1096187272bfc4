package com.ca.commons.opbindings.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a guard clause of an {@link OpBindingType}, naming the guarded
 * operation and the object classes it applies to.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OpBindingGuardType", propOrder = {
    "objectClass"
})
public class OpBindingGuardType {

    // Repeated objectClass elements become entries in document order; when there are none, the
    // field stays null.
    protected List<String> objectClass;
    // Boxed so that an absent attribute can be told apart from an explicit false; isLdap hides the
    // difference.
    @XmlAttribute
    protected Boolean ldap;
    // required = true is not enforced on unmarshalling, so a guard missing this attribute has a
    // null operation.
    @XmlAttribute(required = true)
    protected Operation operation;

    /**
     * Gets the value of the objectClass property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the objectClass property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObjectClass().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getObjectClass() {
        // Lazy creation lets callers add without a null check; an empty list still counts as
        // unset.
        if (objectClass == null) {
            objectClass = new ArrayList<String>();
        }
        return this.objectClass;
    }

    /**
     * Returns true if {@link #getObjectClass()} returns a non-empty list.
     * 
     */
    public boolean isSetObjectClass() {
        return ((this.objectClass!= null)&&(!this.objectClass.isEmpty()));
    }

    /**
     * Unsets the {@link #getObjectClass} field.
     * 
     * This method resets the field <code>objectClass</code> to null.
     * 
     */
    public void unsetObjectClass() {
        this.objectClass = null;
    }

    /**
     * Gets the value of the ldap property, false if it is not set.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isLdap() {
        if (ldap == null) {
            return false;
        } else {
            return ldap;
        }
    }

    /**
     * Sets the value of the ldap property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLdap(boolean value) {
        // Setting false marks the property as set, so it is written out as ldap="false", unlike an
        // unset value, which is omitted.
        this.ldap = value;
    }

    /**
     * Returns true if the ldap property is set.
     * 
     */
    public boolean isSetLdap() {
        return (this.ldap!= null);
    }

    /**
     * Unsets the ldap property, which will make
     * {@link #isLdap()} return false upon next call.
     * 
     */
    public void unsetLdap() {
        this.ldap = null;
    }

    /**
     * Gets the guarded operation.
     * 
     * @return
     *     possible object is
     *     {@link Operation }
     *     
     */
    public Operation getOperation() {
        return operation;
    }

    /**
     * Sets the guarded operation.
     * 
     * @param value
     *     allowed object is
     *     {@link Operation }
     *     
     */
    public void setOperation(Operation value) {
        this.operation = value;
    }

    /**
     * Returns true if {@link #getOperation()} returns non-null.
     * 
     */
    public boolean isSetOperation() {
        return (this.operation!= null);
    }

}
