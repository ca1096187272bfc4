package com.ca.commons.util.base64;

/**
 * Thrown for data that is not valid Base64.
 */
public class Base64Exception extends Exception {

    private static final long serialVersionUID = -2456117958946233473L;

    public Base64Exception(String message) {
        super(message);
    }

    public Base64Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
