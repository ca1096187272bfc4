/*
 * Describes a create operation: a required dn element followed by any number of attr elements for
 * the new entry. It is one of the types that an ActionType's operation list can hold, under the
 * element name create.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JNDICreateType", propOrder = {
        "dn",
        "attr"
})
public class JNDICreateType {
    // Required in the schema, yet the field is null until it is set or unmarshalled.
    @XmlElement(required = true)
    protected String dn;
    protected List<AttrType> attr;
    public String getDn() {
        return dn;
    }
    public void setDn(String value) {
        this.dn = value;
    }
    public boolean isSetDn() {
        return (this.dn != null);
    }
    public List<AttrType> getAttr() {
        if (attr == null) {
            attr = new ArrayList<AttrType>();
        }
        return this.attr;
    }
    public boolean isSetAttr() {
        return ((this.attr != null) && (!this.attr.isEmpty()));
    }
    public void unsetAttr() {
        this.attr = null;
    }

}
