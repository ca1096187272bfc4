/*
 * Signals an illegal property name and carries the offending name and, when known, the bean class
 * name as public fields, which getMessage appends to the base message.
 */
package com.ca.commons.beans;

/**
 * Thrown when a property name is illegal.
 */
public final class IllegalPropertyNameException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    // ----------------------------------------------------------------------

    public final String propertyName;
    public final String beanClassName;

    public IllegalPropertyNameException(String msg, String propertyName, String beanClassName) {
        super(msg);
        assert propertyName != null;
        this.propertyName = propertyName;
        this.beanClassName = beanClassName;
    }

    @Override
    public String getMessage() {
        // For example, message "bad", name "x" and class "Foo" give: bad, property name 'x', bean
        // class = Foo.
        final StringBuffer buf = new StringBuffer(80).append(super.getMessage())
                .append(", ").append("property name '").append(propertyName).append('\'');
        if (beanClassName != null) buf.append(", bean class = ").append(beanClassName);
        return buf.toString();
    }

}
