package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.FList;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Fn2;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;

import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.List;

/**
 * This a skeleton implementation of a non-{@link java.util.RandomAccess} {@link LazyList}.
 * Decorator methods such as {@link #map(Fn)} and {@link #filter(Fn)} return live views
 * that apply their functions lazily.
 *
 * @param <A>   The type of value contained by the list.
 *
 * @see LazyList
 */
abstract class LazySequentialList<A> extends AbstractSequentialList<A> implements LazyList<A> {

    /**
     * Returns a lazy iterator built on this list's list iterator.
     *
     * @return  A lazy iterator.
     */
    @Override
    public LazyIterator<A> iterator() {
        // The identity function only adapts the type to LazyIterator; iteration still goes through
        // listIterator(), as AbstractSequentialList requires.
        return CACollections.liveTransform((Iterator<A>)listIterator(), Functions.identity());
    }

    /**
     * The mapped list is live; bFn runs on each access, not once per element.
     */
    public <B> LazyList<B> map(final Fn<? super A, B> bFn) {
        return CACollections.liveTransform(this, bFn);
    }

    /**
     * A live view: the predicate runs during iteration, so later changes to this list show
     * through.
     */
    public LazyIterable<A> filter(final Fn<? super A, Boolean> p) {
        return CACollections.liveFilter(this, p);
    }

    public Option<A> find(Fn<? super A, Boolean> p) {
        return CACollections.find(this, p);
    }

    public <B> LazyIterable<B> bind(Fn<? super A, ? extends Iterable<? extends B>> fn) {
        return LazyIterableImpl.bind(this, fn);
    }

    public void foreach(final Effect<? super A> effect) {
        CACollections.foreach(this, effect);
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
