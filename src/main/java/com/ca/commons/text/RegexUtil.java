/*
 * Escapes text for literal use inside a regular expression or a replacement string. The public
 * methods all delegate to one scan that puts a backslash before each character found in the chosen
 * meta-character set, either returning a new string or appending to a caller's buffer.
 */
package com.ca.commons.text;

import org.jetbrains.annotations.NotNull;

/**
 * Utility functions for regular expressions
 */
@Deprecated
public final class RegexUtil {

    private RegexUtil() {} // do not instantiate

    /**
     * Copies each character once, putting a backslash before each listed one: for patterns, a.b
     * becomes a\.b.
     */
    private static void escapeChars(@NotNull StringBuffer buf, @NotNull String s, @NotNull char[] chars) {
        int len = s.length();
        for (int i = 0; i < len ; i++) {
            char c = s.charAt(i);
            for (char aChar : chars) {
                if (aChar == c) {
                    buf.append('\\');
                    break;
                }
            }
            buf.append(c);
        }
    }

    private static final char[] PATTERN_META_CHARS =
            new char[] { '(', '[', '{', '\\', '^', '$', '|', ')', '?', '*', '+', '.', ']', '}' };

    private static final char[] REPLACE_META_CHARS =
            new char[] { '\\', '$', };

    @Deprecated
    public static String escapeForPattern(String s) {
        // Doubling the length covers the worst case, where every character gets escaped.
        StringBuffer buffy = new StringBuffer(s.length() * 2);
        escapeForPattern(buffy, s);
        return buffy.toString();
    }

    @Deprecated
    public static void escapeForPattern(StringBuffer buf, String s) {
        escapeChars(buf, s, PATTERN_META_CHARS);
    }

    @Deprecated
    public static String escapeForReplace(String s) {
        StringBuffer buffy = new StringBuffer(s.length() * 2);
        escapeForReplace(buffy, s);
        return buffy.toString();
    }

    @Deprecated
    public static void escapeForReplace(StringBuffer buf, String s) {
        escapeChars(buf, s, REPLACE_META_CHARS);
    }

}
