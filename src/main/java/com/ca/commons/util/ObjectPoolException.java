package com.ca.commons.util;

/**
 * This exception is thrown whenever a pool cannot give back a resource.
 */
@Deprecated
public class ObjectPoolException extends Exception {
    /**
     * Serial version is set by hand. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1;

    /**
     * This constructs the exception with no message or cause.
     */
    public ObjectPoolException() {}

    /**
     * Create a new exception with the given message.
     *
     * @param s The message.
     */
    public ObjectPoolException(String s) {
        super(s);
    }

    /**
     * Create a new exception with the given base {@link Throwable}.
     *
     * @param base The throwable cause.
     */
    public ObjectPoolException(Throwable base) {
        // Throwable fills the message from base.toString() when only a cause is given.
        super(base);
    }

    /**
     * Create a new exception with the given message and base {@link Throwable}.
     *
     * @param message The message.
     * @param cause The throwable cause.
     */
    public ObjectPoolException(String message, Throwable cause) {
        super(message, cause);
    }
}
