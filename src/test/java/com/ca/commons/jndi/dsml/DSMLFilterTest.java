/*
 * Covers the DSML filter utilities: parsing LDAP filter strings into the DSML object tree and
 * printing them back, error positions for malformed input, AND-combining and simplifying, deep
 * copying through a visitor, and matching one attribute value with EndpointObjectVisitor. The
 * round-trips compare the printed string with the input, so parsing and printing must agree on
 * every escape.
 */
package com.ca.commons.jndi.dsml;

import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * LDAP filter strings to DSML filters and back, combining, simplifying, copying and matching.
 */
public class DSMLFilterTest {

    @Test
    public void ldapStringsConvertToDsmlAndBack() throws Exception {
        // One filter packs every item kind: an escaped star, approx, initial, any and final
        // substrings, not, ranges, present, extensible matches with and without an attribute,
        // escaped parentheses, backslash and NUL, an empty value and non-ASCII text.
        final String ldap = "(&(objectClass=person)(|(cn=a\\2a*b*c)(sn~=smith)(cn=*x)(cn=y*))(!(uid=x))"
            + "(age>=3)(age<=9)(mail=*)(cn:dn:caseExactMatch:=Fred)(:1.2.3:=v)(cn=\\28\\29\\5c\\00)(cn=)(sn=\u00e9\\c3\\a9\ud83d\ude00))";
        final Filter dsml = DSMLFilter.getDSMLFilter(ldap);
        // Printing keeps every escape except the escaped UTF-8 pair, which comes back as the
        // single character it encodes.
        assertEquals(ldap.replace("\\c3\\a9", "\u00e9"), DSMLFilter.getLDAPFilter(dsml));
        final SubstringFilter sub = DSMLFilter.getDSMLFilter("(cn=a\\2a*b*c)").getSubstrings();
        // \2a is an escaped star, so it stays literal in the initial part instead of splitting it.
        assertEquals("a*", sub.getInitial());
        assertEquals(Collections.singletonList("b"), sub.getAny());
        assertEquals("c", sub.getFinal());
        // Parsing the same string twice gives equal trees with equal hash codes.
        assertEquals(dsml, DSMLFilter.getDSMLFilter(ldap));
        assertEquals(dsml.hashCode(), DSMLFilter.getDSMLFilter(ldap).hashCode());
    }

    @Test
    public void badFiltersReportThePosition() {
        // Each case pairs bad input with the index it reports. "(cn=x" is 5 characters long, so
        // the missing ")" is reported at 5; "(cn=x))" has its stray ")" at 6; the empty string
        // fails at 0.
        final Object[][] cases = {{"(cn=x", 5}, {"(cn=x))", 6}, {"(=x)", 1}, {"(cn=a\\zz)", 6}, {"(&)", 2},
                                  {"cn=x", 0}, {"(cn=a(b)", 5}, {"", 0}, {"(:=x)", 1}};
        for (Object[] c : cases) {
            try {
                DSMLFilter.getDSMLFilter((String) c[0]);
                fail((String) c[0]);
            } catch (FilterException e) {
                assertEquals((String) c[0], c[1], e.getIndex());
            }
        }
        // The functional form reports the same failure as a Left instead of throwing.
        assertTrue(DSMLFilter.fnLDAPToDSML.apply("(cn=x").isLeft());
    }

    @Test
    public void filtersCombineSimplifyCopyAndMatch() throws Exception {
        final Filter a = DSMLFilter.getDSMLFilter("(a=1)");
        final Filter b = DSMLFilter.getDSMLFilter("(|(b=2)(c=3))");
        // The null argument is skipped, leaving an AND of the two filters.
        assertEquals("(&(a=1)(|(b=2)(c=3)))", DSMLFilter.getLDAPFilter(DSMLFilter.andFilters(a, null, b)));
        // An AND with a single member simplifies to that member.
        assertEquals("(a=1)", DSMLFilter.getLDAPFilter(DSMLFilter.simplify(DSMLFilter.andFilters(a))));

        final DSMLFilterVisitor.Copy copy = DSMLFilter.copyVisitor();
        DSMLFilter.visitFilter(b, copy);
        assertEquals(b, copy.getCopy());
        // Changing the copy's OR member list leaves the original filter as it was, so the copy
        // reaches down to that list.
        copy.getCopy().getOr().getFilterGroup().remove(0);
        assertEquals("(|(b=2)(c=3))", DSMLFilter.getLDAPFilter(b));

        // The parts must appear in order: ab, then c, then d at the end; abxdc has no d after its
        // c.
        assertTrue(matches("(cn=ab*c*d)", "abxcyd"));
        assertFalse(matches("(cn=ab*c*d)", "abxdc"));
        assertFalse(matches("(!(cn=abc))", "abc"));
        assertTrue(matches("(cn=*)", "anything"));
        // The visitor only answers for cn, so a filter on sn does not match.
        assertFalse(matches("(sn=abc)", "abc"));
        assertFalse(matches("(sn=ab*)", "abc"));
    }

    private static boolean matches(String filter, String cn) throws Exception {
        final EndpointObjectVisitor visitor = new EndpointObjectVisitor("cn", cn);
        DSMLFilter.visitFilter(DSMLFilter.getDSMLFilter(filter), visitor);
        return visitor.match();
    }

    @Test
    public void substringFinalPartMustNotOverlapEarlierParts() throws Exception {
        // The final b cannot reuse the b already taken by the initial ab, so ab fails and abb
        // matches.
        assertFalse(matches("(cn=ab*b)", "ab"));
        // a*b*b needs two b's after the a, and ab has only one.
        assertFalse(matches("(cn=a*b*b)", "ab"));
        assertTrue(matches("(cn=ab*b)", "abb"));
    }
}
