/*
 * Describes a modify operation on the entry named by the required dn: a sequence of attribute
 * changes followed by repeated for elements. ActionType lists it under the element name modify.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JNDIModifyType", propOrder = {
        "dn",
        "jndiModifyGroup",
        "_for"
})
public class JNDIModifyType {
    @XmlElement(required = true)
    protected String dn;
    // All three change kinds carry an AttrType, so the element name inside each JAXBElement is
    // what records whether the change adds, replaces or deletes. Readers check
    // getName().getLocalPart(), and the list keeps the changes in document order. An entry added
    // in code must be wrapped in a JAXBElement whose name matches one of these three in the
    // declared namespace.
    @XmlElementRefs({
            @XmlElementRef(name = "addattr", namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", type = JAXBElement.class),
            @XmlElementRef(name = "replaceattr", namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", type = JAXBElement.class),
            @XmlElementRef(name = "delattr", namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", type = JAXBElement.class)
    })
    protected List<JAXBElement<AttrType>> jndiModifyGroup;
    // The element is named for, which is a Java keyword, so the field is _for and its accessors
    // are getFor, isSetFor and unsetFor.
    @XmlElement(name = "for")
    protected List<ModifyForLoop> _for;
    public String getDn() {
        return dn;
    }

    public void setDn(String value) {
        this.dn = value;
    }
    public boolean isSetDn() {
        return (this.dn != null);
    }

    public List<JAXBElement<AttrType>> getJNDIModifyGroup() {
        if (jndiModifyGroup == null) {
            jndiModifyGroup = new ArrayList<JAXBElement<AttrType>>();
        }
        return this.jndiModifyGroup;
    }
    public boolean isSetJNDIModifyGroup() {
        return ((this.jndiModifyGroup != null) && (!this.jndiModifyGroup.isEmpty()));
    }

    public void unsetJNDIModifyGroup() {
        this.jndiModifyGroup = null;
    }

    public List<ModifyForLoop> getFor() {
        if (_for == null) {
            _for = new ArrayList<ModifyForLoop>();
        }
        return this._for;
    }
    public boolean isSetFor() {
        return ((this._for != null) && (!this._for.isEmpty()));
    }
    public void unsetFor() {
        this._for = null;
    }

}
