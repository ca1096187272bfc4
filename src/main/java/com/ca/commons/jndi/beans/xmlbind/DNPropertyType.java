/*
 * Extends the base property mapping with one extra attribute, commonOnly, and adds no elements of
 * its own.
 */
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DNPropertyType")
public class DNPropertyType extends BasePropertyType {
    @XmlAttribute
    protected Boolean commonOnly;
    /**
     * An absent commonOnly reads as false; isSetCommonOnly and unsetCommonOnly manage the absent
     * state apart from the value.
     */
    public boolean isCommonOnly() {
        if (commonOnly == null) {
            return false;
        } else {
            return commonOnly;
        }
    }

    public void setCommonOnly(boolean value) {
        this.commonOnly = value;
    }
    public boolean isSetCommonOnly() {
        return (this.commonOnly != null);
    }

    public void unsetCommonOnly() {
        this.commonOnly = null;
    }

}
