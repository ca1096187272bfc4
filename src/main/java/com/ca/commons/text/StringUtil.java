package com.ca.commons.text;

import com.ca.commons.beans.PropertyName;
import com.ca.commons.functional.Pred;
import com.ca.commons.logging.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility functions for dealing with String values
 */
public final class StringUtil {

    private StringUtil() {
    } // do not instantiate

    public static final Logger logger = LogUtil.getLogger(StringUtil.class);

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private static final Pattern EMAIL_REGEX;

    static {
        EMAIL_REGEX = Pattern.compile(
                "^[_\\.&0-9a-z\\-]+@([0-9a-z][\\-0-9a-z\\.]+)\\.([a-z]{2,6}$)",
                Pattern.CASE_INSENSITIVE
        );
    }

    /**
     * Simply checks if a character squence is empty or is null.
     * It is convenient to do this with null hits, because that allows
     * the programmer to avoid checking for null in situations
     * where the sequence came from an object value or a function
     * that can return null.
     */
    public static boolean isStringEmpty(@Nullable CharSequence s) {
        return ((s == null) || (s.length() < 1));
    }

    /**
     * Returns a predicate that is true for empty character sequences.
     */
    public static Pred<CharSequence> fnIsEmpty() {
        return new Pred<CharSequence>() {
            @NotNull
            public Boolean apply(@NotNull CharSequence charSequence) {
                // Unlike isStringEmpty, this predicate gives no special result for null.
                return charSequence.length() == 0;
            }
        };
    }

    /**
     * If the string passed is empty or null, return null.
     *
     * @return null if string passed is empty, string otherwise
     */
    @Nullable
    public static <T extends CharSequence> T emptyToNull(@Nullable T s) {
        // Returns the same instance when it is not empty.
        if ((s == null) || (s.length() < 1)) return null;
        return s;
    }

    /**
     * If the string passed is null, return an empty string instead.
     *
     * @return an empty string if string passed is null, the string
     *         otherwise
     */
    @NotNull
    public static String nullToEmpty(@Nullable CharSequence s) {
        if (s == null) return "";
        return s.toString();
    }

    /**
     * Convert any object's toString() method, with accomodation for
     * null objects. if the object is null, return null, not "null".
     *
     * @return null if object is null, toString of the object otherwise.
     */
    @Nullable
    public static String objectToString(@Nullable Object o) {
        if (o == null) return null;
        return o.toString();
    }

    /**
     * break a whitespace delimited string into a list of Strings, using
     * whitespace characters as the word boundary. words are included
     * in the order they appear.
     *
     * @return a new mutable List of strings. If s
     *         is null, an empty immutable list will be returned.
     */
    @NotNull
    public static List<String> getWordsFromString(@Nullable String s) {
        // Null gives the shared immutable empty list. Any other input gives a new mutable
        // LinkedList, even when it is empty.
        if (s == null) return Collections.emptyList();
        LinkedList<String> stack = new LinkedList<String>();
        // The default delimiters are space, tab, newline, carriage return and form feed. A run of
        // them counts as one boundary, so no empty words are produced.
        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens()) {
            stack.add(st.nextToken());
        }
        return stack;
    }

    /**
     * return the last word in a whitespace delimited string.
     *
     * @return last word as defined by split on whitespace. If
     *         there is no last word, null will be returned
     */
    @Nullable
    public static String getLastWord(@Nullable String s) {
        if (s == null) return null;
        /* use tokenizer to find last word efficiently */
        StringTokenizer token = new StringTokenizer(s.trim());
        // For "a b c" this is 3, so two tokens are skipped and "c" is returned. Blank input has
        // zero tokens and returns null.
        int numWords = token.countTokens();
        if (numWords < 1) return null;
        for (int i = 1; i < numWords; i++) token.nextToken();
        return token.nextToken();
    }

    /**
     * return the first word in a whitespace delimited string.
     *
     * @return first word as defined by split on whitespace. If
     *         there is no first word, null will be returned
     */
    @Nullable
    public static String getFirstWord(@Nullable String s) {
        if (s == null) return null;
        /* use tokenizer to find first word */
        StringTokenizer token = new StringTokenizer(s.trim());
        if (token.hasMoreTokens()) {
            return token.nextToken();
        }
        return null;
    }

    public static String joinArray(@Nullable Object[] a, @NotNull String join) {
        // 2048 is only the initial capacity. The builder grows as needed.
        StringBuilder s = new StringBuilder(2048); /* 2k! */
        return joinArray(a, join, s).toString();
    }

    public static <T extends Appendable> T joinArrayAppend(
            @Nullable Object[] a,
            @NotNull String join,
            @NotNull T buffer
    ) throws IOException {
        // A null array writes the literal "null". An empty array writes nothing.
        if (a == null) {
            buffer.append("null");
        } else {
            // The separator follows every element but the last. For example, {1, null, 3} with ","
            // gives "1,null,3", because a null element is appended as "null".
            for (int i = 0; i < a.length - 1; i++) {
                buffer.append(objectToString(a[i]));
                buffer.append(join);
            }
            if (a.length > 0) buffer.append(objectToString(a[a.length - 1]));
        }
        return buffer;
    }

    public static StringBuilder joinArray(
            @Nullable Object[] a,
            @NotNull String join,
            @NotNull StringBuilder buffer
    ) {
        try {
            return joinArrayAppend(a, join, buffer);
        } catch (IOException e) {
            // StringBuilder's append does not throw IOException, so this branch is not expected to
            // run.
            throw new AssertionError("Can't get IOException for StringBuilder " + e);
        }
    }

    public static String joinCollection(@Nullable Iterable<?> c, @NotNull String join) {
        return joinCollection(c, join, new StringBuilder(2048) /* 2k! */).toString();
    }

    public static <T extends Appendable> T joinIterable(
            @Nullable Iterable<?> c, @NotNull String join, @NotNull T buf
    ) throws IOException {
        // As with arrays, a null iterable writes "null" and an empty one writes nothing.
        if (c == null) {
            buf.append("null");
        } else {
            Iterator<?> iter = c.iterator();
            while (iter.hasNext()) {
                buf.append(objectToString(iter.next()));
                // Testing hasNext after each element avoids a trailing separator without knowing
                // the size.
                if (iter.hasNext()) buf.append(join);
            }
        }
        return buf;
    }

    public static StringBuilder joinCollection(
            @Nullable Iterable<?> c, @NotNull String join, @NotNull StringBuilder buf
    ) {
        try {
            return joinIterable(c, join, buf);
        } catch (IOException e) {
            throw new AssertionError("Can't get IOException for StringBuilder " + e);
        }
    }

    @NotNull
    public static char[] byteToHexChars(byte b) {
        char[] c = new char[2];
        // The masks read the byte as unsigned, so (byte) 0xAB (−85) gives {'A', 'B'}, with the
        // high nibble first.
        c[1] = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
        c[0] = Character.toUpperCase(Character.forDigit((b & 0xF0) >>> 4, 16));
        return c;
    }

    @NotNull
    public static char[] bytesToHexChars(@NotNull byte[] b, int offset, int length) {
        // Only length is clamped to b.length. offset plus length must still lie within b.
        length = Math.min(length, b.length);
        // Two characters per byte. Byte i fills index 2i (high nibble) and 2i+1 (low nibble).
        char[] c = new char[length << 1];
        for (int i = 0; i < length; i++) {
            c[(i << 1) + 1] = Character.toUpperCase(Character.forDigit(b[offset + i] & 0xF, 16));
            c[i << 1] = Character.toUpperCase(Character.forDigit((b[offset + i] & 0xF0) >>> 4, 16));
        }
        return c;
    }

    @NotNull
    public static char[] bytesToHexChars(@NotNull byte[] b) {
        return bytesToHexChars(b, 0, b.length);
    }

    public static byte hexCharsToByte(@NotNull char[] c) {
        // c[0] is the high nibble and c[1] the low one. Only the first two characters are read.
        // For example, {'4','1'} gives 0x41.
        return (byte) ((Character.digit(c[1], 16)) | (Character.digit(c[0], 16) << 4));
    }

    @NotNull
    public static byte[] hexCharsToBytes(@NotNull char[] c) {
        // Each byte needs two digits, so odd lengths are rejected. An empty array gives an empty
        // byte array.
        if (c.length % 2 != 0) throw new IllegalArgumentException(
                "Length of character array must be multiple of 2"
        );
        byte[] b = new byte[c.length >> 1];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (Character.digit(c[(i << 1) + 1], 16) |
                    (Character.digit(c[i << 1], 16) << 4)
            );
        }
        return b;
    }

    /**
     * Format a credit card number to hide most of the digits, except the first
     * 6 for the bank id and last three numbers. If passed a 16 digit number,
     * 7 dots will be substituted, otherwise 6 dots. It is
     * up to the caller to validate the card number.
     *
     * @return the masked card number.
     */
    @NotNull
    public static String cutCreditCardNumber(@NotNull String cardNumber) {
        // Keeps the first 6 and last 3 characters. A 16-character number gives 6 + 7 dots + 3 = 16
        // characters. cardNumber needs at least six characters.
        int length = cardNumber.length();
        if (length == 16) {
            return
                    cardNumber.substring(0, 6) + "......." +
                    cardNumber.substring(length - 3)
                    ;
        } else {
            return
                    cardNumber.substring(0, 6) + "......" +
                    cardNumber.substring(length - 3)
                    ;
        }
    }

    /**
     * Takes an email address which is of the standard type:
     * username@domain
     * and possiblywith <> brackets, and strips the brackets
     */
    @Nullable
    public static String stripEmailAddress(@Nullable String email) {
        if (email == null) return null;
        StringBuilder stripped = new StringBuilder(email.length());
        for (int i = 0; i < email.length(); i++) {
            char c = email.charAt(i);
            if ((c != '<') && (c != '>')) stripped.append(c);
        }
        return stripped.toString();
    }

    /**
     * Determines whether a String is a valid email address using a
     * crude heuristic. The purists are probably going to get their undies
     * in a bundle. But this method does eliminate some hits
     */
    public static boolean isEmailAddressValid(@Nullable String email) {
        // Null and empty addresses give false before the regex runs.
        return
                (email != null) &&
                (email.length() != 0) &&
                (email.indexOf(' ') <= -1) &&
                (EMAIL_REGEX.matcher(email).matches());
    }

    /**
     * @see String#charAt(int)
     */
    @NotNull
    public static byte[] charsToBytes(@NotNull char[] c) {
        // The low byte of each char comes first. For example, 'A' (0x0041) gives 0x41, 0x00.
        byte[] b = new byte[2 * c.length];
        for (int i = 0; i < c.length; i++) {
            int j = i << 1;
            b[j] = (byte) (c[i]);
            b[j + 1] = (byte) (c[i] >>> 8);
        }
        return b;
    }

    @NotNull
    public static byte[] charToBytes(char c) {
        byte[] b = new byte[2];
        b[0] = (byte) (c);
        b[1] = (byte) (c >>> 8);
        return b;
    }


    /**
     * Will check the words, "true", "yes", "1", and "y" and return
     * true if the string corresponds to the boolean expression of true.
     *
     * @return true if the string passed is likely representative of a
     *         true value as would be expressed by the programmer.
     */
    public static boolean isTrue(@Nullable String s) {
        // "true", "yes" and "y" match in any case. "1" must match exactly. Anything else,
        // including "0" and null, gives false.
        return ((s != null) && ((Boolean.parseBoolean(s)) ||
                ("yes".equalsIgnoreCase(s)) ||
                ("1".equals(s)) ||
                ("y".equalsIgnoreCase(s))));
    }

    /**
     * utility method. return true if the toString() value of
     * the object passed is considered true by isTrue(String).
     *
     * @see java.lang.Boolean#parseBoolean
     */
    public static boolean isTrue(@Nullable Object o) {
        return (o != null) && isTrue(o.toString());
    }

    /**
     * converts a string into a boolean. String may be
     * "0"/"false" or "1"/"true" to represent false and true respectively.
     * Any other string, including null, will cause a ParseException to be thrown.
     */
    public static Boolean strictBooleanValueOf(@Nullable String s) throws ParseException {
        // Matching is case-sensitive: only "1", "true", "0" and "false" are accepted, so "TRUE"
        // throws. The error offset is always 0.
        if (("1".equals(s)) || (Boolean.TRUE.toString().equals(s))) return Boolean.TRUE;
        if (("0".equals(s)) || (Boolean.FALSE.toString().equals(s))) return Boolean.FALSE;
        throw new ParseException("Not a boolean value", 0);
    }

    /**
     * replace all instances of oldString with newString in string.
     * string will be converted to StringBuilder, so effectively, in
     * the case of multiple invocations of this function, it is more
     * efficient not to use a String argument, raw.
     */
    public static String replace(@NotNull String string, @NotNull String oldString, @NotNull String newString) {
        // Three times the length is only a sizing guess. The builder grows if the replacements
        // need more.
        StringBuilder buffy = new StringBuilder(string.length() * 3);
        buffy.append(string);
        replace(buffy, oldString, newString);
        return new String(buffy);
    }

    /**
     * replace all instances of any of the instances of oldStrings with
     * the corresponding newString in string. all strings in oldStrings[] must
     * be unique.
     * <p>
     * string will be converted to StringBuilder, so effectively, in
     * the case of multiple invocations of this function, it is more
     * efficient not to use a String argument, raw.
     */
    public static String replace(
            String string,
            String[] oldStrings, String[] newStrings) {
        StringBuilder buffy = new StringBuilder(string.length() * 3);
        buffy.append(string);
        replace(buffy, oldStrings, newStrings);
        return new String(buffy);
    }

    /**
     * in place matching and replacement. replace all instances of
     * oldString with newString
     */
    public static void replace(@NotNull StringBuilder buf, @NotNull String oldString, @NotNull String newString) {
        int pos = 0;
        while ((pos = buf.indexOf(oldString, pos)) >= 0) {
            buf.replace(pos, pos + oldString.length(), newString);
            // The search resumes after the inserted text, so a newString containing oldString is
            // not replaced again. For example, "a" to "aa" on "a" gives "aa".
            pos += newString.length();
        }
    }

    /**
     * in place string replacement. replace all instances of any of the
     * instances of oldStrings with the corresponding newString in the buffer.
     * must be unique.
     */
    public static void replace(
            @NotNull StringBuilder buf,
            @NotNull String[] oldStrings, @NotNull String[] newStrings) {
        // A length mismatch is rejected before the buffer is changed.
        if (oldStrings.length != newStrings.length) throw new IllegalArgumentException(
                "old and new arrays must be the same length"
        );
        // Pairs are applied in order to the result of the earlier ones, so a later oldString can
        // match text an earlier newString inserted.
        for (int i = 0; i < oldStrings.length; i++) {
            replace(buf, oldStrings[i], newStrings[i]);
        }
    }

    @NotNull
    public static String strip(@NotNull String s, char c) {
        int len = s.length();
        StringBuilder buffy = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char current = s.charAt(i);
            if (current != c) buffy.append(current);
        }
        return buffy.toString();
    }

    @NotNull
    public static String sanitizeForJavaIdentifier(@NotNull CharSequence src) {
        return sanitizeForJavaIdentifier(src, false);
    }

    /**
     * @param src                    the character sequence to be made into a
     *                               valid java identifier
     * @param capitalizeOnSeparators when true, a valid character that follows an
     *                               underscore in the result is upper-cased.
     *                               Invalid characters are replaced by underscores.
     * @return the sanitized version of the identifier source.
     */
    @NotNull
    public static String sanitizeForJavaIdentifier(
            @NotNull CharSequence src,
            boolean capitalizeOnSeparators
    ) {
        StringBuilder dst = new StringBuilder(src.length());
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // The first character must be a valid identifier start and later ones identifier
            // parts. For example, "1a-b" gives "_a_b".
            boolean valid = (i == 0) ?
                    Character.isJavaIdentifierStart(c) :
                    Character.isJavaIdentifierPart(c);
            // dst holds one character per source character, so dst.charAt(i - 1) is the output for
            // the previous one. With capitalization on, "a-b" gives "a_B".
            if (capitalizeOnSeparators && (i > 0) && (dst.charAt(i - 1) == '_')) {
                dst.append(valid ? Character.toUpperCase(c) : '_');
            } else {
                dst.append(valid ? c : '_');
            }
        }
        /* post condition */
        String result = dst.toString();
        // This check runs only when assertions are enabled.
        assert PropertyName.isValid(result) :
                String.format("Should be a valid property name: '%s'", result);
        return result;
    }

    /**
     * Translates characters that may be valid in a name, but not in a file
     * name to percent encoding, and those characters that match the
     * regular expression [^a-zA-Z0-9\+%]
     *
     * @return a sanitized version of the name, or null upon encoding errors.
     * @see java.net.URLEncoder
     */
    public static String sanitizeForFileName(String name) {
        String filename = null;
        try {
            // URLEncoder turns spaces into '+' and unsafe characters into %XX. The loop then
            // hex-encodes what it leaves, in lowercase, such as '.', '-', '*' and '_'. For
            // example, "a.b" becomes "a%2eb".
            filename = URLEncoder.encode(name, CHARSET_UTF8);
            StringBuilder sb = new StringBuilder(filename.length());
            for (int i = 0; i < filename.length(); i++) {
                int codePoint = (int) filename.charAt(i);
                if (Character.isLetterOrDigit(codePoint) || codePoint == '+' || codePoint == '%') {
                    sb.appendCodePoint(codePoint);
                } else {
                    sb.append("%").append(Integer.toHexString(codePoint));
                }
            }
            filename = sb.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform. The method returns null if
            // encoding still fails.
            logger.log(Level.SEVERE, "error sanitizing name: " + name, e);
        }
        return filename;
    }

    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_ASCII = "US-ASCII";
    public static final String CHARSET_LATIN1 = "ISO-8859-1";
    public static final String CHARSET_LATIN1_WINDOWS = "windows-1252";

    public static String desanitizeFileName(String filename) {
        String name = null;
        try {
            // Turns '+' back into a space and decodes the %XX sequences, including lowercase ones.
            // For example, "a%2eb" gives "a.b".
            name = URLDecoder.decode(filename, CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            logger.log(Level.SEVERE, "error desanitizing name: " + name, e);
        }
        return name;
    }

}
