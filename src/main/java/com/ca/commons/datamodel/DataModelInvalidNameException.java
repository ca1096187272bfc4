package com.ca.commons.datamodel;

/**
 * Invalid datamodel name.
 *
 */
public class DataModelInvalidNameException extends DataModelException {

    private static final long serialVersionUID = 0L;
    private static final String msg = " is not a valid datamodel name because " +
        " it contains one or more '.' characters.";

    /**
     * Creates a new DataModelInvalidNameException for the given name.
     *
     * @param name The name that was considered invalid.
     */
    public DataModelInvalidNameException(final String name) {
        // For the name a.b the message reads: 'a.b' is not a valid datamodel name because it
        // contains one or more '.' characters.
        super("'" + name + "' " + msg);
    }
}
