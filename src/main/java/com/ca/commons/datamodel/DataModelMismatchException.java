package com.ca.commons.datamodel;

/**
 * Exception to indicate that a datamodel item was not of the expected class.
 *
 */
public final class DataModelMismatchException extends DataModelException {

    private static final long serialVersionUID = 0L;

    /**
     * Constructs new exception with the given detail.
     *
     * @param name dotted name of the item
     * @param expectedType the expected type of the item
     * @param actualType  the type of the actual item
     */
    public DataModelMismatchException(final String name, final String expectedType, final DataModelItem actualType) {
        // For name a.b and expected type "class" the message is "Requested class a.b but got "
        // followed by the item's toString.
        super("Requested " + expectedType + ' ' + name + " but got " + actualType);
    }
}
