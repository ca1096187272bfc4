/*
 * Round-trips a UTF-8 string through ByteData's Base64 encoding and decoding, with a line break in
 * the decoded text that decoding passes over, and checks that malformed Base64 raises
 * Base64Exception.
 */
package com.ca.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ca.commons.util.base64.Base64Exception;
import org.junit.Test;

public class ByteDataTest {

    @Test
    public void base64RoundTrip() throws Exception {
        ByteData data = ByteData.newByteData("hello, world".getBytes("UTF-8"));
        assertEquals("aGVsbG8sIHdvcmxk", data.base64());
        assertArrayEquals(data.copyBytes(), ByteData.decodeBase64("aGVsbG8s\nIHdvcmxk").copyBytes());
    }

    @Test
    public void badBase64IsRefused() {
        try {
            // The asterisk is outside the Base64 alphabet.
            ByteData.decodeBase64("not*base64");
            fail();
        } catch (Base64Exception expected) {
        }
    }
}
