package com.ca.commons.pool;

import org.jetbrains.annotations.NotNull;

/**
 * Runtime exception that wraps operations that may throw
 * an <code>InterruptedException</code>, but for which
 * <code>InterruptedException</code>s cannot be thrown.
 *
 */
public final class PoolInterruptedException extends PoolException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = 4467317950139954040L;

    /**
     * Construct <code>PoolInterruptedException</code> exception with
     * the <code>InterruptedException</code> leading to this exception.
     *
     * @param ex Interrupted exception.
     */
    public PoolInterruptedException(@NotNull final InterruptedException ex) {
        super(ex);
    }

    /**
     * Obtain underlying interrupted exception.
     *
     * @return  Interrupted exception.
     */
    public InterruptedException getInterruptedException() {
        return (InterruptedException) getCause();
    }
}
