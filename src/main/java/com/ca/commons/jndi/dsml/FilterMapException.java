package com.ca.commons.jndi.dsml;

/**
 * Exception thrown when mapping a filter fails.
 *
 */
public final class FilterMapException extends Exception {
    private static final long serialVersionUID = -671586431086745072L;

    private final String mapFrom;

    /**
     * Map exception with mapfrom string.
     * @param message message detailing the exception.
     * @param mapFrom which was being mapped when the exception occurred.
     */
    public FilterMapException( String message, String mapFrom ){
        super( message );
        this.mapFrom = mapFrom;
    }

    /**
     * Create an exception with a cause and mapfrom string.
     *
     * @param message message detailing the exception.
     * @param mapFrom which was being mapped when the exception occurred.
     * @param cause underlying cause.
     */
    public FilterMapException( String message, String mapFrom, Throwable cause ){
        super( message, cause );
        this.mapFrom = mapFrom;
    }

    @Override
    public String getMessage() {
        // For example, message "bad name" and mapFrom "cn" give "bad name, mapping from 'cn'". A
        // null mapFrom prints as 'null'.
        return super.getMessage() + ", mapping from '" + mapFrom + '\'';
    }

    public String getMapFrom() {
        return mapFrom;
    }
}
