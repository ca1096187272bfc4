/*
 * Binds a substring assertion: an attribute name as a required XML attribute, plus initial, any
 * and final child elements in that order. getAny creates the any list lazily, and equals and
 * hashCode call it too, so an absent list and an empty one compare equal.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute name with an optional initial part, any number of any parts and an optional final
 * part.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubstringFilter", propOrder = {
        "initial",
        "any",
        "_final"
})
public class SubstringFilter {
    // initial and final are single optional elements, so their isSet methods test for null; any
    // may repeat, so it is held in a list.
    protected String initial;
    protected List<String> any;
    // The field cannot be named final, since that is a Java keyword, so the element name restores
    // final for the XML.
    @XmlElement(name = "final")
    protected String _final;
    @XmlAttribute(required = true)
    protected String name;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String value) {
        this.initial = value;
    }

    public boolean isSetInitial() {
        return (this.initial != null);
    }

    // Returns the live list, created on first use.
    public List<String> getAny() {
        if (any == null) {
            any = new ArrayList<String>();
        }
        return this.any;
    }

    public String getFinal() {
        return _final;
    }

    public void setFinal(String value) {
        this._final = value;
    }

    public boolean isSetFinal() {
        return (this._final != null);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubstringFilter)) {
            return false;
        }
        final SubstringFilter that = (SubstringFilter) o;
        // For example, a filter with initial a, any [b, c] and no final equals another with the
        // same parts only when its any list holds b then c, since List.equals is positional.
        return Objects.equals(name, that.name) && Objects.equals(initial, that.initial) && getAny().equals(that.getAny())
                && Objects.equals(_final, that._final);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, initial, getAny(), _final);
    }
}
