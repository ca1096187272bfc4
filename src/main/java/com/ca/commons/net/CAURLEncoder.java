package com.ca.commons.net;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Converter to encode a String into a valid URL String.  Use this if you
 * plan on reusing the same arguments over and over.
 */
@Deprecated
public final class CAURLEncoder {
    /** These are safe characters that will not be escaped.  */
    private static final char[] SAFE = {'$', '-', '_', '@', '.', '&', '/'}; // sorted once, needed for binary search
    static {
        // Arrays.binarySearch needs a sorted array, and the literal above is not in char order.
        Arrays.sort(SAFE);
    }

    // url form encoding variables
    private final char[] unsafe;
    private final boolean queryString;
    private final boolean slashEncode;
    /**
     * Initializes the encoder with the extra unsafe characters.
     * The extra unsafe characters are copied and sorted.
     * @param unsafe Extra unsafe characters that will be escaped
     */
    public CAURLEncoder(final char... unsafe) {
        this(false, false, unsafe);
    }

    /**
     * Initialize the encoder with the extra unsafe characters,
     * and whether or not to replace space with '+' instead of %20.
     * The extra unsafe characters are copied and sorted.
     *
     * @param _queryString if false, escape spaces as "%20" instead of "+"
     * @param _slashAsEscape if true, turns on the encoding of '/'
     * @param _unsafe The extra unsafe characters
     */
    public CAURLEncoder(final boolean _queryString, final boolean _slashAsEscape, final char... _unsafe) {
        // Cloning keeps the caller's array from being sorted in place and from later changes.
        // Sorting here meets the binarySearch rule in the static encode.
        this.unsafe = _unsafe.clone();
        Arrays.sort(unsafe);
        this.queryString = _queryString;
        this.slashEncode = _slashAsEscape;
    }

    /**
     * A reliable, fast method to encode a value for use in a URL. Uses the currently
     * defined set of unsafe characters and whether or not '/' will be encoded.
     * To change '/' escaping, or add extra unsafe characters, instantiate
     * a new encoder.
     *
     * @param value Any String to encode according to the preset unsafe characters
     * @return URLEncoded String
     */
    public String encode(final String value) {
        return encode(value, slashEncode, queryString, unsafe);
    }

    /**
     * Escapes a string for embedding into a URL, using no extra unsafe
     * characters, leaving '/' unescaped and escaping spaces as "%20".
     *
     * @param value The value to encode
     * @return The URL-encoded value
     * @see #CAURLEncoder(boolean, boolean, char...)
     * @see #encode(String, boolean, boolean, char...)
     */
    public static String encodeDefault(final String value) {
        return encode(value, false, false);
    }

    /**
     * Single use method which is an easy way to properly escape URL
     * parameter values.
     *
     * @param value String to URL escape
     * @param escapeSlash whether to escape '/' in addition to the other unsafe characters
     * @param useHttpQuerySpaceReplacement whether to replace spaces with "+"
     * @param unsafe array of characters that you want escaped in addition
     * to the default unsafe characters; must be sorted.
     */
    public static String encode(final String value, final boolean escapeSlash, final boolean useHttpQuerySpaceReplacement, final char... unsafe) {
        // Doubling the length is only a capacity guess; the builder grows if many characters are
        // escaped.
        StringBuilder retVal = new StringBuilder(value.length() * 2);
        char[] chars = value.toCharArray();
        String spaceReplacement = useHttpQuerySpaceReplacement ? "+" : "%20";

        // The order of checks matters. A space is always replaced, and a '/' is escaped when asked
        // even though it is in SAFE. Caller-supplied unsafe characters win over letters, digits
        // and SAFE. Anything else unlisted is escaped.
        for (int k = 0; k < chars.length; k++) {
            final char c = chars[k];
            if (c == ' ') {
                retVal.append(spaceReplacement);
            } else if (c == '/' && escapeSlash) {
                appendCharEscape(c, retVal);
            } else if (unsafe != null && Arrays.binarySearch(unsafe, c) >= 0) {
                appendCharEscape(c, retVal);
            } else if (Character.isLetterOrDigit(c) || Arrays.binarySearch(SAFE, c) >= 0) {
                retVal.append(c);
            } else if (Character.isHighSurrogate(c) && k + 1 < chars.length && Character.isLowSurrogate(chars[k + 1])) {
                // a character outside the BMP is a surrogate pair, escaped as one UTF-8 sequence
                appendEscape(new String(chars, k++, 2), retVal);
            } else {
                appendCharEscape(c, retVal);
            }
        }

        return retVal.toString();
    }

    private static void appendCharEscape(final char c, final StringBuilder sb) {
        appendEscape(String.valueOf(c), sb);
    }

    private static void appendEscape(final String s, final StringBuilder sb) {
        // writes '%' followed by two upper-case hex digits for each UTF-8 byte of the characters
        for (final byte b : s.getBytes(StandardCharsets.UTF_8)) {
            final int i = b & 0xFF;
            sb.append('%');
            sb.append(Character.toUpperCase(Character.forDigit((i & 0xF0) >>> 4, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(i & 0x0F, 16)));
        }
    }
}
