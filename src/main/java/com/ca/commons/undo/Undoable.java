package com.ca.commons.undo;

/**
 * Interface for undo/redo support.
 * <p>
 * It should be possible for the {@link #undoit()} and {@link #doit()} method to be called as many times as necessary.  There
 * should be no difference in the behaviour of repeated calls to either method after the initial one.  In fact, an undone
 * action can be redone and vice versa indefinitely.
 * <p>
 * Implmenters of the {@link Undoable} interface need to be aware of and should respect the following method call sequence:
 * 
 * <pre><code> 
 * Undoable a = new MyUndoableImplementation<br>
 * a.doit();
 * a.undoit(); // must be allowed
 * a.undoit(); // must again be allowed
 * a.doit();
 * a.doit();
 * a.undoit();
 * a.doit(); 
 * </code></pre>
 * 
 * <p>
 * There is no requirement that the undoit and doit methods are called the same number of times, or called alternately, or any
 * specific combination of calls to doit and undoit.   Implmenters must respect all possible combinations of calls and calling
 * sequences.
 */
public interface Undoable
{
    /**
     * Calling this method should create the intended effect of the action.
     * <p>
     * Should an exception occur during this method, then every effort must be made to roll back any changes that have been made.
     * When an exception is thrown, Undoable actions should return without making any changes.  If there is a subsequent attempt
     * to call doit or undoit, those calls should have the same effect as they had at the last invocation of those methods before
     * the initial failure.
     * 
     * <p>This method should be re-entrant over itself and the undoit method, for every number of calls.  In fact, a call to
     * {@link #undoit()} followed by a call to doit would have exactly the same effect as a call
     * to {@link #doit()} followed by {@link #undoit()}.  The methods should not "know" what state the implementing object is
     * in, and should rely on re-entrant behaviour when being called.
     * 
     * <p>For example, if a doit method is defined as:
     * 
     * <pre><code> 
     * public void doit() {<br>
     *    int c = getCount();<br>
     *    c++;<br>
     *    setCount(c);<br>
     * }<br>
     * </code></pre>

     * this method is not re-entrant when called in conjunction with the undoit method:
     * 
     * <pre><code> 
     * public void undoit() {<br>
     *    int c = getCount();<br>
     *    c--;<br>
     *    setCount(c);<br>
     * }<br>
     * </code></pre>

     * Specifically, after  an action    <code>action.undoit()</code> followed   by a call to              <code>action.doit()</code>,
     * the value of the count would be: <code>setCount(getCount() - 2 + 1)</code>, and not <code>setCount(getCount())</code> as required.
     * 
     *
     * @throws UndoException thrown if an error occurs
     */
    public abstract void doit() throws UndoException;

    /**
     * Calling this method should remove the intended effect of the action.
     * <p>
     * Should an exception occur during this method, then any exceptions should be handled and any changes to the state of the
     * object should be rolled back.  When an exception is thrown, Undoable actions should return without making any changes.  If
     * there is a subsequent attempt to call doit or undoit, those calls should have the same effect as they had at the last
     * invocation of those methods before the initial failure.
     * 
     * <p>This method should be re-entrant over itself and the {@link Undoable#doit doit} method, for every number of calls.  In fact, a call to
     * doit() followed by a call to undoit would have exactly the same effect as a call to undoit() followed by doit().   The
     * methods should not "know" what state the implementing object is in, and should rely on re-entrant behaviour when being
     * called.
     * 
     * <p>For example, if a undoit method is defined as:
     * 
     * <pre><code>
     * public void undoit() {<br>
     *    int c = getCount();<br>
     *    c--;<br>
     *    setCount(c);<br>
     * }<br>
     * </code></pre>
     * 
     * this method is not re-entrant when called in conjunction with the {@linkplain Undoable#doit doit} method:
     * 
     * <pre><code>
     * public void doit() {<br>
     *    int c = getCount();<br>
     *    c++;<br>
     *    setCount(c);<br>
     * }<br>
     * </code></pre>
     * 
     *  because after a doit => undoit you would get
     *   <i>getCount() - 1</i>, <i>getCount() - 1 + 1</i> => <i>getCount(), getCount()</i> when:
     *  <i>getCount() - 1</i>, <i>getCount()</i> => <i>getCount(), getCount() + 1</i> is required.
     * 
     *
     * @throws UndoException thrown if an error occurs
     */
    public abstract void undoit() throws UndoException;

    /**
     * Returns a textual description of this undoable action.
     *
     * @return description of the action
     */
    public abstract String getDescription();
}
