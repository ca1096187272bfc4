/*
 * Describes a delete operation that carries only the required dn element; ActionType stores it in
 * its operation list under the element name delete.
 */
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JNDIDeleteType", propOrder = {
        "dn"
})
public class JNDIDeleteType {
    @XmlElement(required = true)
    protected String dn;
    public String getDn() {
        return dn;
    }
    public void setDn(String value) {
        this.dn = value;
    }
    public boolean isSetDn() {
        return (this.dn != null);
    }
}
