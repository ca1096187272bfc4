/*
 * Maps a bean-class element: its text is the class value, and an optional subtype attribute
 * qualifies it. BeanType holds one of these as a required child.
 */
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BeanClassType", propOrder = {
        "value"
})
public class BeanClassType {
    // Text content of the element; both fields stay null until they are set or unmarshalled.
    @XmlValue
    protected String value;
    @XmlAttribute
    protected String subtype;
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return (this.value != null);
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String value) {
        this.subtype = value;
    }

    public boolean isSetSubtype() {
        return (this.subtype != null);
    }
}
