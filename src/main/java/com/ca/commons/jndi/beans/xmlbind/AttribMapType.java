/*
 * Maps an element whose text content becomes value and whose binary, index, name and ordered
 * attributes describe that value. Each optional flag is held as a wrapper so that its absence can
 * be detected. The getters substitute a default when a flag is null, and the matching unset method
 * returns the field to that absent state.
 */
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttribMapType", propOrder = {
        "value"
})
public class AttribMapType {
    // The element's text body, not an attribute; because of XmlValue, this class can have no child
    // elements.
    @XmlValue
    protected String value;
    @XmlAttribute
    protected Boolean binary;
    @XmlAttribute
    protected Integer index;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected Boolean ordered;
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSetValue() {
        return (this.value != null);
    }
    // An absent binary attribute reads as false; isSetBinary tells that default apart from an
    // explicit false.
    public boolean isBinary() {
        if (binary == null) {
            return false;
        } else {
            return binary;
        }
    }   public void setBinary(boolean value) {
        this.binary = value;
    }

    public boolean isSetBinary() {
        return (this.binary != null);
    }

    public void unsetBinary() {
        this.binary = null;
    }

    // An absent index reads as -1, so a caller looking for a real index must test isSetIndex or
    // treat -1 as none. An explicit -1 attribute cannot be told apart from a missing one through
    // this getter.
    public int getIndex() {
        if (index == null) {
            return -1;
        } else {
            return index;
        }
    }
    public void setIndex(int value) {
        this.index = value;
    }

    public boolean isSetIndex() {
        return (this.index != null);
    }

    public void unsetIndex() {
        this.index = null;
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
    public boolean isOrdered() {
        if (ordered == null) {
            return false;
        } else {
            return ordered;
        }
    }

    public void setOrdered(boolean value) {
        this.ordered = value;
    }

    public boolean isSetOrdered() {
        return (this.ordered != null);
    }

    public void unsetOrdered() {
        this.ordered = null;
    }
}
