package com.ca.commons.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This list implementation contains no element (i.e., its {@link #size} method
 * always returns {@code 0}), and all the elements added to the list get
 * thrown away.
 */
final class TrashList<E> extends AbstractList<E> implements RandomAccess, Serializable {

    private static final long serialVersionUID = -8799672534431074972L;

    /**
     * Holds no state, so one instance serves every element type.
     */
    private static final TrashList<Object> instance = new TrashList<Object>();

    // Suppresses unchecked warning.
    @NotNull
    @SuppressWarnings("unchecked")
    static <E> List<E> instance() {
        // The unchecked cast holds because nothing is stored: get only ever returns null.
        return (List<E>) instance;
    }

    private TrashList() {}

    /**
     * Returns null for any element.
     *
     * @param index Ignored.
     * @return {@code null}.
     */
    @Nullable
    public E get(int index) {
        return null;
    }

    /**
     * Returns {@code 0}.
     *
     * @return {@code 0}.
     */
    public int size() {
        // Always 0, so iteration and contains see nothing. AbstractList routes add(E) to add(0,
        // e), which drops the element.
        return 0;
    }

    /**
     * Does nothing.
     *
     * @param index The index to add the element to.
     * @param element The element to add.
     */
    public void add(int index, E element) {}

    /**
     * Throws an ArrayIndexOutOfBoundsException.
     *
     * @param index The index to set the element.
     * @param element The element to set.
     * @return Nothing.
     */
    @Nullable
    public E set(int index, E element) {
        // With size 0 every index is out of range.
        throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Throws an ArrayIndexOutOfBoundsException.
     *
     * @param index The index to remove.
     * @return Nothing.
     */
    public E remove(int index) {
        throw new ArrayIndexOutOfBoundsException(index);
    }
}
