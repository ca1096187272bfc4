package com.ca.commons.pool;

/**
 * <p>
 * Wrapper class for {@link PooledObjectDelegate#passivateObject(Object)}
 * implementations to use in throwing exceptions in passivating objects (otherwise Pool instances
 * would have to handle checked exceptions).
 * </p>
 *
 */
public final class PooledObjectPassivationException extends PoolDelegateException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = 6497772689510666900L;

    /**
     * Construct <code>PooledObjectPassivationException</code> exception
     * with the causing delegate exception.
     *
     * @param ex    Pooled object passivation exception.
     */
    public PooledObjectPassivationException(final Throwable ex) {
        super(ex);
    }

    /**
     * Construct <code>PooledObjectPassivationException</code> exception
     * with an exception message.
     *
     * @param message
     */
    public PooledObjectPassivationException(final String message) {
        super(message);
    }

    /**
     * Construct <code>PooledObjectPassivationException</code> exception
     * with an exception message and causing delegate exception.
     *
     * @param message
     * @param ex                Pooled object passivation exception.
     */
    public PooledObjectPassivationException(final String message,
                                            final Throwable ex) {
        super(message, ex);
    }
}
