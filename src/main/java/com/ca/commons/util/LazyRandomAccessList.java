package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.FList;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Fn2;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;

import java.util.AbstractList;
import java.util.List;

/**
 * This is the random-access implementation of a {@link LazyList}. Decorator methods
 * which accept a function to apply across the list (such as {@link #filter(Fn)} or {@link #map(Fn)})
 * return live views that apply the function lazily.
 *
 * @param <A> The type of value contained by this list.
 *
 * @see     LazyList
 */
abstract class LazyRandomAccessList<A> extends AbstractList<A> implements LazyList<A> {

    /**
     * Returns a live view: the predicate runs only as the view is iterated, so later changes to
     * this list show through.
     */
    public LazyIterable<A> filter(final Fn<? super A, Boolean> booleanFn) {
        return CACollections.liveFilter(this, booleanFn);
    }

    public Option<A> find(Fn<? super A, Boolean> p) {
        return CACollections.find(this, p);
    }

    /**
     * The mapped list is live; bFn runs on each access, so it may run many times for one element.
     */
    public <B> LazyList<B> map(final Fn<? super A, B> bFn) {
        return CACollections.liveTransform(this, bFn);
    }

    public void foreach(final Effect<? super A> effect) {
        CACollections.foreach(this, effect);
    }

    /**
     * Returns a lazy iterator over the elements of this list.
     *
     * @return  A lazy iterator.
     */
    @Override
    public LazyIterator<A> iterator() {
        // Wraps the iterator inherited from AbstractList with the identity function, so callers
        // get a LazyIterator and elements are unchanged.
        return CACollections.liveTransform(super.iterator(), Functions.identity());
    }

    public <B> LazyIterable<B> bind(Fn<? super A, ? extends Iterable<? extends B>> fn) {
        return LazyIterableImpl.bind(this, fn);
    }

    public FList<A> asFList() {
        return LazyIterableImpl.asFList(this);
    }

    public List<A> asList() {
        return LazyIterableImpl.asList(this);
    }

    /**
     * Curried form: fn takes the accumulator and returns a function of the next element.
     */
    public <T> T foldLeft(Fn<T, Fn<A, T>> fn, T initialValue) {
        return CALists.foldLeft(fn, initialValue, this);
    }

    public <T> T foldLeft(Fn2<T, A, T> fn, T initialValue) {
        return CALists.foldLeft(fn, initialValue, this);
    }

}
