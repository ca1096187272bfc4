package com.ca.commons.util;

/**
 * Exception indicating a problem generating a lazy value
 */
public final class LazyCreationException extends Exception {
    private static final long serialVersionUID = -7690128163998019070L;

    /**
     * Checked, so callers of valueWithFailure must handle a failed generator. The cause is the
     * generator's exception.
     */
    public LazyCreationException(final Throwable cause) {
        super(cause);
    }

    public LazyCreationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
