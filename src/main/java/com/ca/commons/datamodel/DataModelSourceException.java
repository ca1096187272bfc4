package com.ca.commons.datamodel;

/**
 * Datamodel exception for problems reading segment source data.
 *
 */
public final class DataModelSourceException extends DataModelException {

    /**
     * Fixed, so serialized instances stay readable while the class's fields are unchanged.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Creates a new datamodel segment source exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public DataModelSourceException(final String message) {
        super(message);
    }

    /**
     * Creates a new datamodel segment source exception with the specified detail message
     * and cause.
     *
     * @param message the detail message.
     * @param cause The nested exception.
     */
    public DataModelSourceException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new datamodel segment source exception with the specified cause.
     *
     * @param cause The nested exception.
     */
    public DataModelSourceException(final Throwable cause) {
        super(cause);
    }
}
