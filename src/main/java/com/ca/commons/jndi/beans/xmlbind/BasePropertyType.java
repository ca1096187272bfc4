/*
 * Common base for property mappings: description and name are written as child elements in that
 * order, while forceRead, handler and level are attributes. DNPropertyType and MappingType extend
 * it, and JAXB writes these inherited elements before any elements the subclass adds.
 */
package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasePropertyType", propOrder = {
        "description",
        "name"
})
public class BasePropertyType {
    // These fields carry no annotations but still bind as child elements, because field access is
    // in force.
    protected String description;
    protected String name;
    @XmlAttribute
    protected String forceRead;
    @XmlAttribute
    protected String handler;
    @XmlAttribute
    protected Integer level;
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isSetDescription() {
        return (this.description != null);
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
    public String getForceRead() {
        return forceRead;
    }

    public void setForceRead(String value) {
        this.forceRead = value;
    }

    public boolean isSetForceRead() {
        return (this.forceRead != null);
    }
    public String getHandler() {
        return handler;
    }

    public void setHandler(String value) {
        this.handler = value;
    }

    public boolean isSetHandler() {
        return (this.handler != null);
    }


    // An absent level reads as 200; only isSetLevel shows whether 200 was set explicitly or came
    // from the default, and unsetLevel returns the field to the default.
    public int getLevel() {
        if (level == null) {
            return 200;
        } else {
            return level;
        }
    }
    public void setLevel(int value) {
        this.level = value;
    }

    public boolean isSetLevel() {
        return (this.level != null);
    }

    public void unsetLevel() {
        this.level = null;
    }
}
