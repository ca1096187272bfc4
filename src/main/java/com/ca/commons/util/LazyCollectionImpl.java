/*
 * Supplies the LazyCollection operations on top of AbstractCollection, so subclasses provide only
 * iterator and size. Each operation passes this collection to a helper in CACollections,
 * LazyIterableImpl or CALists.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.FList;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Fn2;
import com.ca.commons.functional.Option;

import java.util.AbstractCollection;
import java.util.List;

/*
 * Default implementation of a lazy collection which uses AbstractCollection as a basis.
 */
abstract class LazyCollectionImpl<A> extends AbstractCollection<A> implements LazyCollection<A> {

    @Override
    public abstract LazyIterator<A> iterator();

    public <B> LazyCollection<B> map(final Fn<? super A, B> fn) {
        return CACollections.liveTransform(this, fn);
    }

    public <B> LazyIterable<B> bind(Fn<? super A, ? extends Iterable<? extends B>> fn) {
        return LazyIterableImpl.bind(this, fn);
    }

    public LazyIterable<A> filter(Fn<? super A, Boolean> p) {
        return CACollections.liveFilter(this, p);
    }

    public Option<A> find(Fn<? super A, Boolean> p) {
        return CACollections.find(this, p);
    }

    public void foreach(final Effect<? super A> effect) {
        CACollections.foreach(this, effect);
    }

    /**
     * This copies the elements into an FList in iteration order when called.
     */
    public FList<A> asFList() {
        return LazyIterableImpl.asFList(this);
    }

    /**
     * This makes an unmodifiable snapshot when called, so later changes to this collection are not
     * seen in it.
     */
    public List<A> asList() {
        return LazyIterableImpl.asList(this);
    }

    /**
     * The fold walks this collection once, in iterator order. For example, adding over [1,2,3]
     * from 0 gives 6.
     */
    public <T> T foldLeft(Fn<T, Fn<A, T>> fn, T initialValue) {
        return CALists.foldLeft(fn, initialValue, this);
    }

    public <T> T foldLeft(Fn2<T, A, T> fn, T initialValue) {
        return CALists.foldLeft(fn, initialValue, this);
    }

}
