package com.ca.commons.jndi.beans;

/**
 * Thrown to indicate an error in creating or configuring a
 * {@link JNDIBeanStore} object.
 */
public final class JNDIBeanStoreConfigException extends JNDIBeanStoreException {

    /**
     * Keep fixed so serialized instances stay readable by this class.
     */
    private static final long serialVersionUID = -1866076213993592933L;

    /**
     * Constructs a JNDIBeanStoreConfigException with the specified
     * detail message.
     *
     * @param msg the detail message
     */
    public JNDIBeanStoreConfigException(final String msg) {
        super(msg);
    }

    /**
     * Constructs a JNDIBeanStoreConfigException from another Throwable.
     * The cause is initialised with the specified cause.
     *
     * @param msg   the detail message
     * @param cause the cause
     */
    public JNDIBeanStoreConfigException(String msg, final Throwable cause) {
        // The base class attaches the cause through initCause.
        super(msg, cause);
    }

    /**
     * Constructs a JNDIBeanStoreConfigException from another
     * Throwable.  The cause is initialised with the specified cause.
     * @param cause the cause
     */
    public JNDIBeanStoreConfigException(final Throwable cause) {
        // The message is taken from the cause, so cause must not be null.
        super(cause);
    }

}
