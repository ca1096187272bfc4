package com.ca.commons.jndi;

import java.util.Arrays;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;

import org.jetbrains.annotations.Nullable;

/**
 * Small helpers shared by the JNDI bean store and the DSML filter code.
 */
public final class JNDIUtil {

    private JNDIUtil() {
    }

    /**
     * An enumeration with no elements, for searches that are not made.
     */
    public static <T> NamingEnumeration<T> emptyNamingEnum() {
        return new NamingEnumeration<T>() {
            public T next() {
                throw new NoSuchElementException();
            }

            public boolean hasMore() {
                return false;
            }

            public void close() {
            }

            public boolean hasMoreElements() {
                return false;
            }

            public T nextElement() {
                throw new NoSuchElementException();
            }
        };
    }

    /**
     * Renders the search controls for the operations log, e.g. "scope=2, countLimit=0,
     * timeLimit=0, attributes=[cn, sn]".
     */
    public static String searchControlsToString(SearchControls controls) {
        return "scope=" + controls.getSearchScope() + ", countLimit=" + controls.getCountLimit() +
            ", timeLimit=" + controls.getTimeLimit() + ", attributes=" +
            (controls.getReturningAttributes() == null ? "all" : Arrays.toString(controls.getReturningAttributes()));
    }

    /**
     * Escapes an assertion value for an LDAP filter string (RFC 4515): '*', '(', ')', '\' and NUL
     * become \2a, \28, \29, \5c and \00. Null stays null.
     */
    @Nullable
    public static String filterEscape(@Nullable String value) {
        if (value == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(value.length() + 10);
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\\': sb.append("\\5c"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
