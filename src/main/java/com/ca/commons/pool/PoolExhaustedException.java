package com.ca.commons.pool;

/**
 * Runtime exception thrown when the {@link Pool} has been exhausted.
 *
 */
public final class PoolExhaustedException extends PoolException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = 1925993113163040278L;

    /**
     * Create <code>PoolExhaustedException</code> with a message
     * describing the name of the pool that is exhausted.
     *
     * @param message
     * @see Pool#getName()
     */
    public PoolExhaustedException(final String message) {
        super(message);
    }
}
