/*
 * Top-level container for the bean map: any number of handler elements followed by the bean
 * elements, bound to the XML type name JNDIBeanStoreType rather than the class name. Both lists
 * are created by their getters on first use and returned live.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JNDIBeanStoreType", propOrder = {
        "handler",
        "bean"
})
public class Jndibeanmap {
    protected List<HandlerType> handler;
    // Required by the schema, but getBean still returns an empty list rather than null when no
    // bean was read.
    @XmlElement(required = true)
    protected List<BeanType> bean;
    public List<HandlerType> getHandler() {
        if (handler == null) {
            handler = new ArrayList<HandlerType>();
        }
        return this.handler;
    }
    public boolean isSetHandler() {
        return ((this.handler != null) && (!this.handler.isEmpty()));
    }

    public void unsetHandler() {
        this.handler = null;
    }

    public List<BeanType> getBean() {
        if (bean == null) {
            bean = new ArrayList<BeanType>();
        }
        return this.bean;
    }

    public boolean isSetBean() {
        return ((this.bean != null) && (!this.bean.isEmpty()));
    }

    public void unsetBean() {
        this.bean = null;
    }
}
