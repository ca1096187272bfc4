package com.ca.commons.jndi.dsml;

import com.ca.commons.jndi.dsml.xmlbind.AttributeDescription;
import com.ca.commons.jndi.dsml.xmlbind.AttributeValueAssertion;
import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;

/**
 * Filter visitor to assist with filter assessment for LDAP Endpoint/directory
 * objects being tested against the filter.
 * <p>
 * The intent is to provide the ability to determine if an object is being filtered
 * through the endpoint.
 *
 */
public final class EndpointObjectVisitor extends DSMLFilterVisitor.Adapter {
    /**
     * Starts true, and and, or, range, approx and extensible filters are no-ops, so those kinds
     * leave the result unchanged.
     */
    private boolean match = true;
    private final String equalityName;
    private final String equalityValue;

    /**
     * Create a new instance.
     * @param equalityName attribute name to filter using equality matching.
     * @param equalityValue attribute value. the constant matching value.
     */
    public EndpointObjectVisitor(String equalityName, String equalityValue) {
        this.equalityName = equalityName;
        this.equalityValue = equalityValue;
    }

    /**
     * Value matches or not.
     * @return true when match.
     */
    public boolean match() {
        return match;
    }

    @Override
    public void visitPresent(AttributeDescription desc) {
        // Only the attribute name is compared. The constant value plays no part in a present test.
        match = equalityName.equals(desc.getName());
    }

    @Override
    public void visitSubstrings(SubstringFilter substrings) {
        match = equalityName.equals(substrings.getName());
        // pos moves past each matched piece, so the any parts must appear in order without
        // overlapping. For example, "abcabc" with initial "ab" and any ["c","b"] finds "c" at 2
        // and "b" at 4, so it matches.
        int pos = 0;
        if (substrings.isSetInitial()) {
            match = match && equalityValue.startsWith( substrings.getInitial() );
            pos = substrings.getInitial().length();
        }
        for (String s : substrings.getAny()) {
            pos = equalityValue.indexOf(s, pos);
            // Once false, the && keeps it false even if later pieces are found.
            match = match && (pos >= 0);
            pos += s.length();
        }

        if (match && substrings.isSetFinal())
            match = equalityValue.endsWith( substrings.getFinal() ) &&
            equalityValue.length() - substrings.getFinal().length() >= pos;
    }

    @Override
    public void visitNot(Filter notFilter) {
        DSMLFilter.visitFilter( notFilter, this );
        // Inverts whatever result the inner filter left.
        match = !match;
    }

    @Override
    public void visitEqualityMatch(AttributeValueAssertion equality) {
        // The name is compared case-sensitively with String.equals.
        match = equalityName.equals( equality.getName() ) &&
        equalityValue.equals( equality.getValue() );
    }
}
