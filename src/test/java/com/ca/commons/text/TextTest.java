/*
 * Checks the static helpers of StringUtil, LineProcessor with a prefix mapper and a regex mapper,
 * and RegexUtil's escaping, each by feeding small inputs and comparing exact outputs. Each failure
 * case calls fail() right after the call, so a normal return counts as an error.
 */
package com.ca.commons.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import com.ca.commons.functional.Effect;
import org.junit.Test;

public class TextTest {

    /** StringUtil's empty, join, replace, words, hex, booleans, e-mail, identifier and file-name helpers. */
    @Test
    public void strings() throws Exception {
        assertTrue(StringUtil.isStringEmpty(""));
        assertEquals(null, StringUtil.emptyToNull(""));
        assertEquals("1,null,3", StringUtil.joinArray(new Object[] {1, null, 3}, ","));
        assertEquals("a-b", StringUtil.joinCollection(Arrays.asList("a", "b"), "-"));
        assertEquals("xaaxaa", StringUtil.replace("xaxa", "a", "aa"));
        // Pairs are applied one after another to the running text: "a b c" becomes "# b c", then
        // "# b a", then "c b a".
        assertEquals("c b a", StringUtil.replace("a b c", new String[] {"a", "c", "#"}, new String[] {"#", "a", "c"}));
        assertEquals(Arrays.asList("one", "two", "three"), StringUtil.getWordsFromString(" one\ttwo  three "));
        assertEquals("three", StringUtil.getLastWord("one two three"));
        // Each byte becomes two upper-case hex digits, and parsing accepts either case.
        assertEquals("00AB7F", new String(StringUtil.bytesToHexChars(new byte[] {0, (byte) 0xAB, 0x7F})));
        assertArrayEquals(new byte[] {0, (byte) 0xAB, 0x7F}, StringUtil.hexCharsToBytes("00ab7F".toCharArray()));
        assertTrue(StringUtil.isTrue("YES") && StringUtil.isTrue("1") && !StringUtil.isTrue("0"));
        assertEquals(Boolean.FALSE, StringUtil.strictBooleanValueOf("false"));
        assertTrue(StringUtil.isEmailAddressValid(StringUtil.stripEmailAddress("<joe@example.com>")));
        assertFalse(StringUtil.isEmailAddressValid("joe at example.com"));
        // A leading digit and a hyphen each become an underscore; with true, the letter after the
        // hyphen is also upper-cased, giving "a_B".
        assertEquals("_a_b", StringUtil.sanitizeForJavaIdentifier("1a-b"));
        assertEquals("a_B", StringUtil.sanitizeForJavaIdentifier("a-b", true));
        // Of 16 digits, the first six and last three stay and the seven in between become dots.
        assertEquals("123456.......456", StringUtil.cutCreditCardNumber("1234567890123456"));
        String fileName = StringUtil.sanitizeForFileName("a b/c.d");
        // The sanitized name uses only letters, digits, plus and percent, and desanitizing gives
        // back the exact original.
        assertTrue(fileName, fileName.matches("[A-Za-z0-9+%]+"));
        assertEquals("a b/c.d", StringUtil.desanitizeFileName(fileName));
    }

    /** The strict and hex parsers refuse what they cannot read. */
    @Test
    public void strictParsersRefuseBadInput() {
        // Strict parsing is case sensitive and also refuses null with a ParseException.
        for (String bad : new String[] {"TRUE", "yes", null}) {
            try {
                StringUtil.strictBooleanValueOf(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
        try {
            // An odd number of hex digits cannot fill whole bytes, so it is refused.
            StringUtil.hexCharsToBytes("abc".toCharArray());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Search and replacement arrays of different lengths are refused.
            StringUtil.replace(new StringBuilder("x"), new String[] {"x"}, new String[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** LineProcessor feeds lines to mappers; RegexUtil escapes text for patterns and replacements. */
    @Test
    public void lineAndRegexHelpers() throws Exception {
        final List<String> out = new ArrayList<String>();
        final PrefixStringMapper unprefix = new PrefixStringMapper("# ");
        // In the replacement, the escaped dollar is a literal and $1 is the digits, so "5 USD"
        // becomes "$5".
        final RegexStringMapper dollars = new RegexStringMapper(Pattern.compile("(\\d+) USD"), "\\$$1");
        LineProcessor processor = new LineProcessor(new Effect<String>() {
            public void effect(String line) { out.add(dollars.apply(unprefix.apply(line))); }
        });
        BufferedReader reader = new BufferedReader(new StringReader("# costs 5 USD\nplain\n# 7 USD\n"));
        // Reads only two lines and leaves the third in the reader for processAll.
        processor.process(reader, 2);
        assertEquals(Arrays.asList("costs $5", "plain"), out);
        processor.processAll(reader);
        assertEquals("$7", out.get(2));

        String literal = "a.b*(c)$";
        assertTrue(Pattern.matches(RegexUtil.escapeForPattern(literal), literal));
        assertFalse(Pattern.matches(RegexUtil.escapeForPattern(literal), "aXb*(c)$"));
        // The escaping makes the dollar sign and backslash literal, so "$1\" comes out as typed
        // rather than as a group reference.
        assertEquals("cost: $1\\", Pattern.compile("X").matcher("cost: X").replaceAll(RegexUtil.escapeForReplace("$1\\")));
    }
}
