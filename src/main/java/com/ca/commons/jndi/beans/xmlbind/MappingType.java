/*
 * Extends the base property mapping with a list of attr elements, plus format, primarykey,
 * readwrite, required and searchable attributes. JAXB writes the attr elements after the inherited
 * description and name. Each attribute is held as an object so its absence survives, and the
 * getters substitute a default when a value is null.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MappingType", propOrder = {
        "attr"
})
public class MappingType extends BasePropertyType {
    // Each AttribMapType carries its text value plus binary, index, name and ordered attributes;
    // isSetAttr is false for an empty list.
    protected List<AttribMapType> attr;
    @XmlAttribute
    protected String format;
    @XmlAttribute
    protected Boolean primarykey;
    // An enum attribute; getReadwrite falls back to ReadWriteType.BOTH when it is absent.
    @XmlAttribute
    protected ReadWriteType readwrite;
    @XmlAttribute
    protected Boolean required;
    @XmlAttribute
    protected Boolean searchable;
    public List<AttribMapType> getAttr() {
        if (attr == null) {
            attr = new ArrayList<AttribMapType>();
        }
        return this.attr;
    }

    public boolean isSetAttr() {
        return ((this.attr != null) && (!this.attr.isEmpty()));
    }

    public void unsetAttr() {
        this.attr = null;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public boolean isSetFormat() {
        return (this.format != null);
    }
    // primarykey, required and searchable all read as false when absent; only the isSet methods
    // show whether a false was explicit.
    public boolean isPrimarykey() {
        if (primarykey == null) {
            return false;
        } else {
            return primarykey;
        }
    }

    public void setPrimarykey(boolean value) {
        this.primarykey = value;
    }

    public boolean isSetPrimarykey() {
        return (this.primarykey != null);
    }

    public void unsetPrimarykey() {
        this.primarykey = null;
    }

    // There is no unsetReadwrite, unlike the boolean flags, but setReadwrite(null) has the same
    // effect because the field is an object.
    public ReadWriteType getReadwrite() {
        if (readwrite == null) {
            return ReadWriteType.BOTH;
        } else {
            return readwrite;
        }
    }

    public void setReadwrite(ReadWriteType value) {
        this.readwrite = value;
    }

    public boolean isSetReadwrite() {
        return (this.readwrite != null);
    }

    public boolean isRequired() {
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public boolean isSetRequired() {
        return (this.required != null);
    }

    public void unsetRequired() {
        this.required = null;
    }

    public boolean isSearchable() {
        if (searchable == null) {
            return false;
        } else {
            return searchable;
        }
    }

    public void setSearchable(boolean value) {
        this.searchable = value;
    }

    public boolean isSetSearchable() {
        return (this.searchable != null);
    }

    public void unsetSearchable() {
        this.searchable = null;
    }
}
