/*
 * Describes a handler entry: repeated name and type elements, one required element holding the
 * handler class, then repeated param elements, written in that order. Each list is created on
 * first access and returned live for callers to fill.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HandlerType", propOrder = {
        "name",
        "type",
        "handlerClass",
        "param"
})
public class HandlerType {
    // Each name or type element becomes one string, kept in document order; an empty list reports
    // isSet false, as a null one does.
    protected List<String> name;
    protected List<String> type;
    // Bound to an element named class, which cannot be used as a Java field name, so the field has
    // a different name.
    @XmlElement(name = "class", required = true)
    protected String handlerClass;
    // Params reuse AttrType, so each one carries name, value and ignoreNull attributes.
    protected List<AttrType> param;

    public List<String> getName() {
        if (name == null) {
            name = new ArrayList<String>();
        }
        return this.name;
    }

    public boolean isSetName() {
        return ((this.name != null) && (!this.name.isEmpty()));
    }

    public void unsetName() {
        this.name = null;
    }

    public List<String> getType() {
        if (type == null) {
            type = new ArrayList<String>();
        }
        return this.type;
    }

    public boolean isSetType() {
        return ((this.type != null) && (!this.type.isEmpty()));
    }

    public void unsetType() {
        this.type = null;
    }

    public String getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(String value) {
        this.handlerClass = value;
    }

    public boolean isSetHandlerClass() {
        return (this.handlerClass != null);
    }

    public List<AttrType> getParam() {
        if (param == null) {
            param = new ArrayList<AttrType>();
        }
        return this.param;
    }

    public boolean isSetParam() {
        return ((this.param != null) && (!this.param.isEmpty()));
    }

    public void unsetParam() {
        this.param = null;
    }

}
