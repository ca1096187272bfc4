package com.ca.commons.pool;

/**
 * <p>
 * Base class of the exceptions that pools throw.
 * </p>
 *
 */
public class PoolException extends RuntimeException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = 2263311469914101817L;

    /**
     * Construct <code>PoolException</code> exception with an exception message.
     *
     * @param message
     */
    public PoolException(final String message) {
        super(message);
    }

    /**
     * Construct <code>PoolException</code> exception with its cause.
     *
     * @param ex Cause.
     */
    public PoolException(final Throwable ex) {
        super(ex);
    }

    /**
     * Construct <code>PoolException</code> exception with an exception message and its cause.
     *
     * @param message
     * @param ex Cause.
     */
    public PoolException(final String message, final Throwable ex) {
        super(message, ex);
    }
}
