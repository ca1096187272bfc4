/*
 * Parses an LDAP filter string by recursive descent into DSML Filter objects built through a
 * shared ObjectFactory. yylex reads the whole reader into a string once and calls parseFilter.
 * parseFilter recurses for and, or and not, hands simple, presence and substring items to
 * parseItem, and hands items containing ':' to parseExtensible. All of these move the single
 * cursor pos. parseRawValue only finds where a value ends and checks its escapes, and decode later
 * turns them into UTF-8 text. error() reports the current pos, so each throw site first moves pos
 * to the character it means to blame.
 */
package com.ca.commons.jndi.dsml;

import com.ca.commons.jndi.dsml.xmlbind.AttributeDescription;
import com.ca.commons.jndi.dsml.xmlbind.AttributeValueAssertion;
import com.ca.commons.jndi.dsml.xmlbind.Filter;
import com.ca.commons.jndi.dsml.xmlbind.FilterSet;
import com.ca.commons.jndi.dsml.xmlbind.MatchingRuleAssertion;
import com.ca.commons.jndi.dsml.xmlbind.ObjectFactory;
import com.ca.commons.jndi.dsml.xmlbind.SubstringFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses an LDAP filter string (RFC 4515) into a DSML {@link Filter}, the inverse of
 * {@link LDAPFilter}. It keeps the scanner interface: call {@link #yylex()} until it returns
 * -1, then read {@link #getFilter()}. Escaped values such as {@code \2a} are decoded,
 * so the DSML values hold the raw text. A syntax error is a FilterException naming the index of
 * the offending character.
 */
final class LDAPFilterParser {
    /**
     * One factory for all parsers, used to create every DSML object built here.
     */
    private static final ObjectFactory factory = new ObjectFactory();

    private final Reader reader;
    /**
     * The whole input; it stays null until the first yylex call, and a non-null value means
     * parsing is done.
     */
    private String in;
    /**
     * Cursor into in; each parse method leaves it just past what it consumed.
     */
    private int pos;
    private Filter filter;

    LDAPFilterParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Reads and parses the whole input on the first call; every call returns -1 (end of input).
     */
    int yylex() throws IOException, FilterException {
        // in doubles as the done flag, so a second call neither reads the reader again nor
        // reparses.
        if (in == null) {
            final StringBuilder sb = new StringBuilder(200);
            final char[] buf = new char[1024];
            for (int n; (n = reader.read(buf)) != -1; ) {
                sb.append(buf, 0, n);
            }
            in = sb.toString();
            pos = 0;
            filter = parseFilter();
            // parseFilter stops after the outer ')', so trailing text fails, e.g. "(a=b)x" leaves
            // pos at 5 of 6 and reports the 'x'.
            if (pos != in.length()) {
                throw error();
            }
        }
        return -1;
    }

    Filter getFilter() {
        return filter;
    }

    private FilterException error() {
        // At end of input there is no character to name, so a space is reported.
        return new FilterException(pos, pos < in.length() ? in.charAt(pos) : ' ');
    }

    private char peek() {
        // Returns '\0' past the end, which matches none of the characters the callers test for.
        return pos < in.length() ? in.charAt(pos) : '\0';
    }

    private void expect(char c) throws FilterException {
        if (pos >= in.length() || in.charAt(pos) != c) {
            throw error();
        }
        pos++;
    }

    // filter = "(" ( "&" 1*filter / "|" 1*filter / "!" filter / item ) ")"
    private Filter parseFilter() throws FilterException {
        expect('(');
        final Filter f = factory.createFilter();
        final char c = peek();
        // '&' and '|' need at least one nested filter: the do-while parses one before checking for
        // another '('; "(&)" fails at the ')'.
        if (c == '&' || c == '|') {
            pos++;
            final FilterSet set = factory.createFilterSet();
            do {
                // Each child is wrapped by DSMLFilter.filterToElement before joining the set's
                // group list.
                set.getFilterGroup().add(DSMLFilter.filterToElement(parseFilter()));
            } while (peek() == '(');
            if (c == '&') {
                f.setAnd(set);
            } else {
                f.setOr(set);
            }
        } else if (c == '!') {
            pos++;
            // '!' takes exactly one nested filter; a second one leaves its '(' where expect(')')
            // fails.
            f.setNot(parseFilter());
        } else {
            parseItem(f);
        }
        expect(')');
        return f;
    }

    private void parseItem(Filter f) throws FilterException {
        // The attribute may be empty only before ':', as in "(:caseExactMatch:=x)"; every other
        // form rejects it below.
        final String attr = parseAttr();
        final char c = peek();
        if (c == ':') {
            parseExtensible(f, attr);
            return;
        }
        if (attr.length() == 0) {
            throw error();
        }
        // For ~=, >= and <= the value is not split on stars, so any '*' stays literal text.
        if (c == '~' || c == '>' || c == '<') {
            pos++;
            expect('=');
            final AttributeValueAssertion ava = factory.createAttributeValueAssertion();
            ava.setName(attr);
            ava.setValue(decode(parseRawValue()));
            if (c == '~') {
                f.setApproxMatch(ava);
            } else if (c == '>') {
                f.setGreaterOrEqual(ava);
            } else {
                f.setLessOrEqual(ava);
            }
            return;
        }
        expect('=');
        // Splitting comes before decoding, so only written stars separate parts; an escaped \2a
        // survives as a star in the decoded value.
        final List<String> parts = splitOnStars(parseRawValue());
        if (parts.size() == 1) {
            final AttributeValueAssertion ava = factory.createAttributeValueAssertion();
            ava.setName(attr);
            ava.setValue(decode(parts.get(0)));
            f.setEqualityMatch(ava);
        } else if (parts.size() == 2 && parts.get(0).length() == 0 && parts.get(1).length() == 0) {
            final AttributeDescription desc = factory.createAttributeDescription();
            desc.setName(attr);
            f.setPresent(desc);
        } else {
            // (cn=a*b*c) gives initial a, any [b] and final c; empty parts are left out.
            final SubstringFilter sub = factory.createSubstringFilter();
            sub.setName(attr);
            final int last = parts.size() - 1;
            // E.g. "(cn=*b*)" gives parts "", "b", "" with last = 2: the empty first and last
            // parts are skipped and "b" goes to any, with no initial or final.
            for (int i = 0; i <= last; i++) {
                final String part = parts.get(i);
                if (part.length() == 0) {
                    continue;
                }
                if (i == 0) {
                    sub.setInitial(decode(part));
                } else if (i == last) {
                    sub.setFinal(decode(part));
                } else {
                    sub.getAny().add(decode(part));
                }
            }
            f.setSubstrings(sub);
        }
    }

    // extensible = [attr] [":dn"] [":" matchingrule] ":=" value
    private void parseExtensible(Filter f, String attr) throws FilterException {
        final MatchingRuleAssertion mra = factory.createMatchingRuleAssertion();
        // The name stays unset when no attribute was written.
        if (attr.length() > 0) {
            mra.setName(attr);
        }
        // Each ':' opens either the closing ':=' or a token: the first "dn" sets the dn flag, any
        // other token becomes the rule, and a second rule is an error, so "(cn:dn:dn:=x)" takes
        // "dn" as the rule.
        while (peek() == ':') {
            pos++;
            if (peek() == '=') {
                // ':=' needs a name or a rule; in "(:dn:=x)" pos steps back so the error names the
                // ':'.
                if (mra.getName() == null && mra.getMatchingRule() == null) {
                    pos--;
                    throw error();
                }
                pos++;
                mra.setValue(decode(parseRawValue()));
                f.setExtensibleMatch(mra);
                return;
            }
            final int start = pos;
            final String token = parseAttr();
            // An empty token, as in "(cn::=x)", or a second rule fails at the token's start.
            if (token.length() == 0 || mra.getMatchingRule() != null) {
                pos = start;
                throw error();
            }
            if ("dn".equalsIgnoreCase(token) && !mra.isDnAttributes()) {
                mra.setDnAttributes(true);
            } else {
                mra.setMatchingRule(token);
            }
        }
        // The loop ends when no ':' follows a token, as in "(cn:dn=x)"; that is an error, because
        // ':=' is required.
        throw error();
    }

    // attribute descriptions and matching rules: letters, digits, '-', '.', ';' options
    private String parseAttr() {
        final int start = pos;
        while (pos < in.length()) {
            final char c = in.charAt(pos);
            // Besides the characters the comment above lists, '_' and any Unicode letter or digit
            // are accepted.
            if (!(Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == ';' || c == '_')) {
                break;
            }
            pos++;
        }
        return in.substring(start, pos);
    }

    /**
     * The value as written, up to the closing parenthesis, with each escape checked.
     */
    private String parseRawValue() throws FilterException {
        final int start = pos;
        while (pos < in.length()) {
            final char c = in.charAt(pos);
            // An escaped ')' is written \29, so the first bare ')' always ends the value.
            if (c == ')') {
                return in.substring(start, pos);
            }
            // A bare '(' or NUL is rejected and must be escaped.
            if (c == '(' || c == '\0') {
                throw error();
            }
            if (c == '\\') {
                for (int i = 1; i <= 2; i++) {
                    // Both characters after '\' must be hex digits; pos moves to the failing one,
                    // so "\4g" reports the 'g'.
                    if (pos + i >= in.length() || Character.digit(in.charAt(pos + i), 16) < 0) {
                        pos += i;
                        throw error();
                    }
                }
                // Together with the pos++ below, this moves past the backslash and both hex
                // digits.
                pos += 2;
            }
            pos++;
        }
        // Input that ends before the closing ')' fails at the end.
        throw error();
    }

    /**
     * n stars always give n+1 parts, empty ones included, e.g. "a*" gives "a" and "".
     */
    private static List<String> splitOnStars(String raw) {
        final List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < raw.length(); i++) {
            if (raw.charAt(i) == '*') {
                parts.add(raw.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(raw.substring(start));
        return parts;
    }

    /**
     * Decodes \XX escapes as UTF-8 bytes; other characters stand for themselves.
     */
    private static String decode(String raw) {
        // Without escapes the text is already the value, so it is returned as is.
        if (raw.indexOf('\\') < 0) {
            return raw;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(raw.length());
        int start = 0;
        // Text between escapes is re-encoded as UTF-8 and each escape adds one byte, so
        // consecutive escapes can form one multi-byte character.
        for (int i = raw.indexOf('\\'); i >= 0; i = raw.indexOf('\\', start)) {
            final byte[] text = raw.substring(start, i).getBytes(StandardCharsets.UTF_8);
            bytes.write(text, 0, text.length);
            // parseRawValue has already checked that two hex digits follow every '\', so this
            // substring and parseInt cannot fail.
            bytes.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
            start = i + 3;
        }
        final byte[] rest = raw.substring(start).getBytes(StandardCharsets.UTF_8);
        bytes.write(rest, 0, rest.length);
        // Byte sequences that are not valid UTF-8 become replacement characters here rather than
        // raising an error.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
