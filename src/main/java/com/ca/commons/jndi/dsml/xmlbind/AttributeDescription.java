/*
 * Holds a single attribute name, bound from a required XML attribute; equals and hashCode depend
 * on that name alone, so two separately unmarshalled instances naming the same attribute compare
 * equal.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute named by its name attribute, as in a present filter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeDescription")
public class AttributeDescription {
    @XmlAttribute(required = true)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two nulls as equal, so two instances whose name was never set
        // compare equal.
        return o instanceof AttributeDescription && Objects.equals(name, ((AttributeDescription) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
