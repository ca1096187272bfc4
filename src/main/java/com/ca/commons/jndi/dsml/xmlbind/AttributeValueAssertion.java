/*
 * Binds an attribute name and an assertion value: the name is an XML attribute and the value a
 * child element. equals and hashCode use both, so filters holding these compare by content rather
 * than by identity.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute name with one value element, as in equality, range and approximate filters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeValueAssertion", propOrder = {
        "value"
})
public class AttributeValueAssertion {
    // The value is a required child element and the name a required XML attribute; propOrder lists
    // only value because attributes take no part in element order.
    @XmlElement(required = true)
    protected String value;
    @XmlAttribute(required = true)
    protected String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AttributeValueAssertion)) {
            return false;
        }
        final AttributeValueAssertion that = (AttributeValueAssertion) o;
        // Both fields must match, with null equal to null; for example, name cn with value a
        // differs from name cn with value b.
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
