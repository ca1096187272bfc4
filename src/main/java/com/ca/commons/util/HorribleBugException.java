/*
 * An unchecked exception whose three constructors pass a message, a cause or both straight to
 * RuntimeException.
 */
package com.ca.commons.util;

/**
 * I am a baaaaaaaaad bug. I should be fixed.
 */
public final class HorribleBugException extends RuntimeException {
    private static final long serialVersionUID = 1907377610197994039L;

    public HorribleBugException(final Throwable cause) {
        super(cause);
    }

    public HorribleBugException(final String message) {
        super(message);
    }

    public HorribleBugException(final String message, final Throwable cause) {
        super(message, cause);
    }


}
