package com.ca.commons.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This set implementation contains no element (i.e., its {@link #size} method
 * always returns {@code 0}), and all the elements added to the set get
 * thrown away.
 */
final class TrashSet<E> extends AbstractSet<E> implements Serializable {

    private static final long serialVersionUID = 3169465730385315245L;

    /**
     * Holds no state, so one instance serves every element type.
     */
    private static final TrashSet<Object> instance = new TrashSet<Object>();

    @NotNull
    @SuppressWarnings("unchecked")
    static <E> Set<E> instance() {
        return (Set<E>) instance;
    }

    private TrashSet() {}

    /**
     * Discards the element.
     *
     * @return {@code false}: the set does not change.
     */
    public boolean add(E element) {
        return false;
    }

    @NotNull
    public Iterator<E> iterator() {
        return Collections.<E>emptySet().iterator();
    }

    public int size() {
        return 0;
    }
}
