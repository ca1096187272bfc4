/*
 * Base for lazy iterables whose subclasses supply only iterator(). Every other operation delegates
 * to the static helpers here or to CACollections and CALists. The static bind, asFList and asList
 * helpers are shared with LazyCollectionImpl.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.FBuffer;
import com.ca.commons.functional.FList;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Fn2;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class LazyIterableImpl<A> implements LazyIterable<A> {

    static <A, B> LazyIterable<B> bind(final LazyIterable<A> src, final Fn<? super A, ? extends Iterable<? extends B>> fn) {
        // Each call to iterator() starts a fresh iterator of src and binds it with fn followed by
        // Iterable.iterator. As a result, fn runs again on every traversal, one element at a time
        // as the result is consumed.
        return new LazyIterableImpl<B>() {
            public LazyIterator<B> iterator() {
                return src.iterator().bind(Functions.compose(new Fn<Iterable<? extends B>, Iterator<? extends B>>() {
                    @NotNull
                    public Iterator<? extends B> apply(@NotNull final Iterable<? extends B> bLazyIterable) {
                        return bLazyIterable.iterator();
                    }
                }, fn));
            }
        };
    }

    static <A> FList<A> asFList(final Iterable<A> i) {
        final FBuffer<A> buf = FBuffer.empty();
        // Elements are appended in iteration order, so the FList keeps the source order.
        for (final A a : i) buf.append(a);
        return buf.toFList();
    }

    static <A> List<A> asList(final Iterable<A> i) {
        // This copies into a LinkedList and then wraps it as unmodifiable, giving a snapshot that
        // is not tied to the source.
        final List<A> l = new LinkedList<A>();
        for (final A a : i) l.add(a);
        return Collections.unmodifiableList(l);
    }

    protected LazyIterableImpl() {
    }

    public <B> LazyIterable<B> map(final Fn<? super A, B> fn) {
        return CACollections.liveTransform(this, fn);
    }

    public <B> LazyIterable<B> bind(Fn<? super A, ? extends Iterable<? extends B>> fn) {
        return bind(this, fn);
    }

    public LazyIterable<A> filter(final Fn<? super A, Boolean> p) {
        return CACollections.liveFilter(this, p);
    }

    public Option<A> find(Fn<? super A, Boolean> p) {
        return CACollections.find(this, p);
    }

    public void foreach(final Effect<? super A> effect) {
        CACollections.foreach(this, effect);
    }

    public FList<A> asFList() {
        return asFList(this);
    }

    public List<A> asList() {
        return asList(this);
    }

    public <T> T foldLeft(Fn<T, Fn<A, T>> fn, T initialValue) {
        return CALists.foldLeft(fn, initialValue, this);
    }

    public <T> T foldLeft(Fn2<T, A, T> fn, T initialValue) {
        return CALists.foldLeft(fn, initialValue, this);
    }
}
