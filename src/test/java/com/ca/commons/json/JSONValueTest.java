/*
 * Checks JSONValue parsing and printing. The default parse sorts object keys and the ordered parse
 * keeps input order. Compact and pretty output are checked along with escapes and how numbers
 * print, and malformed input must give a message with its line and column.
 */
package com.ca.commons.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class JSONValueTest {

    /**
     * Keys appear out of alphabetical order, so the sorted and ordered parses differ; the string
     * holds every JSON escape, and the array holds an exponent number and an empty array.
     */
    private static final String TEXT =
        "{\"z\": [1, -2.5e3, true, false, null, []],\n \"a\": {\"s\": \"q\\\"\\\\\\/\\b\\f\\n\\r\\t\\u00e9\"}, \"m\": {}}";

    @Test
    public void parseAndPrintBack() throws Exception {
        JSONValue sorted = JSONValue.jsonParse(TEXT);
        assertEquals(JSONType.OBJECT, sorted.getType());
        // The default parse gives OBJECT, and its key set iterates sorted: a, m, z.
        assertEquals(Arrays.asList("a", "m", "z"), Arrays.asList(sorted.objectValue().keySet().toArray()));
        assertEquals("q\"\\/\b\f\n\r\t\u00e9", sorted.objectValue().get("a").objectValue().get("s").stringValue("-"));
        assertEquals("{\"a\":{\"s\":\"q\\\"\\\\/\\b\\f\\n\\r\\t\u00e9\"},\"m\":{},\"z\":[1,-2500.0,true,false,null,[]]}",
            sorted.toJSONString());

        JSONValue ordered = JSONValue.jsonParse(TEXT, true);
        assertEquals(JSONType.OBJECTORDERED, ordered.getType());
        StringWriter pretty = new StringWriter();
        // Pretty output indents four spaces per level and puts the opening and closing brackets of
        // an empty container on separate lines.
        ordered.write(new PrintWriter(pretty), true);
        assertEquals("{\n    \"z\": [\n        1,\n        -2500.0,\n        true,\n        false,\n        null,\n"
            + "        [\n        ]\n    ],\n    \"a\": {\n        \"s\": \"q\\\"\\\\/\\b\\f\\n\\r\\t\u00e9\"\n    },\n"
            + "    \"m\": {\n    }\n}", pretty.toString().replace(System.lineSeparator(), "\n"));
        // Pretty output must parse back to a value equal to the ordered one.
        assertEquals(ordered, JSONValue.jsonParse(pretty.toString(), true));
    }

    @Test
    public void numbersPrintTheirWholeValue() throws Exception {
        JSONValue parsed = JSONValue.jsonParse("[3.14159265, 12345678901234567890, -0, 1E-7]");
        // Every digit is kept: 3.14159265 stays whole, the 20-digit integer is not rounded, -0
        // prints as 0 and 1E-7 prints as 1.0E-7.
        assertEquals("[3.14159265,12345678901234567890,0,1.0E-7]", parsed.toJSONString());
        assertEquals(parsed, JSONValue.jsonParse(parsed.toJSONString()));
        assertEquals("[1.5,0.25,7]", JSONValue.jsonArray(JSONValue.jsonNumber(new BigDecimal("1.5")),
            JSONValue.jsonNumber(0.25f), JSONValue.jsonNumber(BigInteger.valueOf(7))).toJSONString());
    }

    @Test
    public void badJsonGivesLineAndColumn() {
        String[][] cases = {
            {"", "Unexpected end of input", "1", "1"},
            {"{\"a\":1,}", "Unexpected '}'", "1", "8"},
            {"[1 2]", "Unexpected '2'", "1", "4"},
            {"{\n  \"a\" 1}", "Unexpected '1'", "2", "7"},
            {"{\"a\":[1,2}", "Unexpected '}'", "1", "10"},
            {"[1,\r\n tru]", "Bad literal, expected true", "2", "5"},
            {"[\"abc", "Unterminated string", "1", "2"},
            {"\"a\\q\"", "Bad escape in string", "1", "4"},
            {"\"\\u12g4\"", "Bad \\u escape in string", "1", "6"},
            {"\"a\tb\"", "Control character U+0009 in string", "1", "3"},
            {"[\"x\n\"]", "Control character U+000A in string", "1", "4"},
            {"[\"x\r\"]", "Control character U+000D in string", "1", "4"},
            {"[-]", "Bad number", "1", "3"},
            {"01", "Unexpected '1'", "1", "2"},
            {"1 2", "Unexpected '2'", "1", "3"},
            {"[1]]", "Unexpected ']'", "1", "4"},
        };
        for (String[] c : cases) {
            try {
                JSONValue.jsonParse(c[0]);
                fail("parsed: " + c[0]);
            } catch (JSONParseException e) {
                assertEquals(c[0], c[1] + " at line " + c[2] + " column " + c[3], e.getMessage());
                assertEquals(Integer.parseInt(c[2]), e.line);
            }
        }
    }
}
