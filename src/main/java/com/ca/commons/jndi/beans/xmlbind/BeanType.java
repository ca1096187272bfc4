/*
 * Describes one bean in the map: an optional description and a required bean-class element,
 * followed by repeated property, jndi-object and action elements in that order. The three lists
 * are created lazily by their getters and handed back live. There are no list setters, so callers
 * add or remove entries through the returned list.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BeanType", propOrder = {
        "description",
        "beanClass",
        "property",
        "jndiObject",
        "action"
})
public class BeanType {
    protected String description;
    // The required flag shapes the schema and the output; the field itself starts null until it is
    // set or unmarshalled.
    @XmlElement(name = "bean-class", required = true)
    protected BeanClassType beanClass;
    // Property entries reuse AttrType, so each is written as an element with name, value and
    // ignoreNull attributes.
    protected List<AttrType> property;
    @XmlElement(name = "jndi-object")
    protected List<JNDIObjectType> jndiObject;
    protected List<ActionType> action;
    public String getDescription() {
        return description;
    }
    public void setDescription(String value) {
        this.description = value;
    }
    public boolean isSetDescription() {
        return (this.description != null);
    }
    public BeanClassType getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(BeanClassType value) {
        this.beanClass = value;
    }

    public boolean isSetBeanClass() {
        return (this.beanClass != null);
    }

    // Calling any list getter creates an empty list, yet isSetProperty still returns false until
    // an entry is added. unsetProperty drops the list, so the next getter call starts a fresh one.
    public List<AttrType> getProperty() {
        if (property == null) {
            property = new ArrayList<AttrType>();
        }
        return this.property;
    }

    public boolean isSetProperty() {
        return ((this.property != null) && (!this.property.isEmpty()));
    }

    public void unsetProperty() {
        this.property = null;
    }

    public List<JNDIObjectType> getJndiObject() {
        if (jndiObject == null) {
            jndiObject = new ArrayList<JNDIObjectType>();
        }
        return this.jndiObject;
    }

    public boolean isSetJndiObject() {
        return ((this.jndiObject != null) && (!this.jndiObject.isEmpty()));
    }

    public void unsetJndiObject() {
        this.jndiObject = null;
    }

    public List<ActionType> getAction() {
        if (action == null) {
            action = new ArrayList<ActionType>();
        }
        return this.action;
    }

    public boolean isSetAction() {
        return ((this.action != null) && (!this.action.isEmpty()));
    }

    public void unsetAction() {
        this.action = null;
    }
}
