package com.ca.commons.undo;

/**
 * Exception thrown by {@link UndoQueue#doActions()} and {@link UndoQueue#undoActions()} when there is an error in one of the
 * actions and subsequent error in trying to roll-back the queue.
 */
public final class UndoRollBackException extends UndoException
{
    private static final long serialVersionUID = 842538540203007419L;

    private final UndoException orig;

    /**
     * Constructor that needs the original exception and the one thrown during a roll back.
     *
     * @param orig exception thrown by action
     * @param rollback exception thrown attempting to roll back action
     */
    UndoRollBackException(UndoException orig, UndoException rollback)
    {
        // The rollback failure becomes the cause and stateValid is false, so getMessage() ends
        // with " State Invalid"; the first failure is kept in orig.
        super(rollback, false);
        this.orig = orig;
    }
}
