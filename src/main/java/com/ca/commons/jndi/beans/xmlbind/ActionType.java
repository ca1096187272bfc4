/*
 * Holds one named action from the bean map XML: an optional description child element, a name
 * attribute, and an ordered list of operation elements. JAXB reads and writes the fields directly,
 * so the getters and setters serve Java callers only. The propOrder puts description before the
 * operations when the object is written out.
 */
package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionType", propOrder = {
        "description",
        "actionGroup"
})
public class ActionType {
    protected String description;
    // Each child element is stored as an instance of the class paired with its name, so one list
    // keeps modify, delete, jndi-object and create entries mixed in document order, and readers
    // must test each entry's type.
    @XmlElements({
            @XmlElement(name = "modify", type = JNDIModifyType.class),
            @XmlElement(name = "delete", type = JNDIDeleteType.class),
            @XmlElement(name = "jndi-object", type = JNDIObjectType.class),
            @XmlElement(name = "create", type = JNDICreateType.class)
    })
    protected List<Object> actionGroup;
    @XmlAttribute
    protected String name;
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isSetDescription() {
        return (this.description != null);
    }
    public List<Object> getActionGroup() {
        if (actionGroup == null) {
            actionGroup = new ArrayList<Object>();
        }
        return this.actionGroup;
    }

    // A list that exists but is empty counts as unset, the same as null.
    public boolean isSetActionGroup() {
        return ((this.actionGroup != null) && (!this.actionGroup.isEmpty()));
    }

    public void unsetActionGroup() {
        this.actionGroup = null;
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

}
