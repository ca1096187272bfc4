package com.ca.commons.pool;

/**
 * <p>
 * Wrapper class for {@link com.ca.commons.pool.KeyedPooledObjectDelegate#createObject(Object)}
 * implementations to use in throwing exceptions in creating objects (otherwise Pool instances
 * would have to handle checked exceptions).
 * </p>
 *
 */
public final class PooledObjectCreationException extends PoolDelegateException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = -3051942270412467413L;

    /**
     * Construct <code>PooledObjectCreationException</code> exception
     * with the causing delegate exception.
     *
     * @param ex    Pooled object creation exception.
     */
    public PooledObjectCreationException(final Throwable ex) {
        super(ex);
    }

    /**
     * Construct <code>PooledObjectCreationException</code> exception
     * with an exception message.
     *
     * @param message
     */
    public PooledObjectCreationException(final String message) {
        super(message);
    }

    /**
     * Construct <code>PooledObjectCreationException</code> exception
     * with an exception message and causing delegate exception.
     *
     * @param message
     * @param ex    Pooled object creation exception.
     */
    public PooledObjectCreationException(final String message, final Throwable ex) {
        super(message, ex);
    }
}
