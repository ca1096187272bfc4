package com.ca.commons.pool;

/**
 * <p>
 * Wrapper class for {@link com.ca.commons.pool.PooledObjectDelegate#activateObject(Object)}
 * implementations to use in throwing exceptions in activating objects (otherwise Pool instances
 * would have to handle checked exceptions).
 * </p>
 *
 */
public final class PooledObjectActivationException extends PoolDelegateException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = -7899770967669825621L;

    /**
     * Construct <code>PooledObjectActivationException</code> exception
     * with the causing delegate exception.
     *
     * @param ex    Pooled object activation exception.
     */
    public PooledObjectActivationException(final Throwable ex) {
        super(ex);
    }

    /**
     * Construct <code>PooledObjectActivationException</code> exception
     * with an exception message.
     *
     * @param message
     */
    public PooledObjectActivationException(final String message) {
        super(message);
    }

    /**
     * Construct <code>PooledObjectActivationException</code> exception
     * with an exception message and causing delegate exception.
     *
     * @param message
     * @param ex    Pooled object activation exception.
     */
    public PooledObjectActivationException(final String message, final Throwable ex) {
        super(message, ex);
    }
}
