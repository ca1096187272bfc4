package com.ca.commons.jndi.dsml;

import com.ca.commons.functional.Either;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.jndi.dsml.xmlbind.AttributeDescription;
import com.ca.commons.jndi.dsml.xmlbind.AttributeValueAssertion;
import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.FilterSet;
import com.ca.commons.jndi.dsml.xmlbind.MatchingRuleAssertion;
import com.ca.commons.jndi.dsml.xmlbind.ObjectFactory;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;
import com.ca.commons.text.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is a static utility class with a private constructor, so it is never instantiated.
 */
public final class DSMLFilter {

    private DSMLFilter() {
    }

    public static final ObjectFactory factory = new ObjectFactory();

    /**
     * Convert a DSML filter to the LDAP equivalent. Invalid control sequences or unknown attributes
     * are not an issue for this conversion, i.e., no mapper is needed for this conversion.
     *
     * @param filter the filter
     * @return the filter in LDAP
     */
    @NotNull
    public static String getLDAPFilter(@NotNull Filter filter) {
        try {
            LDAPFilter ldapFilter = new LDAPFilter();
            ldapFilter.getFilter(filter);
            return ldapFilter.toString();
        } catch (FilterMapException e) {
            // Without a mapper no FilterMapException is expected. If one occurs anyway it surfaces
            // as an AssertionError instead of being declared to callers.
            throw new AssertionError(e);
        }
    }

    /**
     * Convert a DSML filter to the LDAP equivalent, mapping attribute names and values with the
     * given mapper.
     *
     * @param filter the filter
     * @param mapper the mapper applied to attribute names and values
     * @return the filter in LDAP
     */
    @NotNull
    public static String getLDAPFilter(@NotNull Filter filter, @NotNull DSMLToLDAPMapper mapper)
        throws FilterMapException {
        LDAPFilter ldapFilter = new LDAPFilter(mapper);
        ldapFilter.getFilter(filter);
        return ldapFilter.toString();
    }

    /**
     * Convert a DSML filter of the form: <filter>...filter...</filter> to the LDAP equivalent.
     * Invalid control sequences or unknown attributes are not an issue for this conversion, i.e.,
     * no mapper is needed for this conversion.
     *
     * @param dsmlFilterElement the filter element
     * @return the filter in LDAP
     */
    @NotNull
    public static String getLDAPFilter(@NotNull JAXBElement<?> dsmlFilterElement) {
        try {
            LDAPFilter ldapFilter = new LDAPFilter();
            ldapFilter.getElementFilter(dsmlFilterElement);
            return ldapFilter.toString();
        } catch (FilterMapException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Convert an LDAP filter to the DSML equivalent.
     *
     * @param ldapFilter the filter
     * @return the filter
     */
    @NotNull
    public static Filter getDSMLFilter(@NotNull String ldapFilter) throws FilterException {
        if (StringUtil.isStringEmpty(ldapFilter)) {
            // Null or empty input is rejected before a scanner is built.
            throw new FilterException(0, ' ');
        }
        try {
            return getDSMLFilter(new StringReader(ldapFilter));
        } catch (IOException e) {
            // A StringReader only throws IOException once closed, so this cannot happen here.
            throw new AssertionError(e);
        }
    }

    /**
     * Function that takes an LDAP filter string and converts it into a DSML filter. If the conversion
     * fails due the string not being a valid filter then a FilterException is returned.
     */
    public static final Fn<String, Either<FilterException, Filter>> fnLDAPToDSML
        = new Fn<String, Either<FilterException, Filter>>() {
        // Turns the checked FilterException into a left value so that this can be used as an Fn. A
        // successful parse is the right value.
        public @NotNull Either<FilterException, Filter> apply(@NotNull String s) {
            try {
                return Either.right(getDSMLFilter(s));
            } catch (FilterException e) {
                return Either.left(e);
            }
        }
    };

    /**
     * Convert an LDAP filter to the DSML equivalent.
     *
     * @param reader the filter in LDAP containing the ldap filter
     * @return the filter
     */
    @NotNull
    public static Filter getDSMLFilter(@NotNull Reader reader) throws FilterException, IOException {
        LDAPFilterParser scanner = new LDAPFilterParser(reader);
        // The loop body is empty on purpose: the filter is built as a side effect of scanning.
        // Scanning runs until yylex() returns -1 at end of input, and only then is getFilter()
        // read.
        while (scanner.yylex() != -1) {
        }
        return scanner.getFilter();
    }

    /**
     * Combine one or more filters into a new and filter. This handles the case were some of the
     * filters may be null. This will occur if the filter could not be parsed properly.
     *
     * @param filters collection of filter to combine
     * @return the new filter
     */
    @NotNull
    public static Filter andFilters(@NotNull Iterable<Filter> filters) {
        // Each input's top-level element becomes one child of a single new and-set. An input that
        // is itself an and is added as a nested and, not flattened. Null inputs, and filters with
        // no branch set, add nothing. No inputs at all yield an and with an empty group.
        final FilterSet and = factory.createFilterSet();
        final List<JAXBElement<?>> andGroup = and.getFilterGroup();
        DSMLFilterVisitor visitor = new DSMLFilterVisitor() {
            public boolean isAborted() {
                return false;
            }

            public void visitStart(Filter filter) {
                // Do nothing for the start
            }

            public void visitAnd(FilterSet andSet) {
                andGroup.add(factory.createFilterSetAnd(andSet));
            }

            public void visitApproxMatch(AttributeValueAssertion approx) {
                andGroup.add(factory.createFilterSetApproxMatch(approx));
            }

            public void visitEqualityMatch(AttributeValueAssertion equality) {
                andGroup.add(factory.createFilterSetEqualityMatch(equality));
            }

            public void visitExtensibleMatch(MatchingRuleAssertion extensible) {
                andGroup.add(factory.createFilterSetExtensibleMatch(extensible));
            }

            public void visitGreaterOrEqual(AttributeValueAssertion goe) {
                andGroup.add(factory.createFilterSetGreaterOrEqual(goe));
            }

            public void visitLessOrEqual(AttributeValueAssertion loe) {
                andGroup.add(factory.createFilterSetLessOrEqual(loe));
            }

            public void visitNot(Filter filter) {
                andGroup.add(factory.createFilterSetNot(filter));
            }

            public void visitOr(FilterSet orSet) {
                andGroup.add(factory.createFilterSetOr(orSet));
            }

            public void visitPresent(AttributeDescription desc) {
                andGroup.add(factory.createFilterSetPresent(desc));
            }

            public void visitSubstrings(SubstringFilter substrings) {
                andGroup.add(factory.createFilterSetSubstrings(substrings));
            }
        };
        for (Filter filter : filters) {
            if (filter != null) {
                DSMLFilter.visitFilter(filter, visitor);
            }
        }
        Filter theFilter = factory.createFilter();
        theFilter.setAnd(and);
        return theFilter;
    }

    /**
     * Combine one or more filters into a new and filter.
     *
     * @param filters collection of filter to combine
     * @return the new filter
     */
    @NotNull
    public static Filter andFilters(Filter ... filters) {
        // Calling it with no arguments yields an empty and.
        return andFilters(Arrays.asList(filters));
    }

    /**
     * Visit a complex filter (last element of the filter object) with something that is interested
     * in the complex filter.
     *
     * @param filter the filter containing the complex element
     * @param visitor the visitor (called at each method)
     */
    public static void visitFilter(Filter filter, DSMLFilterVisitor visitor) {
        // visitStart is always called first. After it, at most one visit method runs, chosen in
        // this fixed order. If several branches are set, the first one in this order wins, and a
        // filter with none set gets only visitStart.
        visitor.visitStart(filter);
        if (filter.isSetAnd()) {
            visitor.visitAnd(filter.getAnd());
        } else if (filter.isSetApproxMatch()) {
            visitor.visitApproxMatch(filter.getApproxMatch());
        } else if (filter.isSetEqualityMatch()) {
            visitor.visitEqualityMatch(filter.getEqualityMatch());
        } else if (filter.isSetExtensibleMatch()) {
            visitor.visitExtensibleMatch(filter.getExtensibleMatch());
        } else if (filter.isSetGreaterOrEqual()) {
            visitor.visitGreaterOrEqual(filter.getGreaterOrEqual());
        } else if (filter.isSetLessOrEqual()) {
            visitor.visitLessOrEqual(filter.getLessOrEqual());
        } else if (filter.isSetNot()) {
            visitor.visitNot(filter.getNot());
        } else if (filter.isSetOr()) {
            visitor.visitOr(filter.getOr());
        } else if (filter.isSetPresent()) {
            visitor.visitPresent(filter.getPresent());
        } else if (filter.isSetSubstrings()) {
            visitor.visitSubstrings(filter.getSubstrings());
        }
    }

    /**
     * Visit an element form of the a filter.
     *
     * @param element the element
     * @param visitor the visitor (called at each method)
     */
    public static void visitElement(JAXBElement<?> element, DSMLFilterVisitor visitor) {
        // Dispatch is by local name only; the namespace is not checked. The value is cast to the
        // type that name implies, so a mismatched value throws ClassCastException. Unlike
        // visitFilter, this never calls visitStart.
        String name = element.getName().getLocalPart();
        if ("greaterOrEqual".equals(name)) {
            visitor.visitGreaterOrEqual((AttributeValueAssertion) element.getValue());
        } else if ("substrings".equals(name)) {
            visitor.visitSubstrings((SubstringFilter) element.getValue());
        } else if ("equalityMatch".equals(name)) {
            visitor.visitEqualityMatch((AttributeValueAssertion) element.getValue());
        } else if ("or".equals(name)) {
            visitor.visitOr((FilterSet) element.getValue());
        } else if ("and".equals(name)) {
            visitor.visitAnd((FilterSet) element.getValue());
        } else if ("not".equals(name)) {
            visitor.visitNot((Filter) element.getValue());
        } else if ("approxMatch".equals(name)) {
            visitor.visitApproxMatch((AttributeValueAssertion) element.getValue());
        } else if ("extensibleMatch".equals(name)) {
            visitor.visitExtensibleMatch((MatchingRuleAssertion) element.getValue());
        } else if ("lessOrEqual".equals(name)) {
            visitor.visitLessOrEqual((AttributeValueAssertion) element.getValue());
        } else if ("present".equals(name)) {
            visitor.visitPresent((AttributeDescription) element.getValue());
        } else {
            throw new IllegalArgumentException(String.format("Element named %s is not a DSML filter element", element.getName()));
        }
    }

    /**
     * Writes whatever is visited into the given filter. Together with visitElement, this turns an
     * element back into a Filter. Branches already set on the filter are not cleared.
     */
    public static DSMLFilterVisitor setupFilterVisitor(final Filter filter) {
        return new DSMLFilterVisitor() {
            public boolean isAborted() {
                return false;
            }

            public void visitStart(Filter filter) {
                // Do nothing on the start
            }

            public void visitAnd(FilterSet andSet) {
                filter.setAnd(andSet);
            }

            public void visitApproxMatch(AttributeValueAssertion approx) {
                filter.setApproxMatch(approx);
            }

            public void visitEqualityMatch(AttributeValueAssertion equality) {
                filter.setEqualityMatch(equality);
            }

            public void visitExtensibleMatch(MatchingRuleAssertion extensible) {
                filter.setExtensibleMatch(extensible);
            }

            public void visitGreaterOrEqual(AttributeValueAssertion goe) {
                filter.setGreaterOrEqual(goe);
            }

            public void visitLessOrEqual(AttributeValueAssertion loe) {
                filter.setLessOrEqual(loe);
            }

            public void visitNot(Filter notFilter) {
                filter.setNot(notFilter);
            }

            public void visitOr(FilterSet orSet) {
                filter.setOr(orSet);
            }

            public void visitPresent(AttributeDescription desc) {
                filter.setPresent(desc);
            }

            public void visitSubstrings(SubstringFilter substrings) {
                filter.setSubstrings(substrings);
            }
        };
    }

    /**
     * Convert a filter to an element form.
     *
     * @param filter the filter to be converted
     * @return the element form
     */
    public static JAXBElement<?> filterToElement(Filter filter) {
        DSMLFilterVisitor.ElementConversion visitor = new DSMLFilterVisitor.ElementConversion(factory);
        DSMLFilter.visitFilter(filter, visitor);
        return visitor.element();
    }

    /**
     * Specify how to replace any instance of attribute, value, or value with any value.
     */
    public interface DSMLToLDAPMapper {

        /**
         * Called whenever after the value of an attribute name is computed.
         * @param attributeName the converted LDAP attribute name
         * @throws FilterMapException to abort the mapping
         */
        String mapAttributeName(String attributeName) throws FilterMapException;

        /**
         * Called whenever a filter method is about to get the value of the filter.
         * @param value the raw value (which may be {@code null} for present filters or extensible matching
         * @return the mapped value or {@code null} if nothing changed
         * @throws FilterMapException to abort the mapping
         */
        @Nullable
        String mapValue(@Nullable Object value) throws FilterMapException;
    }

    /**
     * Simplify a filter, i.e., if the top level of the filter is an and or an or holding a single
     * element, that element becomes the filter.
     *
     * @param filter the original filter
     * @return the possibly simplified filter
     */
    public static Filter simplify(Filter filter) {
        // Only the top level is simplified, and only an and or an or with exactly one child. For
        // example, (&(cn=a)) becomes (cn=a). Nested sets and empty sets are left unchanged.
        class Visitor extends DSMLFilterVisitor.Adapter {

            /**
             * Stays none unless a single-member set is found. In that case the original filter is
             * returned.
             */
            private Option<Filter> simplified = Option.none();

            private void processFilterSet(FilterSet fs) {
                if (fs.getFilterGroup().size() == 1) {
                    Filter newFilter = factory.createFilter();
                    // The single child is rebuilt into a fresh Filter, so the original filter
                    // object is not modified.
                    visitElement(fs.getFilterGroup().get(0), setupFilterVisitor(newFilter));
                    simplified = Option.some(newFilter);
                }
            }

            @Override
            public void visitAnd(FilterSet andSet) {
                processFilterSet(andSet);
            }

            @Override
            public void visitOr(FilterSet orSet) {
                processFilterSet(orSet);
            }

            Filter simplifiedFilter() {
                return simplified.getOrElse(filter);
            }
        }
        Visitor visitor = new Visitor();
        visitFilter(filter, visitor);
        return visitor.simplifiedFilter();
    }

    /**
     * The result builds a copy of each visited filter and forwards every copied part to the given
     * visitor.
     */
    public static DSMLFilterVisitor.Copy copyVisitor(DSMLFilterVisitor visitor) {
        return new CopyFilter(visitor);
    }

    public static DSMLFilterVisitor.Copy copyVisitor() {
        return copyVisitor(new DSMLFilterVisitor.Adapter());
    }

    /**
     * Each copy holds exactly one Filter. Nested sets and not-filters therefore each get their own
     * CopyFilter, sharing the same wrapped visitor.
     */
    private static final class CopyFilter extends DSMLFilterVisitor.Copy {

        private final Filter filter = factory.createFilter();
        private final DSMLFilterVisitor visitor;

        CopyFilter(DSMLFilterVisitor visitor) {
            this.visitor = visitor;
        }

        /**
         * Not forwarded: the wrapped visitor never receives visitStart from a copy.
         */
        public void visitStart(Filter filter) {
        }

        @Override
        public Filter getCopy() {
            return filter;
        }

        public boolean isAborted() {
            // The wrapped visitor alone decides when copying stops.
            return visitor.isAborted();
        }

        private FilterSet copyFilterSet(FilterSet src) {
            FilterSet dst = factory.createFilterSet();
            for (JAXBElement<?> e : src.getFilterGroup()) {
                // Aborting stops the loop, so the copied set is left with only the children copied
                // before the abort.
                if (isAborted()) {
                    break;
                }
                CopyFilter newVisitor = new CopyFilter(visitor);
                DSMLFilter.visitElement(e, newVisitor);
                // The child's copy goes back to element form so it can sit in the set's filter
                // group.
                dst.getFilterGroup().add(DSMLFilter.filterToElement(newVisitor.filter));
            }
            return dst;
        }

        private static AttributeValueAssertion copyAttribValue(AttributeValueAssertion src) {
            AttributeValueAssertion dst = factory.createAttributeValueAssertion();
            dst.setName(src.getName());
            dst.setValue(src.getValue());
            return dst;
        }

        public void visitAnd(FilterSet andSet) {
            FilterSet set = copyFilterSet(andSet);
            filter.setAnd(set);
            // The wrapped visitor receives the copy, not the source, and only after the copy is
            // stored in this filter. The same holds in every visit method below.
            visitor.visitAnd(set);
        }

        public void visitApproxMatch(AttributeValueAssertion approx) {
            AttributeValueAssertion value = copyAttribValue(approx);
            filter.setApproxMatch(value);
            visitor.visitApproxMatch(value);
        }

        public void visitEqualityMatch(AttributeValueAssertion equality) {
            AttributeValueAssertion value = copyAttribValue(equality);
            filter.setEqualityMatch(value);
            visitor.visitEqualityMatch(value);
        }

        public void visitExtensibleMatch(MatchingRuleAssertion extensible) {
            MatchingRuleAssertion dst = factory.createMatchingRuleAssertion();
            dst.setDnAttributes(extensible.isDnAttributes());
            dst.setMatchingRule(extensible.getMatchingRule());
            dst.setName(extensible.getName());
            dst.setValue(extensible.getValue());
            filter.setExtensibleMatch(dst);
            visitor.visitExtensibleMatch(dst);
        }

        public void visitGreaterOrEqual(AttributeValueAssertion goe) {
            AttributeValueAssertion value = copyAttribValue(goe);
            filter.setGreaterOrEqual(value);
            visitor.visitGreaterOrEqual(value);
        }

        public void visitLessOrEqual(AttributeValueAssertion loe) {
            AttributeValueAssertion value = copyAttribValue(loe);
            filter.setLessOrEqual(value);
            visitor.visitLessOrEqual(value);
        }

        public void visitNot(Filter notFilter) {
            // Once aborted, the not branch stays unset in the copy and the wrapped visitor is not
            // called.
            if (!isAborted()) {
                CopyFilter newVisitor = new CopyFilter(visitor);
                DSMLFilter.visitFilter(notFilter, newVisitor);
                filter.setNot(newVisitor.filter);
                visitor.visitNot(newVisitor.filter);
            }
        }

        public void visitOr(FilterSet orSet) {
            FilterSet filterSet = copyFilterSet(orSet);
            filter.setOr(filterSet);
            visitor.visitOr(filterSet);
        }

        public void visitPresent(AttributeDescription desc) {
            AttributeDescription dst = factory.createAttributeDescription();
            dst.setName(desc.getName());
            filter.setPresent(dst);
            visitor.visitPresent(dst);
        }

        public void visitSubstrings(SubstringFilter substrings) {
            SubstringFilter dst = factory.createSubstringFilter();
            dst.setName(substrings.getName());
            dst.setInitial(substrings.getInitial());
            dst.setFinal(substrings.getFinal());
            // The any list is filled through the new filter's own list. The source's any list is
            // not modified.
            dst.getAny().addAll(substrings.getAny());
            filter.setSubstrings(dst);
            visitor.visitSubstrings(dst);
        }
    }

}
