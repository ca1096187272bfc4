package com.ca.commons.pool;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Runtime exception thrown when attempting to obtain a pooled object
 * time-out.
 *
 */
public final class PoolTimeoutException extends PoolException {

    /**
     * Version identifier for serialization.
     */
    private static final long serialVersionUID = 1009155945555014811L;

    /**
     * Pool object time-out.
     */
    private final long timeOut;

    /**
     * Time-unit for {@link PoolTimeoutException#timeOut} time-out.
     */
    @NotNull
    private final TimeUnit timeUnit;

    /**
     * Exception message.
     */
    private static final String MESSAGE =
            "Timed out waiting for an object to become available";

    /**
     * Construct <code>PoolTimeoutException</code> exception with a
     * pooled object time-out and associated time-unit.
     *
     * @param timeOut   Pool object time-out.
     * @param timeUnit  Time-unit for pooled object time-out.
     */
    public PoolTimeoutException(final long timeOut,
                                @NotNull final TimeUnit timeUnit) {

        super(MESSAGE);
        this.timeOut = timeOut;
        this.timeUnit = timeUnit;
    }

    /**
     * Accessor for pool object time-out.
     *
     * @return  Pool object time-out.
     */
    public long getTimeout() {
        return timeOut;
    }

    /**
     * Accessor for time-unit of pool object time-out.
     *
     * @return  Pool object time-out time-unit.
     */
    @NotNull
    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    @Override
    public String toString() {
        return String.format("%s, timeout = %,dms",
                             getMessage(),
                             timeUnit.toMillis(timeOut));
    }
}
