package com.ca.commons.undo;

import java.util.LinkedList;
import java.util.List;

/**
 * A queue of actions implementing the Undoable interface, which when the {@link #doActions()} or {@link #undoActions()} method
 * is called will call the relevent method on each {@link Undoable} in the queue, in order.
 * <p>
 * If at any point, a failure occurs, all actions executed thus far would be undone in the order opposite to that in which
 * they were executed, before the exception is thrown to the calling method.
 * <p>
 * The queue of actions is executed on demand by the undo queue user, calling the doActions and undoActions methods.  An
 * alternative option exists for the undo queue user to execute the queue of actions one action at a time using the methods
 * doNextAction and undoNextAction.  The class UndoQueue uses an internal {@link List} object for holding the contained actions.
 */
public final class UndoQueue implements Undoable
{
    /**
     * Actions run in insertion order; indexes below next are the ones currently done.
     */
    private List<Undoable> actionList;

    /**
     * Index of the next action to do, from 0 to actionList.size(); undo works on next - 1.
     */
    private int next = 0;

    /** Constructs a new queue of actions implementing the {@link Undoable} interface that can be executed forwards to
     *  move the undo queue to a new state, or (un)executed backwards to move the undo queue to a previous state.
     */
    public UndoQueue()
    {
        actionList = new LinkedList<Undoable>();
    }

    /**
     * Adds an action to the queue.
     *
     * @param action action to add
     */
    public synchronized void addAction(Undoable action)
    {
        if (action == null)
            throw new IllegalArgumentException("action parameter cannot be null");
        // Appending leaves next unchanged, so an action added after doActions() has finished is
        // picked up by the next doActions() or doNextAction().
        actionList.add(action);
    }

    /**
     * Calls the doit() method on the next action in the queue.
     * <p>
     * If the next action in the queue throws an exception, the queue position is not advanced and the exception is
     * re-thrown to the calling method.  The calling method must roll-back the state of the queue accordingly.
     *
     * @return next executed undoable
     * @throws UndoException thrown from next action on undo queue
     */
    public synchronized Undoable doNextAction() throws UndoException
    {
        if (actionList.size() > 0 && next < actionList.size())
        {
            Undoable action = actionList.get(next);
            // next is advanced only after doit() returns, so a failing action is not counted as
            // done.
            action.doit();
            next++;
            return action;
        }
        return null;
    }

    /**
     * Calls the undoit() method on the previous action in the queue.
     *
     * @return Undoable that was undone
     * @throws UndoException thrown from next action on undo queue
     */
    public synchronized Undoable undoNextAction() throws UndoException
    {
        if (actionList.size() > 0 && next > 0)
        {
            Undoable action = actionList.get(next - 1);
            // next is moved back only after undoit() returns, so a failing undo leaves the action
            // counted as done.
            action.undoit();
            next--;
            return action;
        }
        return null;
    }

    /**
     * Calls the doit() method on each of the actions int he queue in sequence from the current point onward.
     * <p>
     * If any of the actions throws an exception, a rollback will be performed on all previous actions in the queue.  If this
     * rollback also fails, then an {@link UndoRollBackException} is thrown.  In the event that the rollback succeeds, the
     * original exception is rethrown to the calling method.  The calling method must roll-back the state of the queue
     * accordingly.
     *
     * @throws UndoException thrown if an error occurs
     */
    public synchronized void doActions() throws UndoException
    {
        // Placeholder; only doit() throws UndoException here, and by then i has been set to at
        // least next.
        int i = -666;
        try
        {
            int size = actionList.size();
            for (i = next; i < size; i++)
            {
                Undoable action = actionList.get(i);
                action.doit();
                next++;
            }
        }
        catch (UndoException ex)
        {
            if (i > 0) // rollback previous actions
            {
                try
                {
                    // The failing action i is not undone, because the Undoable contract requires a
                    // failing doit() to leave no changes. Undo runs from i - 1 down to index 0,
                    // which covers actions done before this call as well.
                    for (int j = i - 1; j >= 0; j--)
                    {
                        Undoable action = actionList.get(j);
                        action.undoit();
                        // next follows each successful undo, so if a rollback undo fails, next
                        // stays one past the action whose undo failed.
                        next--;
                    }
                }
                catch(UndoException ue)
                {
                    // Both the original and the rollback failure are kept, and the result reports
                    // an invalid state.
                    throw new UndoRollBackException(ex, ue);
                }
            }
            throw ex;
        }
    }

    /**
     * Calls the undoit() method on each of the actions int he queue in reverse sequence from the current point back to the 0th
     * item.
     * <p>
     * If any of the actions throws an exception, a rollback will be performed on all following actions in the queue.  If this
     * rollback also fails, then an {@link UndoRollBackException} is thrown.  In the event that the rollback succeeds, the
     * original exception is rethrown to the calling method.  The calling method must roll-back the state of the queue
     * accordingly.
     *
     * @throws UndoException thrown if an error occurs
     */
    public synchronized void undoActions() throws UndoException
    {
        int i = -666; // if this number shows up in errors, something is seriously wrong...
        // Only the actions done before this call are redone after a failed undo.
        int done = next;

        try
        {
            // Undo walks backwards from the last done action.
            for (i = next - 1; i >= 0; i--)
            {
                Undoable action = actionList.get(i);
                action.undoit();
                next--;
            }
        }
        catch (UndoException ex) // ok we got an error, and the action that threw the error has already rolled back itself.
        {
            // The failing action i is taken to have rolled itself back, so only actions above it
            // are redone, up to the last one that was done before this call.
            if (i < done - 1) // redo the following actions
            {
                try
                {
                    for (int j = i + 1; j < done; j++)
                    {
                        Undoable action = actionList.get(j);
                        action.doit();
                        next++;
                    }
                }
                catch(UndoException ue)
                {
                    throw new UndoRollBackException(ex, ue);
                }
            }
            throw ex;
        }
    }


    /* (non-Javadoc)
     * @see com.ca.commons.undo.Undoable#doit()
     */
    public void doit() throws UndoException
    {
        // Implementing Undoable lets a whole queue be added as a single action to another queue;
        // locking comes from doActions().
        doActions();
    }


    /* (non-Javadoc)
     * @see com.ca.commons.undo.Undoable#undoit()
     */
    public void undoit() throws UndoException
    {
        undoActions();
    }

    /* (non-Javadoc)
     * @see com.ca.commons.undo.Undoable#getDescription()
     */
    public String getDescription()
    {
        return "Queue of actions";
    }
}
