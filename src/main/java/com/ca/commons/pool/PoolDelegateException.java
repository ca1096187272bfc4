package com.ca.commons.pool;

/**
 * <p>
 * Subclassable exception wrapper class for use by {@link PooledObjectDelegate}
 * implementations which typically return checked exceptions in creating,
 * activating, passivating and destroying objects, but {@link Pool}s are unable
 * to handle checked exceptions.
 * </p>
 *
 */
public abstract class PoolDelegateException extends PoolException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = 5744784426797312114L;

    /**
     * Construct <code>PoolDelegateException</code> exception with
     * delegate exception.
     *
     * @param ex Delegate exception.
     */
    protected PoolDelegateException(final Throwable ex) {
        super(ex);
    }

    /**
     * Construct <code>PoolDelegateException</code> exception with an
     * exception message.
     *
     * @param message
     */
    protected PoolDelegateException(final String message) {
        super(message);
    }

    /**
     * Construct <code>PoolDelegateException</code> exception with an
     * exception message and delegate exception.
     *
     * @param message
     * @param ex Delegate exception.
     */
    protected PoolDelegateException(final String message, final Throwable ex) {
        super(message, ex);
    }
}
