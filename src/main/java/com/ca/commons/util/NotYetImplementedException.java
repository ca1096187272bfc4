package com.ca.commons.util;

/**
 * This class can be thrown to indicate that part of a class is not yet implemented.
 * This represents a failure and is therefore a {@link RuntimeException}.<br>
 * Example usage:
 * <pre class="prettyprint">
 * public final class MyClass {
 *     public double expensiveMath(double number) {
 *         //TODO:  My method for expensive math isn't accurate.  I need to fix it.
 *         throw new NotYetImplementedException();
 *     }
 * }
 * </pre>
 */
public final class NotYetImplementedException extends RuntimeException {
    /**
     * Serial version is fixed so serialized instances stay readable when the class changes.
     */
    private static final long serialVersionUID = -7192662683661710899L;

    /**
     * This constructs the exception without an explanation.
     */
    public NotYetImplementedException() {}


    /**
     * This constructs the exception with a developer-targeted explanatory message.
     * @param message This is the explanatory message.
     */
    public NotYetImplementedException(final String message) {
        super(message);
    }
}
