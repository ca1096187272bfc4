/*
 * Gives lazy iterators their map, filter, bind and foreach operations, so subclasses supply only
 * hasNext and next.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.Fn;

import java.util.Collections;
import java.util.Iterator;

/*
 * Base implementation of a lazy iterator providing the functional operations.
 */
abstract class LazyIteratorImpl<A> implements LazyIterator<A> {

    protected LazyIteratorImpl() {
    }

    public <B> LazyIterator<B> map(final Fn<? super A, B> fn) {
        return CACollections.liveTransform(this, fn);
    }

    public <B> LazyIterator<B> bind(final Fn<? super A, ? extends Iterator<? extends B>> fn) {
        return new LazyIteratorImpl<B>() {
            // This is initialized when bind is called, so the first outer element is read and fn
            // applied right away. An empty outer iterator gives an empty inner one.
            private Iterator<? extends B> currentIterator = LazyIteratorImpl.this.hasNext()
                    ? fn.apply(LazyIteratorImpl.this.next()) : Collections.<B>emptyList().iterator();

            public boolean hasNext() {
                // Empty inner iterators are skipped. For example, with an outer [a, b] where fn(a)
                // is empty, hasNext moves straight on to fn(b).
                while (!currentIterator.hasNext() && LazyIteratorImpl.this.hasNext()) {
                    currentIterator = fn.apply(LazyIteratorImpl.this.next());
                }
                return currentIterator.hasNext();
            }

            // Calls hasNext first so that it moves on past used-up inner iterators.
            public B next() {
                hasNext();
                return currentIterator.next();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public LazyIterator<A> filter(final Fn<? super A, Boolean> predicate) {
        return CACollections.liveFilter(this, predicate);
    }

    public void foreach(final Effect<? super A> effect) {
        CACollections.foreach(this, effect);
    }

}
