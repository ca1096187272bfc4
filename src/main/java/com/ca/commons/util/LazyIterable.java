package com.ca.commons.util;

import com.ca.commons.functional.FList;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Fn2;
import com.ca.commons.functional.Option;

import java.util.List;

/**
 * An Iterable whose map, filter and bind return views that evaluate nothing until iterated. Find,
 * foldLeft, asList and asFList iterate at call time.
 */
public interface LazyIterable<A> extends Iterable<A>, FunctionalCollection<A> {

    LazyIterator<A> iterator();

    /**
     * Apply the given function to all of the elements of this collection, creating a new collection
     *
     * @param fn The function to apply
     * @return A live Collection applying the given function to the elements of this Collection
     */
    <B> LazyIterable<B> map(Fn<? super A, B> fn);

    /**
     * Return an Iterator containing only the elements of this Iterator which match the given predicate
     *
     * @param p The predicate to filter the Iterator by
     * @return The live Iterator containing only the elements of this Iterator which match the given predicate
     */
    LazyIterable<A> filter(Fn<? super A, Boolean> p);

    /**
     * Return an Option containing the first element that matches the given predicate or None if none match
     *
     * @param p The predicate to pass the elements of the list to
     * @return An Option with the first element to match the predicate or None if none do
     */
    Option<A> find(Fn<? super A, Boolean> p);

    <B> LazyIterable<B> bind(final Fn<? super A, ? extends Iterable<? extends B>> fn);

    /**
     * These copy the elements present at the time of the call, so later changes to the source do
     * not affect the result.
     */
    FList<A> asFList();

    List<A> asList();

    /**
     * Folds left from the beginning of the list with inner-most expression inital-value ...
     * <pre>
     * {@code (fold-left f init '(x y z))  => (f (f (f init x) y) z) }
     * </pre>
     */
    public <T> T foldLeft(Fn<T, Fn<A, T>> fn, T initialValue);

    /**
     * Folds left from the beginning of the list with inner-most expression inital-value ...
     * <pre>
     * {@code (fold-left f init '(x y z))  => (f (f (f init x) y) z) }
     * </pre>
     */
    public <T> T foldLeft(Fn2<T, A, T> fn, T initialValue);

}
