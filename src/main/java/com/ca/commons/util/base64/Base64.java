package com.ca.commons.util.base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 encoding and decoding (white space is ignored when decoding).
 */
public final class Base64 {

    private Base64() {}

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * @throws Base64Exception if the text is not Base64.
     */
    public static byte[] decode(String text) throws Base64Exception {
        try {
            return java.util.Base64.getDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Base64Exception("invalid base64 data: " + e.getMessage(), e);
        }
    }

    /**
     * Decodes Base64 text held in bytes.
     *
     * @throws IllegalArgumentException if the text is not Base64.
     */
    public static byte[] decode(byte[] data, int offset, int len) {
        return java.util.Base64.getDecoder().decode(new String(data, offset, len, StandardCharsets.ISO_8859_1).replaceAll("\\s", ""));
    }
}
