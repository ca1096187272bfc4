/*
 * Implements an immutable singly linked list as a chain of Cons cells ending in one shared empty
 * Nil instance, usable both as a java.util.Collection and as a Functor. Most operations walk the
 * chain from head to tail in a loop that stops at isEmpty. Those that produce a new list collect
 * their results in an FBuffer and finish with toFList. Every Collection mutator throws
 * UnsupportedOperationException, but Cons keeps its tail in a non-final field that code in this
 * package can relink through changeTail.
 */
package com.ca.commons.functional;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FList<E> implements Collection<E>, Functor<E> {

    /**
     * The one empty list, shared by every element type because it never holds an element; nil()
     * casts it to the requested type.
     */
    private static final FList<Object> nil = new Nil<>();

    @NotNull
    @SuppressWarnings({"unchecked"})
    public static <E> FList<E> nil() {
        return (FList<E>) nil;
    }

    @NotNull
    @SuppressWarnings({"unchecked"})
    public static <E> FList<E> flist(@NotNull Iterable<? extends E> elements) {
        // The source is iterated once, right here, so the elements are taken as they stand at this
        // call.
        final FBuffer<E> buf = FBuffer.empty();
        for (E e : elements)
            buf.append(e);
        return buf.toFList();
    }

    @NotNull
    public static <E> FList<E> flist(E ... elements) {
        // A null varargs array, as from flist((Object[]) null), gives the empty list instead of
        // reaching Arrays.asList.
        if (elements == null)
            return nil();
        return flist(Arrays.asList(elements));
    }

    @NotNull
    public static <E> FList<E> cons(@NotNull E head, @NotNull FList<E> tail) {
        return new Cons<>(head, tail);
    }

    /**
     * The returned function prepends the captured element to whatever list it is given, e.g.
     * fnCons(0) applied to [1, 2] gives [0, 1, 2].
     */
    public static <E> Fn<FList<E>, FList<E>> fnCons(final E e) {
        return new Fn<FList<E>, FList<E>>() {
            @NotNull
            public FList<E> apply(@NotNull FList<E> es) {
                return FList.cons(e, es);
            }
        };
    }

    /**
     * Lifts an element function to a whole-list function by delegating to map.
     */
    @NotNull
    public static <F, T> Fn<FList<F>, FList<T>> fnMap(@NotNull final Fn<F, T> f) {
        return new Fn<FList<F>, FList<T>>() {
            @NotNull
            public FList<T> apply(@NotNull FList<F> flist) {
                return flist.map(f);
            }
        };
    }

    /**
     * The returned function gives the first element as an Option, and none for an empty list.
     */
    public static <A> Fn<FList<A>, Option<A>> fnHead() {
        return new Fn<FList<A>, Option<A>>() {
            @NotNull
            public Option<A> apply(@NotNull FList<A> as) {
                return as.toOption();
            }
        };
    }


    /**
     * Appends each iterable in argument order into one buffer; with no arguments nothing is
     * appended.
     */
    @SuppressWarnings({"unchecked"})
    public static <A> FList<A> cat(final Iterable<? extends A>...iterables) {
        final FBuffer<A> b = FBuffer.empty();
        for (final Iterable<? extends A> i: iterables)
            b.append(i);
        return b.toFList();
    }

    /**
     * Package-private, so only classes in this package, such as Cons and Nil, can subclass.
     */
    FList() {}

    @NotNull
    public abstract E head();

    @NotNull
    public abstract FList<E> tail();

    /**
     * Calls the effect once per element, from head to tail; for an empty list it is never called.
     */
    public void foreach(@NotNull Effect<? super E> effect) {
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            effect.effect(xs.head());
        }
    }

    /**
     * Calls the conversion once per element in list order and collects the results in a new list;
     * the receiver's cells are not touched.
     */
    @NotNull
    public <T> FList<T> map(@NotNull Fn<? super E, ? extends T> conversion) {
        FBuffer<T> buffer = FBuffer.empty();
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            buffer.append(conversion.apply(xs.head()));
        }
        return buffer.toFList();
    }

    /**
     * Keeps the elements the predicate accepts, e.g. [1, 2, 3, 4] with an even test gives [2, 4].
     * The Boolean result is auto-unboxed, so a predicate returning null throws
     * NullPointerException.
     */
    @NotNull
    public FList<E> filter(@NotNull Fn<? super E, Boolean> predicate) {
        FBuffer<E> buffer = FBuffer.empty();
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            final E x = xs.head();
            if (predicate.apply(x))
                buffer.append(x);
        }
        return buffer.toFList();
    }

    /**
     * Drops the elements the predicate accepts by filtering with its negation. This overloads
     * Collection.remove(Object), which throws instead.
     */
    @NotNull
    public FList<E> remove(@NotNull Fn<? super E, Boolean> predicate) {
        return filter(Functions.not(predicate));
    }

    /**
     * Each element yields a whole list, and those lists are appended in order, e.g. x -> [x, x]
     * over [1, 2] gives [1, 1, 2, 2].
     */
    @NotNull
    public <T> FList<T> bind(@NotNull Fn<? super E, FList<T>> f) {
        FBuffer<T> buffer = FBuffer.empty();
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            buffer.append(f.apply(xs.head()));
        }
        return buffer.toFList();
    }

    /**
     * Returns at the first match, so the predicate is not called on later elements; gives none
     * when nothing matches or the list is empty.
     */
    @NotNull
    public Option<E> findFirst(@NotNull Fn<? super E, Boolean> pred) {
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            final E x = xs.head();
            if (pred.apply(x))
                return Option.some(x);
        }
        return Option.none();
    }

    /**
     * Threads an accumulator from left to right: with acc -> e -> acc + e, start 0 and [1, 2, 3],
     * x goes 0, 1, 3, 6. An empty list returns start unchanged.
     */
    @NotNull
    public <T> T foldLeft(@NotNull Fn<T, ? extends Fn<? super E, T>> f, @NotNull T start) {
        T x = start;
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            x = f.apply(x).apply(xs.head());
        }
        return x;
    }

    /**
     * Curries the two-argument function and delegates to the curried foldLeft.
     */
    @NotNull
    public <T> T foldLeft(@NotNull Fn2<T, ? super E, T> f, @NotNull T start) {
        return foldLeft(Functions.curry(f), start);
    }

    /**
     * Folds from the right by recursion: [1, 2] gives f(1)(f(2)(start)). It recurses once per
     * element, so stack depth grows with list length, unlike the loop in foldLeft.
     */
    @NotNull
    public <T> T foldRight(@NotNull Fn<? super E, Fn<T, T>> f, @NotNull T start) {
        return isEmpty() ? start : f.apply(head()).apply(tail().foldRight(f, start));
    }

    @NotNull
    public <T> T foldRight(@NotNull Fn2<? super E, T, T> f, @NotNull T start) {
        return foldRight(Functions.curry(f), start);
    }

    @NotNull
    public Option<E> toOption() {
        return isEmpty() ? Option.<E>none() : Option.some(head());
    }

    /**
     * Prepends in constant time; the new cell points at this list, so the new and old lists share
     * every existing cell.
     */
    @NotNull
    public FList<E> cons(@NotNull E element) {
        return new Cons<E>(element, this);
    }

    /**
     * Replaces a cell's tail in place. It is package-private and is the only member that changes a
     * list's links after construction.
     */
    abstract void changeTail(@NotNull FList<E> newTail);

    /**
     * Adds the given elements after this list's elements, going through an FBuffer seeded from
     * this list.
     */
    @NotNull
    public FList<E> append(@NotNull final Iterable<? extends E> xs) {
        return FBuffer.fromFList(this).append(xs).toFList();
    }

    public FList<E> append(final E xs) {
        return FBuffer.fromFList(this).append(xs).toFList();
    }

    /**
     * Conses each element onto the accumulator, so [1, 2, 3] builds nil, [1], [2, 1], [3, 2, 1].
     */
    @NotNull
    public FList<E> reverse() {
        return foldLeft(new Fn2<FList<E>, E, FList<E>>() {
            @NotNull
            public FList<E> apply(@NotNull FList<E> es, @NotNull E e) {
                return es.cons(e);
            }
        }, FList.<E>nil());
    }

    /**
     * Returns the suffix left after skipping up to n cells; it is a tail of this list, not a copy.
     * With n <= 0 the result is this list, and with n past the end it is the empty list.
     */
    public FList<E> drop(final int n) {
        FList<E> l = this;
        int i = 0;
        while (i < n && !l.isEmpty()) {
            l = l.tail();
            i++;
        }
        return l;
    }

    /**
     * Copies at most the first n elements into a new list; n <= 0 gives no elements, and n past
     * the end copies the whole list.
     */
    public FList<E> take(final int n) {
        FBuffer<E> buf = FBuffer.empty();
        int i = 0;
        FList<E> l = this;
        while (i < n && !l.isEmpty()) {
            buf.append(l.head());
            l = l.tail();
            i++;
        }
        return buf.toFList();
    }

    /**
     * Renders the elements quoted and comma-separated, e.g. ['a', 'b']. Once the text reaches 150
     * characters it appends an ellipsis and stops, so long lists print briefly.
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder(200);
        buf.append('[');
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail()) {
            buf.append('\'').append(xs.head()).append('\'');
            if (!xs.tail().isEmpty())
                buf.append(", ");
            if (buf.length() >= 150) {
                buf.append('\u2026');
                break;
            }
        }
        buf.append(']');
        return buf.toString();
    }

    /**
     * Equal to any FList, whatever its element type, that has the same length and pairwise equal
     * elements; other Collection types never compare equal. Heads are compared with equals, so
     * elements must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FList))
            return false;
        FList<?> other = (FList<?>) obj;
        FList<?> xs = this;
        while (!xs.isEmpty() && !other.isEmpty()) {
            if (!xs.head().equals(other.head()))
                return false;
            xs = xs.tail();
            other = other.tail();
        }
        return xs.isEmpty() && other.isEmpty();
    }

    /**
     * Uses the same 31-based formula as java.util.List.hashCode, so equal lists hash alike; e.g.
     * [a] hashes to 31 + a.hashCode().
     */
    @Override
    public int hashCode() {
        int hash = 1;
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail())
            hash = 31 * hash + xs.head().hashCode();
        return hash;
    }

    /**
     * Counts by folding, so every call walks the whole list; nothing is cached.
     */
    @Override
    @SuppressWarnings({"AutoUnboxing"})
    public int size() {
        return foldLeft(new Fn<Integer, Fn<? super E, Integer>>() {
            @NotNull
            public Fn<? super E, Integer> apply(@NotNull final Integer integer) {
                return new Fn<Object, Integer>() {
                    @NotNull
                    public Integer apply(@NotNull Object o) {
                        return integer + 1;
                    }
                };
            }
        }, 0);

    }

    /**
     * Calls each element's equals with o as the argument, so a null o matches only if some
     * element's equals accepts null.
     */
    @Override
    public boolean contains(@Nullable Object o) {
        for (FList<E> xs = this; !xs.isEmpty(); xs = xs.tail())
            if (xs.head().equals(o))
                return true;
        return false;
    }

    /**
     * The iterator moves a private cursor through the cells, and iterating leaves the list itself
     * untouched.
     */
    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private FList<E> xs = FList.this;
            public boolean hasNext() {
                return !xs.isEmpty();
            }
            public E next() {
                if (xs.isEmpty())
                    throw new NoSuchElementException();
                final E next = xs.head();
                xs = xs.tail();
                return next;
            }
            public void remove() {
                throw new UnsupportedOperationException("FLists are immutable");
            }
        };
    }

    @Override
    public Object[] toArray() {
        return toArray(new Object[0]);
    }

    /**
     * Follows the Collection.toArray contract: it fills a when a is big enough, and otherwise
     * allocates a new array of a's component type and exactly size slots.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public <T> T[] toArray(T[] a) {
        final int size = size();

        final Object[] result =
            a.length >= size ?
            a :
            (Object[]) Array.newInstance(a.getClass().getComponentType(), size);

        FList<E> xs = this;
        for (int i = 0; i < size; i++) {
            result[i] = xs.head();
            xs = xs.tail();
        }

        // When a has room to spare, the slot right after the last element is set to null, as the
        // Collection contract asks.
        if (a.length > size)
            result[size] = null;

        return (T[]) result;
    }

    /**
     * Adding, removing and clearing through the Collection interface are all refused with
     * UnsupportedOperationException.
     */
    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException("FLists are immutable");
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException("FLists are immutable");
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object element : c) {
            if (!contains(element))
                return false;
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw new UnsupportedOperationException("FLists are immutable");
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("FLists are immutable");
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("FLists are immutable");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("FLists are immutable");
    }

    /**
     * A non-empty cell. Its tail is non-final so that changeTail can relink it.
     */
    static final class Cons<E> extends FList<E> {
        private final E head;
        private FList<E> tail;

        Cons(@NotNull E head, @NotNull FList<E> tail) {
            super();
            this.head = head;
            this.tail = tail;
        }

        @NotNull
        public E head() {
            return head;
        }

        @NotNull
        public FList<E> tail() {
            return tail;
        }

        public boolean isEmpty() {
            return false;
        }

        void changeTail(@NotNull FList<E> newTail) {
            this.tail = newTail;
        }
    }

    /**
     * The empty list. head and tail throw IllegalStateException, so callers must test isEmpty
     * first.
     */
    private static final class Nil<E> extends FList<E> {
        Nil() {
            super();
        }

        @NotNull
        public E head() {
            throw new IllegalStateException("Attempt to retrieve head of empty FList");
        }

        @NotNull
        public FList<E> tail() {
            throw new IllegalStateException("Attempt to retrieve tail of empty FList");
        }

        public boolean isEmpty() {
            return true;
        }

        void changeTail(@NotNull FList<E> newTail) {
            // With assertions disabled this does nothing, and the empty list stays as it is.
            assert false: "Can't change tail of nil";
        }
    }

}
