package com.ca.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NetTest {

    /** ByteRange.main prints the ranges of a range set; the getters and Content-Range agree. */
    @Test
    public void byteRanges() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            ByteRange.main(new String[] {"0-99,200-,-50", "1000"});
        } finally {
            System.setOut(old);
        }
        assertEquals("Range 0: 0-99|Range 1: 200-999|Range 2: 950-999|Total range length = 950",
                out.toString().trim().replaceAll("\\R", "|"));

        ByteRange range = new ByteRange("9500-20000", 10000);
        assertEquals(1, range.getNumberRanges());
        assertEquals(500, range.getRangeLength(0));
        assertEquals("bytes 9500-9999/10000", range.getContentRangeHeader(0));
    }

    /** Entries that are unreadable, reversed or past the end are dropped; a suffix longer than the entity is cut. */
    @Test
    public void badRangesAreDropped() {
        ByteRange range = new ByteRange("x,5-2,1000-,-5000", 1000);
        assertEquals(1, range.getNumberRanges());
        assertEquals("bytes 0-999/1000", range.getContentRangeHeader(0));
        assertEquals(1000, range.getTotalRangeLength());
        try {
            range.getStartOffset(1);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    /** URL encoding with the default rules, '+' for spaces, escaped slashes and extra unsafe characters. */
    @Test
    public void urlEncoding() {
        assertEquals("a%20b/c.d%3F%3D%22", CAURLEncoder.encodeDefault("a b/c.d?=\""));
        assertEquals("a+b%2Fc%26", new CAURLEncoder(true, true, '&').encode("a b/c&"));
        assertEquals("x%40y&z", CAURLEncoder.encode("x@y&z", false, false, '@'));
    }

    /** A non-ASCII symbol is escaped as all bytes of its UTF-8 form, also outside the BMP. */
    @Test
    public void urlEncodingOfNonAsciiSymbols() {
        assertEquals("5%E2%82%AC", CAURLEncoder.encodeDefault("5\u20AC"));
        assertEquals("%F0%9F%98%80", CAURLEncoder.encodeDefault("\uD83D\uDE00"));
    }
}
