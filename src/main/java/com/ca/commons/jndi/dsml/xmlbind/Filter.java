/*
 * Models one DSML filter node as ten nullable fields, one per filter kind. and and or hold a
 * FilterSet of children, not holds a nested Filter, and the other kinds hold leaf assertions. Each
 * kind has a getter, a setter and an isSet check that only tests for null, and nothing here stops
 * several kinds being set at once. Nesting through FilterSet and not lets a tree of any depth be
 * built, and equals and hashCode walk that tree field by field.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One DSML filter: exactly one of the ten children is meant to be set. Two filters are equal when
 * they hold equal children, so search specs built from separately parsed filters compare equal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filter", propOrder = {
        "_and",
        "_or",
        "_not",
        "equalityMatch",
        "substrings",
        "greaterOrEqual",
        "lessOrEqual",
        "present",
        "approxMatch",
        "extensibleMatch"
})
public class Filter {
    // The name attribute maps these fields to the and, or and not elements; without it, field
    // access would take the element names from the field names, underscores included.
    @XmlElement(name = "and")
    protected FilterSet _and;
    @XmlElement(name = "or")
    protected FilterSet _or;
    @XmlElement(name = "not")
    protected Filter _not;
    // Unannotated fields still bind as elements under FIELD access and take the field name as the
    // element name, for example equalityMatch.
    protected AttributeValueAssertion equalityMatch;
    protected SubstringFilter substrings;
    protected AttributeValueAssertion greaterOrEqual;
    protected AttributeValueAssertion lessOrEqual;
    protected AttributeDescription present;
    protected AttributeValueAssertion approxMatch;
    protected MatchingRuleAssertion extensibleMatch;

    public FilterSet getAnd() {
        return _and;
    }

    public void setAnd(FilterSet value) {
        this._and = value;
    }

    // Each isSet method only tests for null, so a kind counts as set as soon as its setter gets
    // any non-null value, even an empty FilterSet.
    public boolean isSetAnd() {
        return (this._and != null);
    }

    public FilterSet getOr() {
        return _or;
    }

    public void setOr(FilterSet value) {
        this._or = value;
    }

    public boolean isSetOr() {
        return (this._or != null);
    }

    // A not holds exactly one nested Filter, which may be of any kind, including another not.
    public Filter getNot() {
        return _not;
    }

    public void setNot(Filter value) {
        this._not = value;
    }

    public boolean isSetNot() {
        return (this._not != null);
    }

    public AttributeValueAssertion getEqualityMatch() {
        return equalityMatch;
    }

    public void setEqualityMatch(AttributeValueAssertion value) {
        this.equalityMatch = value;
    }

    public boolean isSetEqualityMatch() {
        return (this.equalityMatch != null);
    }

    public SubstringFilter getSubstrings() {
        return substrings;
    }

    public void setSubstrings(SubstringFilter value) {
        this.substrings = value;
    }

    public boolean isSetSubstrings() {
        return (this.substrings != null);
    }

    public AttributeValueAssertion getGreaterOrEqual() {
        return greaterOrEqual;
    }

    public void setGreaterOrEqual(AttributeValueAssertion value) {
        this.greaterOrEqual = value;
    }

    public boolean isSetGreaterOrEqual() {
        return (this.greaterOrEqual != null);
    }

    public AttributeValueAssertion getLessOrEqual() {
        return lessOrEqual;
    }

    public void setLessOrEqual(AttributeValueAssertion value) {
        this.lessOrEqual = value;
    }

    public boolean isSetLessOrEqual() {
        return (this.lessOrEqual != null);
    }

    public AttributeDescription getPresent() {
        return present;
    }

    public void setPresent(AttributeDescription value) {
        this.present = value;
    }

    public boolean isSetPresent() {
        return (this.present != null);
    }

    public AttributeValueAssertion getApproxMatch() {
        return approxMatch;
    }

    public void setApproxMatch(AttributeValueAssertion value) {
        this.approxMatch = value;
    }

    public boolean isSetApproxMatch() {
        return (this.approxMatch != null);
    }

    public MatchingRuleAssertion getExtensibleMatch() {
        return extensibleMatch;
    }

    public void setExtensibleMatch(MatchingRuleAssertion value) {
        this.extensibleMatch = value;
    }

    public boolean isSetExtensibleMatch() {
        return (this.extensibleMatch != null);
    }

    // Compares all ten fields, recursing through nested FilterSet and Filter values; for a filter
    // with only equalityMatch set, the other nine fields are null on both sides and Objects.equals
    // passes them.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Filter)) {
            return false;
        }
        final Filter that = (Filter) o;
        return Objects.equals(_and, that._and)
                && Objects.equals(_or, that._or)
                && Objects.equals(_not, that._not)
                && Objects.equals(equalityMatch, that.equalityMatch)
                && Objects.equals(substrings, that.substrings)
                && Objects.equals(greaterOrEqual, that.greaterOrEqual)
                && Objects.equals(lessOrEqual, that.lessOrEqual)
                && Objects.equals(present, that.present)
                && Objects.equals(approxMatch, that.approxMatch)
                && Objects.equals(extensibleMatch, that.extensibleMatch);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same ten fields keeps the hash consistent with equals; nothing is
        // cached, so a deep tree is hashed recursively on every call.
        return Objects.hash(_and, _or, _not, equalityMatch, substrings, greaterOrEqual, lessOrEqual, present, approxMatch, extensibleMatch);
    }
}
