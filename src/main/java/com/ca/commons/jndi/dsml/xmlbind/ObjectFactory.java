/*
 * Registers the filter binding with JAXB. Plain factory methods create each bound type, and ten
 * element factories wrap a value in a JAXBElement under one of the DSML element names. Those
 * element declarations are scoped to FilterSet, which lets FilterSet's element refs resolve its
 * mixed children by name. To build a FilterSet by hand, wrap each child with the matching element
 * factory and add the result to getFilterGroup, so that the child's name marks its kind.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory methods for the DSML filter binding. The element factories make the children of a
 * FilterSet; their local names are the ones DSMLFilter dispatches on.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * The namespace shared by every element name below; it must match the namespace in FilterSet's
     * element refs and in the package schema, or the children would not bind.
     */
    private final static String DSML = "urn:oasis:names:tc:DSML:2:0:core";

    /**
     * The QNames are built once and reused, so every wrapper of one kind carries an equal name,
     * which FilterSet.equals and hashCode compare.
     */
    private final static QName _FilterSetAnd_QNAME = new QName(DSML, "and");
    private final static QName _FilterSetOr_QNAME = new QName(DSML, "or");
    private final static QName _FilterSetNot_QNAME = new QName(DSML, "not");
    private final static QName _FilterSetEqualityMatch_QNAME = new QName(DSML, "equalityMatch");
    private final static QName _FilterSetSubstrings_QNAME = new QName(DSML, "substrings");
    private final static QName _FilterSetGreaterOrEqual_QNAME = new QName(DSML, "greaterOrEqual");
    private final static QName _FilterSetLessOrEqual_QNAME = new QName(DSML, "lessOrEqual");
    private final static QName _FilterSetPresent_QNAME = new QName(DSML, "present");
    private final static QName _FilterSetApproxMatch_QNAME = new QName(DSML, "approxMatch");
    private final static QName _FilterSetExtensibleMatch_QNAME = new QName(DSML, "extensibleMatch");

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * The plain factories return fresh objects with every field null; their lists are created
     * later, on the first call to the getter.
     */
    public Filter createFilter() {
        return new Filter();
    }

    public FilterSet createFilterSet() {
        return new FilterSet();
    }

    public AttributeValueAssertion createAttributeValueAssertion() {
        return new AttributeValueAssertion();
    }

    public AttributeDescription createAttributeDescription() {
        return new AttributeDescription();
    }

    public SubstringFilter createSubstringFilter() {
        return new SubstringFilter();
    }

    public MatchingRuleAssertion createMatchingRuleAssertion() {
        return new MatchingRuleAssertion();
    }

    @XmlElementDecl(namespace = DSML, name = "and", scope = FilterSet.class)
    public JAXBElement<FilterSet> createFilterSetAnd(FilterSet value) {
        // The third argument, FilterSet.class, is the element's scope; it matches the
        // declaration's scope, so this element is recognized only inside a FilterSet.
        return new JAXBElement<FilterSet>(_FilterSetAnd_QNAME, FilterSet.class, FilterSet.class, value);
    }

    @XmlElementDecl(namespace = DSML, name = "or", scope = FilterSet.class)
    public JAXBElement<FilterSet> createFilterSetOr(FilterSet value) {
        return new JAXBElement<FilterSet>(_FilterSetOr_QNAME, FilterSet.class, FilterSet.class, value);
    }

    /**
     * Unlike and and or, not wraps a single Filter rather than a FilterSet, matching Filter's own
     * not field.
     */
    @XmlElementDecl(namespace = DSML, name = "not", scope = FilterSet.class)
    public JAXBElement<Filter> createFilterSetNot(Filter value) {
        return new JAXBElement<Filter>(_FilterSetNot_QNAME, Filter.class, FilterSet.class, value);
    }

    /**
     * Four factories wrap the same AttributeValueAssertion type; for example, equalityMatch and
     * greaterOrEqual wrappers of the same assertion differ only in their QName.
     */
    @XmlElementDecl(namespace = DSML, name = "equalityMatch", scope = FilterSet.class)
    public JAXBElement<AttributeValueAssertion> createFilterSetEqualityMatch(AttributeValueAssertion value) {
        return new JAXBElement<AttributeValueAssertion>(_FilterSetEqualityMatch_QNAME, AttributeValueAssertion.class, FilterSet.class, value);
    }

    @XmlElementDecl(namespace = DSML, name = "substrings", scope = FilterSet.class)
    public JAXBElement<SubstringFilter> createFilterSetSubstrings(SubstringFilter value) {
        return new JAXBElement<SubstringFilter>(_FilterSetSubstrings_QNAME, SubstringFilter.class, FilterSet.class, value);
    }

    @XmlElementDecl(namespace = DSML, name = "greaterOrEqual", scope = FilterSet.class)
    public JAXBElement<AttributeValueAssertion> createFilterSetGreaterOrEqual(AttributeValueAssertion value) {
        return new JAXBElement<AttributeValueAssertion>(_FilterSetGreaterOrEqual_QNAME, AttributeValueAssertion.class, FilterSet.class, value);
    }

    @XmlElementDecl(namespace = DSML, name = "lessOrEqual", scope = FilterSet.class)
    public JAXBElement<AttributeValueAssertion> createFilterSetLessOrEqual(AttributeValueAssertion value) {
        return new JAXBElement<AttributeValueAssertion>(_FilterSetLessOrEqual_QNAME, AttributeValueAssertion.class, FilterSet.class, value);
    }

    /**
     * present is the only kind that wraps an AttributeDescription, which carries a name and no
     * value.
     */
    @XmlElementDecl(namespace = DSML, name = "present", scope = FilterSet.class)
    public JAXBElement<AttributeDescription> createFilterSetPresent(AttributeDescription value) {
        return new JAXBElement<AttributeDescription>(_FilterSetPresent_QNAME, AttributeDescription.class, FilterSet.class, value);
    }

    @XmlElementDecl(namespace = DSML, name = "approxMatch", scope = FilterSet.class)
    public JAXBElement<AttributeValueAssertion> createFilterSetApproxMatch(AttributeValueAssertion value) {
        return new JAXBElement<AttributeValueAssertion>(_FilterSetApproxMatch_QNAME, AttributeValueAssertion.class, FilterSet.class, value);
    }

    @XmlElementDecl(namespace = DSML, name = "extensibleMatch", scope = FilterSet.class)
    public JAXBElement<MatchingRuleAssertion> createFilterSetExtensibleMatch(MatchingRuleAssertion value) {
        return new JAXBElement<MatchingRuleAssertion>(_FilterSetExtensibleMatch_QNAME, MatchingRuleAssertion.class, FilterSet.class, value);
    }

}
