package com.ca.commons.datamodel;

/**
 * Base of the data model's exceptions.
 *
 */
public class DataModelException extends RuntimeException {

    /**
     * Fixed, so serialized instances stay readable while the class's fields are unchanged.
     */
    private static final long serialVersionUID = 0L;

    /**
     * @param message the detail message.
     */
    public DataModelException(final String message) {
        super(message);
    }

    /**
     * @param message the detail message.
     * @param cause The nested exception.
     */
    public DataModelException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause The nested exception.
     */
    public DataModelException(final Throwable cause) {
        super(cause);
    }
}
