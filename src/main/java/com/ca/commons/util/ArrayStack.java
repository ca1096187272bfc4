package com.ca.commons.util;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Queue;

import org.jetbrains.annotations.Nullable;

/**
 * An implementation of a list, which acts like a stack (last in first out), which is also a queue, and uses an
 * {@link ArrayList} internally.  The head of the queue is the last element in the list.
 *
 * @param <E> type of elements
 */
public final class ArrayStack <E> extends ArrayList <E> implements Queue <E>
{
    private static final long serialVersionUID = -4833932670260814391L;

    /**
     * Creates a new {@link ArrayStack}.
     *
     * @param initialSize initial size of the collection
     * @param <T> type of objects
     * @return new {@link ArrayStack}
     */
    public static <T> ArrayStack <T> newInstance(final int initialSize)
    {
        // initialSize is the starting capacity, not a size; the new stack is always empty.
        return new ArrayStack <T> (initialSize);
    }

    private ArrayStack(int initialSize)
    {
        super(initialSize);
    }

    /**
     * Retrieves but does not remove the last item in the stack. ie the item at position n - 1 where n is the size of the stack.
     *
     * @return head of the stack
     * @throws NoSuchElementException stack is empty
     */
    public E element()
    {
        if (isEmpty())
            throw new NoSuchElementException();
        // The end of the list is the head, so stack operations never shift other elements.
        return get(size() - 1);
    }

    /**
     * Adds the given element to the head of the stack.
     *
     * @param e element to add
     * @return true
     */
    public boolean offer(E e)
    {
        // add() appends at the end, which is the head, so offer() pushes rather than enqueues.
        add(e);
        return true;
    }

    /**
     * Retrieves but does not remove the last item in the stack. ie the item at position n - 1 where n is the size of the stack.
     *
     * @return head of the stack or null if the stack is empty
     */
    @Nullable
    public E peek()
    {
        // ArrayList accepts null elements, so a null return can also mean the top element is null.
        if (isEmpty())
            return null;
        return get(size() - 1);
    }

    /**
     * Retrieves and removes the head of the queue, ie the last element pushed to the queue, which is also the item in the
     * position n - 1 where n is the size of the queue.  This method differs from {@link #remove()} in that {@link #remove()}
     * throws an exception if the stack is empty, whereas this method just returns null.
     *
     * @return head of queue or null if the queue is empty
     */
    @Nullable
    public E poll()
    {
        if (isEmpty())
            return null;
        // Removing the last index shifts nothing, so each poll() takes constant time.
        return remove(size() - 1);
    }

    /**
     * Removes and returns the last entry in the queue.
     *
     * @return last entry on queue
     */
    public E remove()
    {
        // Unlike poll(), an empty stack is an error here, as Queue.remove() requires.
        if (isEmpty())
            throw new NoSuchElementException();
        return remove(size() - 1);
    }
}
