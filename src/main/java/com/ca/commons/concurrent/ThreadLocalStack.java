package com.ca.commons.concurrent;

import com.ca.commons.util.ArrayStack;

import java.util.NoSuchElementException;
import java.util.Queue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thread-local stack
 */
public class ThreadLocalStack<T> {

    /**
     * Each thread has its own stack, created on first access through initialValue.
     */
    private final ThreadLocal<Queue<T>> threadLocalStack;

    @NotNull
    public static <T> ThreadLocalStack<T> newInstance(int initialSize) {
        return new ThreadLocalStack<T>(initialSize);
    }

    /**
     * Constructor
     * @param initialSize  initial capacity of the stack, so internal array will
     * be this size unless more elements are added
     */
    protected ThreadLocalStack(final int initialSize) {

        threadLocalStack = new ThreadLocal<Queue<T>>() {
            @Override
            @NotNull
            protected Queue<T> initialValue() {
                // Each thread gets a new stack of the given initial size on first use, including
                // after remove or peekCurrent discarded the old one.
                return ArrayStack.<T>newInstance(initialSize);
            }
        };

    }

    /**
     * add new element into thread-local stack
     * @param element element to be added into stack
     */
    public void add(@NotNull T element) {
        // Null is rejected only when assertions are enabled; peekCurrent treats a null result as
        // an empty stack.
        assert (element != null);
        threadLocalStack.get().offer(element);
    }

    /**
     * Removes last element from stack, clears stack if stack becomes empty
     * @return true if stack is empty after remove operation
     */
    public boolean remove() {
        Queue<T> queue = threadLocalStack.get();
        queue.remove();
        boolean empty = queue.isEmpty();
        if (empty) {
            // Discards the thread's stack once empty so an idle thread keeps none; the next access
            // creates a fresh one.
            threadLocalStack.remove();
        }
        return empty;
    }

    /**
     * Gets current element of stack, this is thread-local and there is no
     * way for an outside thread to get a reference to the stack of another
     * thread
     * @return  current thread's last stack element
     * @throws java.util.NoSuchElementException if stack is empty
     */
    @NotNull
    public T current() throws NoSuchElementException {
        return threadLocalStack.get().element();
    }

    /**
     * Gets current element of stack, this is thread-local and there is no
     * way for an outside thread to get a reference to the stack of another
     * thread
     * @return  current thread's last stack element or null if stack is empty
     */
    @Nullable
    public T peekCurrent() {
        T current = threadLocalStack.get().peek();
        if (current == null) {
            // get on a thread without a stack creates an empty one just to peek; it is discarded
            // again rather than left attached to the thread.
            threadLocalStack.remove();
        }
        return current;
    }

}
