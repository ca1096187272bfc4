package com.ca.commons.jndi.dsml;

/**
 * Exception reporting bad dsml filter string parsing
 */
public final class FilterException extends Exception {
    private static final long serialVersionUID = -7815099020284915516L;

    private final int index;
    private final char badChar;

    /**
     * Package-private, so only parsers in this package create it.
     */
    FilterException( final int index, final char badChar ){
        this.index = index;
        this.badChar = badChar;
    }

    @Override
    public String getMessage() {
        // For example, index 5 and ')' give "Unexpected character ) at index 5". The char is not
        // quoted.
        return "Unexpected character " + badChar + " at index " +index;
    }

    /**
     * Get the index at which the parse error occured.
     * @return error index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get the char which triggered the parse error.
     * @return unexpected char.
     */
    public char getUnexpectedChar() {
        return badChar;
    }
}
