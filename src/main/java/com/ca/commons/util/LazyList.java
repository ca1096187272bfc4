package com.ca.commons.util;

import com.ca.commons.functional.Fn;

import java.util.List;

/**
 * A List whose map result is itself a live List over this one.
 */
public interface LazyList<A> extends LazyCollection<A>, List<A> {

    /**
     * Apply the given function to all of the elements of this collection, creating a new collection
     *
     * @param fn The function to apply
     * @return A live List applying the given function to the elements of this Collection
     */
    <B> LazyList<B> map(Fn<? super A, B> fn);

    LazyIterator<A> iterator();
}
