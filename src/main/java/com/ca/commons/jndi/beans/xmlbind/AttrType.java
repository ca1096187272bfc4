/*
 * Maps an element that carries only three attributes, ignoreNull, name and value, and has no child
 * content. The Boolean wrapper lets the class tell an absent ignoreNull attribute from an explicit
 * false.
 */
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttrType")
public class AttrType {
    @XmlAttribute
    protected Boolean ignoreNull;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String value;
    /**
     * An absent ignoreNull reads as true; isSetIgnoreNull tells that default apart from an
     * explicit value, and unsetIgnoreNull restores it.
     */
    public boolean isIgnoreNull() {
        if (ignoreNull == null) {
            return true;
        } else {
            return ignoreNull;
        }
    }

    public void setIgnoreNull(boolean value) {
        this.ignoreNull = value;
    }

    public boolean isSetIgnoreNull() {
        return (this.ignoreNull != null);
    }

    public void unsetIgnoreNull() {
        this.ignoreNull = null;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
    public boolean isSetName() {
        return (this.name != null);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return (this.value != null);
    }
}
