package com.ca.commons.jndi.beans;

import javax.naming.NamingException;

/**
 * The base class for {@link JNDIBeanStore} exceptions.
 */
public class JNDIBeanStoreException extends NamingException {

    /**
     * Keep fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -4846764801409503737L;

    /**
     * Constructs a JNDIBeanStoreException with null as its error detail
     * message.
     */
    public JNDIBeanStoreException() {
    }

    /**
     * Constructs a JNDIBeanStoreException with the specified detail message.
     *
     * @param msg the detail message
     */
    public JNDIBeanStoreException(final String msg) {
        super(msg);
    }

    /**
     * Constructs a JNDIBeanStoreException from another Throwable.  The
     * cause is initialised with the specified cause.
     *
     * @param msg   the detail message
     * @param cause the cause
     */
    public JNDIBeanStoreException(String msg, final Throwable cause) {
        super(msg);
        // NamingException has no constructor that takes a cause, so the cause is attached
        // afterwards.
        initCause(cause);
    }

    /**
     * Constructs a JNDIBeanStoreException from another Throwable.  The
     * cause is initialised with the specified cause and the detail message
     * is set to <code>cause.getMessage()</code>.
     *
     * @param cause the cause
     */
    public JNDIBeanStoreException(final Throwable cause) {
        // A null cause throws NullPointerException here. A cause without a message gives a null
        // detail message.
        super(cause.getMessage());
        initCause(cause);
    }
}
