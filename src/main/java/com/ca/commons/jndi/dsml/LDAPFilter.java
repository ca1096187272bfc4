package com.ca.commons.jndi.dsml;

import com.ca.commons.jndi.JNDIUtil;
import com.ca.commons.jndi.dsml.xmlbind.AttributeDescription;
import com.ca.commons.jndi.dsml.xmlbind.AttributeValueAssertion;
import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.FilterSet;
import com.ca.commons.jndi.dsml.xmlbind.MatchingRuleAssertion;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.jetbrains.annotations.Nullable;

/**
 * LDAP filter generation from a {@link DSMLFilter}.
 * <p>
 * Usage:
 * <pre>
 * final LDAPFilter ldapFilter = new LDAPFilter();
 *
 * ldapFilter.getElementFilter(filterElement);
 * ldapFilter.getFilter(filter);
 *
 * ldapFilter.toString();
 * </pre>
 * While this class is stateful this is the state of the
 * filter string being built.
 * <p>
 * Invokations of {@link #getFilter(com.ca.commons.jndi.dsml.xmlbind.Filter)}
 * and {@link #getElementFilter(javax.xml.bind.JAXBElement)} may be performed
 * more than once. The filter value resulting from each invokation will be
 * appended to the existing filter value.
 */
final class LDAPFilter {

    /**
     * String buffer holding the filter state.
     */
    private final StringBuilder buffy = new StringBuilder(1000);

    /**
     * Created mapper to use filtering.
     */
    private final DSMLFilter.DSMLToLDAPMapper mapper;

    /**
     * Every attribute name and value in the output passes through this mapper.
     */
    LDAPFilter(DSMLFilter.DSMLToLDAPMapper mapper) {
        this.mapper = mapper;
    }

    LDAPFilter() {
        // The default mapper passes names through unchanged and turns values into their toString
        // form. A null value stays null.
        this(new DSMLFilter.DSMLToLDAPMapper() {
            public String mapAttributeName(String name) {
                return name;
            }

            @Nullable
            public String mapValue(Object value) {
                return value == null ? null : value.toString();
            }
        });
    }

    /**
     * Reset this instance to a const state.
     */
    void reset() {
        // Without a reset, a later getFilter or getElementFilter call appends to the previous
        // result.
        buffy.setLength( 0 );
    }

    @Override
    public String toString() {
        return buffy.toString();
    }

    /**
     * Build the filter value.
     * @param filter filter to build from.
     * @throws FilterMapException when mapping to a LDAP Filter failes.
     */
    void getFilter(Filter filter) throws FilterMapException {
        // The checks run in a fixed order and only the first non-null branch is written. A filter
        // with none set appends nothing.
        if (filter.getAnd() != null) {
            buffy.append("(&");
            getFilterSetLDAPFilter(filter.getAnd().getFilterGroup());
            buffy.append(')');
        } else if (filter.getOr() != null) {
            buffy.append("(|");
            getFilterSetLDAPFilter(filter.getOr().getFilterGroup());
            buffy.append(')');
        } else if (filter.getEqualityMatch() != null) {
            getAttributeValueAssertion(filter.getEqualityMatch(), "=");
        } else if (filter.getGreaterOrEqual() != null) {
            getAttributeValueAssertion(filter.getGreaterOrEqual(), ">=");
        } else if (filter.getLessOrEqual() != null) {
            getAttributeValueAssertion(filter.getLessOrEqual(), "<=");
        } else if (filter.getApproxMatch() != null) {
            getAttributeValueAssertion(filter.getApproxMatch(), "~=");
        } else if (filter.getExtensibleMatch() != null) {
            getMatchingRuleAssertionLDAPFilter(filter.getExtensibleMatch());
        } else if (filter.getNot() != null) {
            buffy.append("(!");
            // Recurses once per nested not, so the call depth follows the filter's nesting depth.
            getFilter(filter.getNot());
            buffy.append(')');
        } else if (filter.getPresent() != null) {
            getAttributeDescriptionLDAPFilter(filter.getPresent());
        } else if (filter.getSubstrings() != null) {
            getSubstringLDAPFilter(filter.getSubstrings());
        }
    }

    /**
     * Build the element filter string.
     * @param thing filter element to build from.
     * @throws FilterMapException when mapping to LDAP filter path fails.
     */
    void getElementFilter(JAXBElement<?> thing) throws FilterMapException {
        // Dispatches on the element's local name. An unknown name appends nothing. Each cast
        // assumes the value type matches the name, so a mismatch throws ClassCastException.
        final String name = thing.getName().getLocalPart();
        if ("and".equals(name)) {
            buffy.append("(&");
            getFilterSetLDAPFilter(((FilterSet) thing.getValue()).getFilterGroup());
            buffy.append(')');
        } else if ("or".equals(name)) {
            buffy.append("(|");
            getFilterSetLDAPFilter(((FilterSet) thing.getValue()).getFilterGroup());
            buffy.append(')');
        } else if ("equalityMatch".equals(name)) {
            getAttributeValueAssertion((AttributeValueAssertion) thing.getValue(), "=");
        } else if ("greaterOrEqual".equals(name)) {
            getAttributeValueAssertion((AttributeValueAssertion) thing.getValue(), ">=");
        } else if ("lessOrEqual".equals(name)) {
            getAttributeValueAssertion((AttributeValueAssertion) thing.getValue(), "<=");
        } else if ("approxMatch".equals(name)) {
            getAttributeValueAssertion((AttributeValueAssertion) thing.getValue(), "~=");
        } else if ("extensibleMatch".equals(name)) {
            getMatchingRuleAssertionLDAPFilter((MatchingRuleAssertion) thing.getValue());
        } else if ("not".equals(name)) {
            buffy.append("(!");
            getFilter((Filter) thing.getValue());
            buffy.append(')');
        } else if ("present".equals(name)) {
            getAttributeDescriptionLDAPFilter((AttributeDescription) thing.getValue());
        } else if ("substrings".equals(name)) {
            getSubstringLDAPFilter((SubstringFilter) thing.getValue());
        }
    }

    /**
     * Part of an or/and filter.
     * @param list filters to and|or together.
     * @throws FilterMapException when mapping to the LDAP filter fails.
     */
    private void getFilterSetLDAPFilter(List<JAXBElement<?>> list) throws FilterMapException {
        for ( JAXBElement<?> element : list )
        {
            getElementFilter(element);
        }
    }

    /**
     * Build a present filter string.
     * @param thing attribute description to use for present filter content.
     * @throws FilterMapException when mapping to the LDAP filter name fails.
     */
    private void getAttributeDescriptionLDAPFilter(AttributeDescription thing) throws FilterMapException {
        // For example, name cn gives "(cn=*)". The name is mapped but not escaped.
        buffy.append('(').append(mapName(thing.getName())).append("=*)");
    }

    /**
     * Build a value assertion (equality, gte, lte, approx) filter string.
     * @param thing the value assertion to build the filter from.
     * @param operator operator to enfore the value assertion.
     * @throws FilterMapException when mapping to the LDAP filter fails.
     */
    private void getAttributeValueAssertion(AttributeValueAssertion thing, String operator) throws FilterMapException {
        buffy.append('(');
        buffy.append(mapName(thing.getName()));
        buffy.append(operator);
        // Only the value goes through mapValue's escaping. For example, cn, ">=" and 5 give
        // "(cn>=5)".
        buffy.append(mapValue(thing.getValue()));
        buffy.append(')');
    }

    /**
     * Build the substring LDAP filter content.
     * @param sub substring filter content.
     * @throws FilterMapException when mapping to LDAP filter fails.
     */
    private void getSubstringLDAPFilter(SubstringFilter sub) throws FilterMapException {
        final String name = mapName(sub.getName());

        buffy.append('(').append(name).append( '=');
        Object obj;
        // For example, initial "a", any ["b","c"] and final "d" give "(cn=a*b*c*d)". Final alone
        // gives "(cn=*d)", initial alone gives "(cn=a*)", and no parts at all give "(cn=)".
        if ( (obj = sub.getInitial()) != null )
        {
            buffy.append(mapValue(obj)).append('*');
        }

        final List<String> any = sub.getAny();
        if (any != null) {
            int size = any.size();
            if (size > 0)
            {
                // The last char is checked so a star already written after the initial part is not
                // doubled. Without an initial part, the '=' is there instead and a star is added.
                if (buffy.charAt( buffy.length() - 1) != '*')
                    buffy.append('*');
            }
            for (int i = 0; i < size; i++)
            {
                buffy.append(mapValue(any.get(i))).append('*');
            }
        }

        if ((obj = sub.getFinal()) != null)
        {
            // Same check as above. A star is inserted before the final part only if the buffer
            // does not already end with one.
            if (buffy.charAt( buffy.length() - 1) != '*')
                buffy.append('*').append(mapValue(obj));
            else
                buffy.append(mapValue(obj));
        }
        buffy.append(')');
    }

    /**
     * Build the extensibly matching filter content.
     * @param match extensible matching filter content.
     * @throws FilterMapException when mapping to LDAP filter fails.
     */
    private void getMatchingRuleAssertionLDAPFilter(MatchingRuleAssertion match) throws FilterMapException{

        final String name = mapName(match.getName());
        final String value = mapValue(match.getValue());
        final String matchingRule = match.getMatchingRule();
        buffy.append('(');
        // The attribute is optional in an extensible match, e.g. "(:caseExactMatch:=x)".
        if (name != null)
            buffy.append(name);

        // The parts come out in the order name, :dn, :rule, :=value. For example,
        // "(cn:dn:caseExactMatch:=x)". The matching rule is written as given, neither mapped nor
        // escaped.
        if (match.isDnAttributes())
            buffy.append(":dn");

        if ( matchingRule != null )
            buffy.append(':').append(matchingRule);

        buffy.append(":=").append(value).append( ')');
    }

    /**
     * Map an attribute name.
     * @param s name to map from.
     * @return mapped name.
     * @throws FilterMapException when mapping fails.
     */
    private String mapName(String s) throws FilterMapException {
        // Mapper failures surface from here as FilterMapException and stop the build partway,
        // leaving the partial text in the buffer.
        return mapper.mapAttributeName( s );
    }

    /**
     * Map a value and provide LDAP escaped result.
     * @param value value to escape.
     * @return escaped content.
     * @throws FilterMapException when filter mapping fails.
     */
    private String mapValue(Object value) throws FilterMapException {
        // The mapping runs first and the escaping second, so the escape covers whatever text the
        // mapper produces.
        return JNDIUtil.filterEscape(mapper.mapValue(value));
    }
}
