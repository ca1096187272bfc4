package com.ca.commons.undo;

/**
 * Exception class for undoable actions failing.
 */
public class UndoException extends Exception
{
    /**
     * Kept stable so serialized instances stay readable after changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null when built by the package-private constructors, so causedByAction() is false for
     * exceptions raised inside this package.
     */
    private final Undoable action;

    /**
     * False only through the (Exception, boolean) constructor, which UndoRollBackException uses;
     * every other constructor marks the state valid.
     */
    private final boolean stateValid;

    /**
     * Constructor.
     *
     * @param string error message
     */
    UndoException(String string)
    {
        super(string);
        stateValid = true;
        action = null;
    }

    /**
     * Constructor.
     *
     * @param ex base exception
     */
    UndoException(Exception ex)
    {
        super(ex);
        stateValid = true;
        action = null;
    }

    /**
     * Constructor.
     *
     * @param description message describing the action in which the exception occured
     * @param action undo action in which exception occured
     */
    public UndoException(String description, Undoable action)
    {
        super(description);
        this.action = action;
        stateValid = true;
    }

    /**
     * Constructor.
     *
     * @param ex base exception
     * @param valid valid state
     */
    UndoException(Exception ex, boolean valid)
    {
        super(ex);
        stateValid = valid;
        action = null;
    }

    /**
     * Constructor.
     *
     * @param ex base exception
     * @param action Undoable action in which exception occured
     */
    public UndoException(Exception ex, Undoable action)
    {
        super(ex);
        this.action = action;
        stateValid = true;
    }

    /**
     * Indicates that the exception was thrown by a specific undoable action (given by
     * {@link #getCauseAction()}).
     *
     * @return true if cause action is present otherwise false
     */
    public final boolean causedByAction()
    {
        return action != null;
    }

    /**
     * Returns the {@link Undoable} object which caused the exception.
     *
     * @return object causing exception or null if exception thrown in {@link Undoable#doit()} or {@link Undoable#undoit()} method
     */
    public final Undoable getCauseAction()
    {
        return action;
    }

    /**
     * Returns whether or not the object concerned is in a valid state.
     * <p>
     * For example, if the messages in a mailbox where being moved and the move failed, the mailbox would be in an invalid
     * state.  Proper handling of the exception would involve popping up a warning to the user indicating the mailbox is no longer
     * in its original state.  In this situation this method would return <code>false</code>.
     *
     * @return true if the object in a valid state, false if not
     */
    public final boolean isStateValid()
    {
        return stateValid;
    }

    @Override
    public String getMessage()
    {
        // An invalid state is also flagged in the text, so logs show it even when isStateValid()
        // is not checked. With a cause-only constructor the base message is the cause's
        // toString(), giving for example "java.io.IOException: disk full State Invalid".
        if (!stateValid)
            return super.getMessage() + " State Invalid";
        return super.getMessage();
    }
}
