package com.ca.commons.pool;

/**
 * <p>
 * Wrapper class for {@link PooledObjectDelegate#destroyObject(Object)}
 * implementations to use in throwing exceptions in destroying objects (otherwise Pool instances
 * would have to handle checked exceptions).
 * </p>
 *
 */
public final class PooledObjectDestructionException extends PoolDelegateException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = -6333244113696334823L;

    /**
     * Construct <code>PooledObjectDestructionException</code> exception
     * with the delegate exception.
     *
     * @param ex    Pooled object destruction exception.
     */
    public PooledObjectDestructionException(final Throwable ex) {
        super(ex);
    }

    /**
     * Construct <code>PooledObjectDestructionException</code> exception
     * with an exception message.
     *
     * @param message
     */
    public PooledObjectDestructionException(final String message) {
        super(message);
    }

    /**
     * Construct <code>PooledObjectDestructionException</code> exception
     * with an exception message and delegate exception.
     *
     * @param message
     * @param ex    Pooled object destruction exception.
     */
    public PooledObjectDestructionException(final String message, final Throwable ex) {
        super(message, ex);
    }
}
