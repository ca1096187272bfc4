/*
 * Holds the children of a DSML and or or as a list of JAXBElement wrappers, where each wrapper's
 * element name tells which filter kind its value is. getFilterGroup creates the list lazily, and
 * equals and hashCode also go through it, so an unset list and an empty list behave the same.
 * Equality compares the children position by position, by name and by value, so two sets with the
 * same children in a different order are not equal.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * The children of an and or an or, in document order. Only each element's name tells what kind
 * of filter it holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterSet", propOrder = {
        "filterGroup"
})
public class FilterSet {
    // Each element ref of type JAXBElement makes JAXB look up an element declaration scoped to
    // FilterSet in the object factory. The wrapper then keeps the element name, which the value
    // type alone would lose, because four kinds share AttributeValueAssertion.
    @XmlElementRefs({
            @XmlElementRef(name = "and", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "or", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "not", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "equalityMatch", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "substrings", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "greaterOrEqual", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "lessOrEqual", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "present", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "approxMatch", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class),
            @XmlElementRef(name = "extensibleMatch", namespace = "urn:oasis:names:tc:DSML:2:0:core", type = JAXBElement.class)
    })
    protected List<JAXBElement<?>> filterGroup;

    // Returns the live list, created on first use; adding to it adds children to the set.
    public List<JAXBElement<?>> getFilterGroup() {
        if (filterGroup == null) {
            filterGroup = new ArrayList<JAXBElement<?>>();
        }
        return this.filterGroup;
    }

    /**
     * JAXBElement compares by identity, so the children are compared by element name and value.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterSet)) {
            return false;
        }
        // Calling getFilterGroup on both sides creates empty lists where none exist, so a null
        // list equals an empty one; the call stores the new list in each object.
        final List<JAXBElement<?>> mine = getFilterGroup();
        final List<JAXBElement<?>> theirs = ((FilterSet) o).getFilterGroup();
        if (mine.size() != theirs.size()) {
            return false;
        }
        for (int i = 0; i < mine.size(); i++) {
            // Names are QNames, so the namespace and the local part must both match. Values are
            // compared with their own equals, so equalityMatch and approxMatch wrapping the same
            // assertion still differ by name.
            if (!mine.get(i).getName().equals(theirs.get(i).getName())
                    || !Objects.equals(mine.get(i).getValue(), theirs.get(i).getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier scheme as List.hashCode, but over each child's name and
        // value so that it agrees with equals; changing the order of the children changes the
        // result.
        int result = 1;
        for (JAXBElement<?> e : getFilterGroup()) {
            result = 31 * result + Objects.hash(e.getName(), e.getValue());
        }
        return result;
    }
}
