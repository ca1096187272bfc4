/*
 * Static helpers over java.util collections and maps, built around the Fn, Pred, Effect and
 * Product1 function objects. Many helpers come in two kinds. Eager ones loop over a source once,
 * write into a destination the caller supplies, and return that destination. Live views keep the
 * source plus a mapper or filter and recompute on every read, so later changes to the source show
 * through; the views reject modification. A second group wraps a caller's collection or list of
 * Reference objects so the garbage collector can reclaim elements; each wrapper owns a
 * ReferenceQueue and purges cleared references before it reads or writes. Many helpers skip null
 * elements instead of passing them to the function.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.FBuffer;
import com.ca.commons.functional.FList;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.Pred;
import com.ca.commons.functional.Product1;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only static members; the private constructor below keeps the class from being
 * instantiated.
 */
public final class CACollections {

	private CACollections() {
	}

	/**
	 * Reads src as alternating key, value pairs and puts each pair into dst in order, so a later
	 * pair with an equal key overwrites an earlier one. For example ("a", "x", "b", "y", "a", "z")
	 * leaves a mapped to z and b to y. An odd length is rejected before any put, so dst is left
	 * untouched in that case.
	 */
	@NotNull
	public static <R> Map<R, R> addArrayToMap(@NotNull final Map<R, R> dst, @NotNull R... src) {
		if (src.length % 2 != 0) {
			throw new IllegalArgumentException("Source array must have an even number of elements");
		}
		for(int i = 0; i < src.length; i+= 2) {
			dst.put(src[i], src[i + 1]);
		}
		return dst;
	}

	/**
	 * Entry variant: wraps the varargs in a list and delegates to addToMap, so puts run in
	 * argument order and later duplicate keys win.
	 */
	@NotNull
	public static <K, V> Map<K, V> addArrayToMap(@NotNull final Map<K, V> dst, final Map.Entry<? extends K, ? extends V>... entries) {
		return addToMap(dst, Arrays.asList(entries));
	}

	/**
	 * Copies each entry's key and value into dst with put, in iteration order; the entry objects
	 * themselves are not stored. Returns dst so calls can be chained.
	 */
	public static <K, V> Map<K, V> addToMap(final Map<K, V> dst, final Iterable<? extends Map.Entry<? extends K, ? extends V>> entries) {
		for(Map.Entry<? extends K, ? extends V> entry : entries) {
			dst.put(entry.getKey(), entry.getValue());
		}
		return dst;
	}

	/**
	 * Builds a standalone mutable entry that belongs to no map. The key is fixed, and setValue
	 * swaps myValue and returns the prior value. hashCode and equals follow the Map.Entry
	 * contract, so it compares equal to an entry from any java.util map that has the same key and
	 * value.
	 */
	@NotNull
	public static <K, V> Map.Entry<K, V> mapEntry(@Nullable final K key, @Nullable final V value) {
		return new Map.Entry<K, V>() {
			// Current value; starts as the value argument and changes only through setValue.
			private V myValue = value;

			@Nullable
			public K getKey() {
				return key;
			}

			@Nullable
			public V getValue() {
				return myValue;
			}

			public V setValue(final V value) {
				final V old = myValue;
				myValue = value;
				return old;
			}

			@Override
			public int hashCode() {
				// Key hash XOR value hash, with null counting as 0; for key "a" (hash 97) and a
				// null value the result is 97 ^ 0 = 97.
				return (key == null ? 0 : key.hashCode()) ^
							 (myValue == null ? 0 : myValue.hashCode());
			}

			@Override
			public boolean equals(final Object obj) {
				if (!(obj instanceof Map.Entry)) {
					return false;
				}

				final Map.Entry<?, ?> e2 = (Map.Entry) obj;

				return (key == null
								? e2.getKey() == null
								: key.equals(e2.getKey())) &&
							 (myValue == null
								? e2.getValue() == null
								: myValue.equals(e2.getValue()));
			}

			// Returns Object's default identity-based text, not a key=value form.
			@Override
			public String toString() {
				return super.toString();
			}
		};
	}

	/**
	 * Returns a function that turns an entry into a Tuple2 of its key and value, read when apply
	 * runs.
	 */
	public static <K, V> Fn<Map.Entry<K, V>, Tuple2<K, V>> fnMapEntryToTuple() {
		return new Fn<Map.Entry<K, V>, Tuple2<K, V>>() {
			@NotNull
			public Tuple2<K, V> apply(@NotNull final Map.Entry<K, V> kvEntry) {
				return Tuple2.make(kvEntry.getKey(), kvEntry.getValue());
			}
		};
	}

	/**
	 * Lifts a key function to entries. apply builds a fresh entry through mapEntry with the mapped
	 * key and the original value, so the result is detached from any source map and setValue on it
	 * does not write back.
	 */
	public static <V, F, T> Fn<Map.Entry<F, V>, Map.Entry<T, V>> entryKeyLift(final Fn<F, T> fn) {
		return new Fn<Map.Entry<F, V>, Map.Entry<T, V>>() {
			@NotNull
			public Map.Entry<T, V> apply(@NotNull final Map.Entry<F, V> e) {
				return mapEntry(fn.apply(e.getKey()), e.getValue());
			}
		};
	}

	/**
	 * Value counterpart of entryKeyLift: keeps the key, maps the value, and returns a new detached
	 * entry from mapEntry.
	 */
	public static <K, F, T> Fn<Map.Entry<K, F>, Map.Entry<K, T>> entryValueLift(final Fn<F, T> fn) {
		return new Fn<Map.Entry<K, F>, Map.Entry<K, T>>() {
			@NotNull
			public Map.Entry<K, T> apply(@NotNull final Map.Entry<K, F> e) {
				return mapEntry(e.getKey(), fn.apply(e.getValue()));
			}
		};
	}

	/**
	 * Function object that reads an entry's key, for use with the live and eager transforms.
	 */
	public static <A> Fn<Map.Entry<A, ?>, A> fnGetKey() {
		return new Fn<Map.Entry<A, ?>, A>() {
			@NotNull
			public A apply(@NotNull final Map.Entry<A, ?> e) {
				return e.getKey();
			}
		};
	}

	/**
	 * Function object that reads an entry's value.
	 */
	public static <A> Fn<Map.Entry<?, A>, A> fnGetValue() {
		return new Fn<Map.Entry<?, A>, A>() {
			@NotNull
			public A apply(@NotNull final Map.Entry<?, A> e) {
				return e.getValue();
			}
		};
	}

	/**
	 * Checks containsKey before get so that a key mapped to null yields some(null) rather than
	 * none; a plain get could not tell that case apart from an absent key. It costs two lookups.
	 */
	public static <A> Option<A> mapGet(final Map<?, ? extends A> map, final Object key) {
		//noinspection SuspiciousMethodCalls
		if (map.containsKey(key)) {
			return Option.<A>some(map.get(key));
		} else {
			return Option.none();
		}
	}

	/**
	 * Returns the existing value when the key is present, even if that value is null. Otherwise it
	 * calls p.p1() once, stores the result under key and returns it. p runs only on a miss, so it
	 * may be costly or have side effects.
	 */
	public static <K, V> V mapGetOrElse(final Map<K, V> map, final K key, final Product1<V> p) {
		if (map.containsKey(key)) {
			return map.get(key);
		}
		final V v = p.p1();
		map.put(key, v);
		return v;
	}

	/**
	 * Like mapGet, containsKey separates an absent key from one mapped to null; only a present key
	 * is removed and wrapped in some.
	 */
	public static <A> Option<A> mapRemove(final Map<?, ? extends A> map, final Object key) {
		if (map.containsKey(key)) {
			return Option.some(map.remove(key));
		}
		return Option.none();
	}

	/**
	 * Add all the elements from the given {@link Iterable}.
	 */
	public static <E, C extends Collection<E>> C addAll(final C c, final Iterable<? extends E> i) {
		for (final E e : i) {
			c.add(e);
		}
		return c;
	}

	/**
	 * Varargs form: wraps es in a list and adds each element through the Iterable overload.
	 */
	public static <E, C extends Collection<E>> C addAll(final C c, final E... es) {
		return addAll(c, Arrays.asList(es));
	}

	/**
	 * Calls remove once per element of iterable, so a list holding x twice loses only one x when
	 * iterable holds x once. Returns c.
	 */
	public static <E, C extends Collection<E>> C removeAll(final C c, final Iterable<? extends E> iterable) {
		for (final E e : iterable) {
			c.remove(e);
		}
		return c;
	}

	/**
	 * Add all the entries from the given {@link Iterable}.
	 *
	 * @return Whether an entry was replaced.
	 */
	public static <K, V> boolean putAll(@NotNull final Map<K, V> map, @NotNull final Iterable<? extends Map.Entry<? extends K, ? extends V>> entries) {
		// Once any key is already present the flag stays true. The || short-circuits, so later
		// containsKey calls are skipped, but every entry is still put. A key repeated within
		// entries also counts, because the first put makes the second containsKey true.
		boolean duplicates = false;
		for (Map.Entry<? extends K, ? extends V> entry : entries) {
			duplicates = duplicates || map.containsKey(entry.getKey());
			map.put(entry.getKey(), entry.getValue());
		}
		return duplicates;
	}

	/**
	 * Run a {@link Effect} on all the non-null elements in a given iterator.
	 */
	public static <E> void foreach(@NotNull final Iterator<E> iter, @NotNull final Effect<? super E> effect) {
		// Consumes the iterator, which is left exhausted for the caller.
		while (iter.hasNext()) {
			final E next = iter.next();
			if (next != null) {
				effect.effect(next);
			}
		}
	}

	/**
	 * Run a {@link Effect} on all the non-null elements in a given {@link Iterable}.
	 */
	public static <E> void foreach(@NotNull final Iterable<E> iterable, @NotNull final Effect<? super E> effect) {
		foreach(iterable.iterator(), effect);
	}

	/**
	 * Transform the non-null elements of <code>src</code> and add them to <code>dst</code>.
	 * Throw an exception if <code>src</code> contains any null objects.
	 *
	 * @throws NullPointerException If a value in <code>src</code> is null.
	 * @return <code>dst</code> after transformation of the value in <code>src</code>.
	 */
	public static <F, T, C extends Collection<T>> C transform(@NotNull final Iterable<F> src, @NotNull final C dst, @NotNull final Fn<? super F, ? extends T> mapper) {
		// The null check runs per element, so elements mapped before a null is met stay in dst
		// when the exception is thrown.
		for (final F from : src) {
			if (from == null) {
				throw new NullPointerException("Cannot tranform null values");
			} else {
				dst.add(mapper.apply(from));
			}
		}
		return dst;
	}

	/**
	 * Replaces each element in place through ListIterator.set, so the list keeps its size and
	 * order, and the list must support set. A null element throws, leaving the positions before it
	 * already mapped.
	 */
	public static <E> void transform(final List<E> list, final Fn<? super E, ? extends E> mapper) {
		final ListIterator<E> iter = list.listIterator();
		while (iter.hasNext()) {
			final E e = iter.next();
			if (e == null) {
				throw new NullPointerException("Cannot transform null values");
			}
			iter.set(mapper.apply(e));
		}
	}

	/**
	 * Live view of an iterator with a mapping function.
	 *
	 * @param <F> From
	 * @param <T> To
	 */
	private static class LiveMappedIterator<F, T> extends LazyIteratorImpl<T> {

		/**
		 * Source iterator shared with this view; advancing the view advances src, and the reverse.
		 */
		protected final Iterator<F> src;
		protected final Fn<? super F, ? extends T> mapper;

		protected LiveMappedIterator(@NotNull final Iterator<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
			this.src = src;
			this.mapper = mapper;
		}

		/**
		 * Delegates directly, so no mapping runs to answer hasNext.
		 */
		public boolean hasNext() {
			return src.hasNext();
		}

		/**
		 * A null from src passes through as null without calling mapper, so mapper never sees
		 * null.
		 */
		@Nullable
		public T next() {
			final F next = src.next();
			if (next == null) {
				return null;
			}
			return mapper.apply(next);
		}

		/**
		 * Does not support removal.
		 *
		 * @throws UnsupportedOperationException
		 */
		public void remove() {
			throw new UnsupportedOperationException("Can't modify live transforms");
		}
	}

	/**
	 * Wraps the iterator itself, not a copy, so only one of src and the view should be advanced.
	 */
	@NotNull
	public static <F, T> LazyIterator<T> liveTransform(@NotNull final Iterator<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
		return new LiveMappedIterator<F, T>(src, mapper);
	}

	/**
	 * Each call to iterator() asks src for a fresh iterator and wraps it, so the result can be
	 * walked as many times as src can.
	 */
	@NotNull
	public static <F, T> LazyIterable<T> liveTransform(@NotNull final Iterable<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
		return new LazyIterableImpl<T>() {
			public LazyIterator<T> iterator() {
				return liveTransform(src.iterator(), mapper);
			}
		};
	}

	/**
	 * Live view of a list iterator with a mapping function.
	 *
	 * @param <F> From
	 * @param <T> To
	 */
	private static final class LiveMappedListIterator<F, T> extends LiveMappedIterator<F, T>
					implements ListIterator<T> {

		/**
		 * The parent stores src as a plain Iterator, so the ListIterator methods below cast it
		 * back; this constructor only accepts a ListIterator, which keeps those casts valid.
		 */
		LiveMappedListIterator(@NotNull final ListIterator<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
			super(src, mapper);
		}

		/**
		 * Does not support addition.
		 *
		 * @param o
		 * @throws UnsupportedOperationException
		 */
		public void add(final T o) {
			throw new UnsupportedOperationException("Can't modify live transforms");
		}

		/**
		 * Position queries delegate to src, so indexes are those of the underlying list.
		 */
		public boolean hasPrevious() {
			return ((ListIterator) src).hasPrevious();
		}

		public int nextIndex() {
			return ((ListIterator) src).nextIndex();
		}

		@Nullable
		public T previous() {
			// Same null passthrough as next: a null from src is returned without calling mapper.
			final F previous = (F) ((ListIterator) src).previous();
			if (previous == null) {
				return null;
			}
			return mapper.apply(previous);
		}

		public int previousIndex() {
			return ((ListIterator) src).previousIndex();
		}

		/**
		 * Does not support setting.
		 *
		 * @param t
		 * @throws UnsupportedOperationException
		 */
		public void set(final T t) {
			throw new UnsupportedOperationException("Can't modify live transforms");
		}
	}

	/**
	 * Wraps the given list iterator in place; moving either one moves both.
	 */
	@NotNull
	public static <F, T> ListIterator<T> liveTransform(@NotNull final ListIterator<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
		return new LiveMappedListIterator<F, T>(src, mapper);
	}

	/**
	 * Live view of a collection with a mapping function.
	 *
	 * @param <F> From
	 * @param <T> To
	 */
	private static final class LiveMappedCollection<F, T> extends LazyCollectionImpl<T> {

		/**
		 * Backing collection, read on every call so the view tracks later changes.
		 */
		private final Collection<F> src;
		private final Fn<? super F, ? extends T> mapper;

		LiveMappedCollection(@NotNull final Collection<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
			this.src = src;
			this.mapper = mapper;
		}

		/**
		 * Each call wraps a fresh source iterator; mapping happens element by element while it is
		 * walked.
		 */
		@Override
		public LazyIterator<T> iterator() {
			return liveTransform(src.iterator(), mapper);
		}

		/**
		 * size and isEmpty read src directly, so no mapping runs to answer them.
		 */
		@Override
		public int size() {
			return src.size();
		}

		@Override
		public boolean isEmpty() {
			return src.isEmpty();
		}
	}

	/**
	 * Live view of a random access list with a mapping function.
	 *
	 * @param <F> From
	 * @param <T> To
	 */
	private static final class LiveMappedRandomAccessList<F, T> extends LazyRandomAccessList<T>
					implements RandomAccess {

		/**
		 * Backing list, indexed directly on every get.
		 */
		private final List<F> src;
		private final Fn<? super F, ? extends T> mapper;

		LiveMappedRandomAccessList(@NotNull final List<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
			this.src = src;
			this.mapper = mapper;
		}

		/**
		 * Maps the element at index on each call with nothing cached, so repeated get calls run
		 * mapper again.
		 */
		@Nullable
		@Override
		public T get(final int index) {
			return mapper.apply(src.get(index));
		}

		@Override
		public int size() {
			return src.size();
		}

		@Override
		public boolean isEmpty() {
			return src.isEmpty();
		}

	}

	/**
	 * Live view of a sequential list with a mapping function.
	 *
	 * @param <F> From
	 * @param <T> To
	 */
	private static final class LiveMappedSequentialList<F, T> extends LazySequentialList<T> {

		/**
		 * Backing list, read only through its list iterators.
		 */
		private final List<F> src;
		private final Fn<? super F, ? extends T> mapper;

		LiveMappedSequentialList(@NotNull final List<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
			this.src = src;
			this.mapper = mapper;
		}

		/**
		 * Every list iterator, at any start index, wraps src.listIterator(index), so index range
		 * checks come from src.
		 */
		@Override
		public ListIterator<T> listIterator(int index) {
			return liveTransform(src.listIterator(index), mapper);
		}

		@Override
		public int size() {
			return src.size();
		}

		@Override
		public boolean isEmpty() {
			return src.isEmpty();
		}

	}

	/**
	 * Live view of a set with a mapping function.
	 *
	 * @param <F> From
	 * @param <T> To
	 */
	private static final class LiveMappedSet<F, T> extends AbstractSet<T> {

		/**
		 * Backing set, read on every call.
		 */
		private final Set<F> src;
		private final Fn<? super F, ? extends T> mapper;

		LiveMappedSet(@NotNull final Set<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
			this.src = src;
			this.mapper = mapper;
		}

		/**
		 * Each source element yields one mapped element, and contains and equals inherited from
		 * AbstractSet walk this iterator, mapping every element they visit.
		 */
		@Override
		public Iterator<T> iterator() {
			return liveTransform(src.iterator(), mapper);
		}

		@Override
		public int size() {
			return src.size();
		}

		@Override
		public boolean isEmpty() {
			return src.isEmpty();
		}

	}

	/**
	 * Returns a view, not a copy; size and emptiness follow src.
	 */
	@NotNull
	public static <F, T> LazyCollection<T> liveTransform(@NotNull final Collection<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
		return new LiveMappedCollection<F, T>(src, mapper);
	}

	/**
	 * Each apply returns a new live view over the collection passed in, not an eager copy.
	 */
	public static <F, T> Fn<Collection<F>, Collection<T>> lift(final Fn<? super F, ? extends T> fn) {
		return new Fn<Collection<F>, Collection<T>>() {
			@NotNull
			public Collection<T> apply(@NotNull final Collection<F> fs) {
				return liveTransform(fs, fn);
			}
		};
	}

	/**
	 * Flattens lazily. The outer iterator is created once per iterator() call, and fn runs on an
	 * outer element only when the previous inner iterator is used up.
	 */
	public static <F, T> Iterable<T> bind(final Iterable<F> i, final Fn<? super F, ? extends Iterable<T>> fn) {
		return new Iterable<T>() {
			public Iterator<T> iterator() {
				final Iterator<F> outer = i.iterator();
				return new Iterator<T>() {
					// Starts empty so that the first hasNext pulls from outer.
					private Iterator<T> inner = Collections.<T>emptyList().iterator();

					public boolean hasNext() {
						// Skip over empty inner iterables
						while (!inner.hasNext() && outer.hasNext()) {
							inner = fn.apply(outer.next()).iterator();
						}
						return inner.hasNext();
					}

					public T next() {
						// Calls hasNext first so it skips past empty inner iterables; with outer
						// elements mapping to [], [1], [] the first next skips the empty one and
						// returns 1.
						if (!hasNext()) {
							throw new NoSuchElementException();
						}
						return inner.next();
					}

					public void remove() {
						throw new UnsupportedOperationException("Iterables via bind cannot be modified");
					}
				};
			}
		};
	}

	/**
	 * Picks the view by how src can be read. Lists marked RandomAccess, such as ArrayList, get an
	 * index-based view that also implements RandomAccess; others, such as LinkedList, get a view
	 * that reads through src's list iterators.
	 */
	@NotNull
	public static <F, T> LazyList<T> liveTransform(@NotNull final List<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
		if (src instanceof RandomAccess) {
			return new LiveMappedRandomAccessList<F, T>(src, mapper);
		} else {
			return new LiveMappedSequentialList<F, T>(src, mapper);
		}
	}

	/**
	 * Set form of the live transform; the result is a read-only view over src.
	 */
	@NotNull
	public static <F, T> Set<T> liveTransformSet(@NotNull final Set<F> src, @NotNull final Fn<? super F, ? extends T> mapper) {
		return new LiveMappedSet<F, T>(src, mapper);
	}

	/**
	 * Wraps each source entry in an entry whose getKey and getValue map on every call; null keys
	 * and values pass through unmapped. setValue throws. Lookups such as get come from AbstractMap
	 * walking this entry set, so each one scans and maps the keys it visits.
	 */
	@NotNull
	public static <KF, KT, VF, VT> Map<KT, VT> liveTransform(
					@NotNull final Map<KF, VF> src,
					@NotNull final Fn<? super KF, ? extends KT> keyMapper,
					@NotNull final Fn<? super VF, ? extends VT> valueMapper) {
		return liveTransform(src, new Fn<Map.Entry<KF, VF>, Map.Entry<KT, VT>>() {
			@NotNull
			public Map.Entry<KT, VT> apply(@NotNull final Map.Entry<KF, VF> from) {
				return new Map.Entry<KT, VT>() {

					@Nullable
					public KT getKey() {
						KF key = from.getKey();
						if (key == null) {
							return null;
						} else {
							return keyMapper.apply(key);
						}
					}

					@Nullable
					public VT getValue() {
						final VF value = from.getValue();
						if (value == null) {
							return null;
						}
						return valueMapper.apply(value);
					}

					public VT setValue(final VT value) {
						throw new UnsupportedOperationException("Can't modify live transforms");
					}
				};
			}
		});
	}

	/**
	 * Keys pass through unchanged via the identity function, which is why the key type is a
	 * wildcard.
	 */
	public static <F, T> Map<?, T> liveValueTransform(
					@NotNull final Map<?, F> src,
					@NotNull final Fn<? super F, ? extends T> valueMapper) {
		return liveTransform(src, Functions.<Object>identity(), valueMapper);
	}

	/**
	 * Supplies only entrySet. AbstractMap builds size, get, containsKey and the rest on top of it,
	 * and its put throws UnsupportedOperationException. Each entrySet call creates a new live set
	 * over src.entrySet().
	 */
	public static <KF, KT, VF, VT> Map<KT, VT> liveTransform(final Map<KF, VF> src, final Fn<? super Map.Entry<KF, VF>, ? extends Map.Entry<KT, VT>> fn) {
		return new AbstractMap<KT, VT>() {

			@Override
			public Set<Map.Entry<KT, VT>> entrySet() {
				return liveTransformSet(src.entrySet(), fn);
			}
		};
	}

	/**
	 * Puts each mapped entry into dst in src's iteration order. If two source entries map to equal
	 * keys, the later one overwrites the earlier.
	 */
	public static <KF, KT, VF, VT> Map<KT, VT> transform(final Map<KF, VF> src, final Map<KT, VT> dst, final Fn<? super Map.Entry<KF, VF>, ? extends Map.Entry<KT, VT>> fn) {
		for (Map.Entry<KF, VF> entry : src.entrySet()) {
			final Map.Entry<KT, VT> newEntry = fn.apply(entry);
			dst.put(newEntry.getKey(), newEntry.getValue());
		}
		return dst;
	}

	/**
	 * Each apply returns a live view over the map passed in.
	 */
	public static <KF, KT, VF, VT> Fn<Map<KF, VF>, Map<KT, VT>> mapLift(final Fn<? super Map.Entry<KF, VF>, ? extends Map.Entry<KT, VT>> fn) {
		return new Fn<Map<KF, VF>, Map<KT, VT>>() {
			@NotNull
			public Map<KT, VT> apply(@NotNull final Map<KF, VF> map) {
				return liveTransform(map, fn);
			}
		};
	}

	/**
	 * dst is called with the source map's size so it can presize the result, as fnMakeHashMap
	 * does; apply then fills that map eagerly through transform.
	 */
	public static <KF, KT, VF, VT> Fn<Map<KF, VF>, Map<KT, VT>> mapLift(final Fn<? super Map.Entry<KF, VF>, ? extends Map.Entry<KT, VT>> fn, final Fn<? super Integer, ? extends Map<KT, VT>> dst) {
		return new Fn<Map<KF, VF>, Map<KT, VT>>() {
			@NotNull
			public Map<KT, VT> apply(@NotNull final Map<KF, VF> map) {
				return transform(map, dst.apply(map.size()), fn);
			}
		};
	}

	/**
	 * The size argument becomes the HashMap's initial capacity, not a limit on its entries.
	 */
	public static <K, V> Fn<Integer, HashMap<K, V>> fnMakeHashMap() {
		return new Fn<Integer, HashMap<K, V>>() {
			@NotNull
			public HashMap<K, V> apply(@NotNull final Integer size) {
				return new HashMap<K, V>(size);
			}
		};
	}

	/**
	 * Runs mapper eagerly over all of src and collects the results into a LinkedList, then wraps
	 * it as a lazy list. LinkedList is not RandomAccess, so the wrapper is the sequential kind.
	 */
	public static <F, T> LazyList<T> flatMapToLinkedList(final Iterable<F> src, final Fn<? super F, ? extends Collection<T>> mapper) {
		final LinkedList<T> result = new LinkedList<T>();
		for (final F from : src) {
			result.addAll(mapper.apply(from));
		}
		return lazyList(result);
	}

	/**
	 * Appends each mapped iterable to dst through addAll, keeping src order and then the inner
	 * order.
	 */
	public static <F, T, C extends Collection<T>> C flatMap(final Iterable<? extends F> src, final C dst, final Fn<? super F, ? extends Iterable<? extends T>> mapper) {
		for (final F from : src) {
			addAll(dst, mapper.apply(from));
		}
		return dst;
	}

	/**
	 * Live view of a filtered iterator.
	 *
	 * @param <E> The element type
	 */
	private static class LiveFilterIterator<E> extends LazyIteratorImpl<E> {

		/**
		 * Source iterator; hasNext advances it ahead of the caller to find the next accepted
		 * element.
		 */
		protected final Iterator<E> src;
		protected final Fn<? super E, Boolean> filter;

		/**
		 * Element fetched ahead by hasNext; meaningful only while haveNext is true.
		 */
		private E next;
		private boolean haveNext = false;

		LiveFilterIterator(@NotNull final Iterator<E> src, @NotNull final Fn<? super E, Boolean> filter) {
			this.src = src;
			this.filter = filter;
		}

		/**
		 * Pulls from src until it finds a non-null element the filter accepts and buffers it.
		 * Repeated calls without next return true without pulling more. With src [null, 2, 3] and
		 * an even filter, the first call consumes null and 2 and buffers 2.
		 */
		public boolean hasNext() {
			while (!haveNext) {
				if (!src.hasNext()) {
					return false;
				} else {
					final E possible = src.next();
					if (possible != null && filter.apply(possible).booleanValue()) {
						next = possible;
						haveNext = true;
					}
				}
			}
			return true;
		}

		public E next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			assert haveNext;
			// Clearing the buffer makes the next hasNext fetch a new element; setting next to null
			// also drops the view's hold on the returned object.
			final E result = next;
			haveNext = false;
			next = null;
			return result;
		}

		/**
		 * @throws UnsupportedOperationException every time.
		 */
		public void remove() {
			throw new UnsupportedOperationException("Live filters do not support modification");
		}
	}

	/**
	 * Wraps src itself, so the view and src share one position.
	 */
	@NotNull
	public static <E> LazyIterator<E> liveFilter(@NotNull final Iterator<E> src, @NotNull final Fn<? super E, Boolean> filter) {
		return new LiveFilterIterator<E>(src, filter);
	}

	/**
	 * Each iterator() call filters a fresh source iterator, so the iterable can be walked
	 * repeatedly.
	 */
	@NotNull
	public static <E> LazyIterable<E> liveFilter(@NotNull final Iterable<E> src, @NotNull final Fn<? super E, Boolean> filter) {
		return new LazyIterableImpl<E>() {
			public LazyIterator<E> iterator() {
				return liveFilter(src.iterator(), filter);
			}
		};
	}

	/**
	 * The unchecked casts hold only if the isInstanceOf predicate accepts nothing but instances of
	 * instanceOf, so that each element that passes is an E.
	 */
	@NotNull
	public static <E> Iterable<E> liveFilterInstancesOf(@NotNull final Iterable<? super E> src, @NotNull final Class<? extends E> instanceOf) {
		return (Iterable<E>) liveFilter(src, (Fn<Object, Boolean>) Functions.isInstanceOf(instanceOf));
	}

	private static final class LiveFilterListIterator<E> extends LiveFilterIterator<E>
					implements ListIterator<E> {

		/**
		 * Backward lookahead buffer, the reverse-direction counterpart of next and haveNext.
		 */
		private E previous;
		private boolean havePrevious = false;

		LiveFilterListIterator(@NotNull final Iterator<E> src, @NotNull final Fn<? super E, Boolean> filter) {
			super(src, filter);
		}

		public void add(final E o) {
			throw new UnsupportedOperationException("Live filters do not support modification");
		}

		/**
		 * Walks src backward until a non-null element passes the filter, then buffers it. Repeated
		 * calls return true without moving src further.
		 */
		public boolean hasPrevious() {
			final ListIterator<E> src = (ListIterator<E>) this.src;
			while (!havePrevious) {
				if (!src.hasPrevious()) {
					return false;
				} else {
					final E possible = src.previous();
					if (possible != null && filter.apply(possible).booleanValue()) {
						previous = possible;
						havePrevious = true;
					}
				}
			}
			return true;
		}

		/**
		 * Index values come straight from src, so they count the elements that were filtered out
		 * and those buffered ahead, not positions in the filtered view.
		 */
		public int nextIndex() {
			return ((ListIterator<E>) src).nextIndex();
		}

		/**
		 * Hands out the buffered element and clears it so the following hasPrevious fetches a new
		 * one.
		 */
		public E previous() {
			if (!hasPrevious()) {
				throw new NoSuchElementException();
			}
			assert havePrevious;
			final E result = previous;
			havePrevious = false;
			previous = null;
			return result;
		}

		public int previousIndex() {
			return ((ListIterator<E>) src).previousIndex();
		}

		public void set(final E o) {
			throw new UnsupportedOperationException("Live filters do not support modification");
		}
	}

	/**
	 * The caller's list iterator is wrapped in place and shares its position with the view.
	 */
	public static <E> ListIterator<E> liveFilter(@NotNull final ListIterator<E> src, @NotNull final Fn<? super E, Boolean> filter) {
		return new LiveFilterListIterator<E>(src, filter);
	}

	/**
	 * Eager filter: nulls are dropped without calling filter, and accepted elements are added to
	 * dst in source order.
	 */
	public static <E, C extends Collection<E>> C filter(@NotNull final Iterable<E> src, @NotNull final Fn<? super E, Boolean> filter, @NotNull final C dst) {
		for (final E element : src) {
			if (element != null && filter.apply(element).booleanValue()) {
				dst.add(element);
			}
		}
		return dst;
	}

	/**
	 * Splits an iterable into those elements that matched the predicate and those that didn't (including nulls).
	 *
	 * @param src           The source iterable.
	 * @param filter        A filter to add elements that match to <code>matching</code> and those that don't to
	 *                      <code>notMatching</code>.
	 * @param matching      A collection to add elements that match <code>filter</code> to.
	 * @param notMatching   A collection to add elements that don't match <code>filter</code> to.
	 */
	public static <E> void filter(@NotNull final Iterable<E> src,
																@NotNull final Pred<? super E> filter,
																@NotNull final Collection<? super E> matching,
																@NotNull final Collection<? super E> notMatching) {
		for (final E element : src) {
			if (element != null && filter.apply(element)) {
				matching.add(element);
			} else {
				notMatching.add(element);
			}
		}
	}

	/**
	 * Filter out all non maching and null elements.
	 *
	 * @param src    The source.
	 * @param filter The filtering function.
	 * @return An ArrayList containing the filtered elements of <code>src</code>.
	 */
	@NotNull
	public static <E> ArrayList<E> filterToArrayList(@NotNull final Collection<E> src, @NotNull final Fn<? super E, Boolean> filter) {
		// Presizes to src.size(), the most elements that can match.
		final ArrayList<E> result = new ArrayList<E>(src.size());
		for (final E element : src) {
			if (element != null && filter.apply(element).booleanValue()) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Filter out all non maching and null elements.
	 *
	 * @param src    The source.
	 * @param filter The filtering function.
	 * @return A LinkedList containing the filtered elements of <code>src</code>.
	 */
	@NotNull
	public static <E> LinkedList<E> filterToLinkedList(@NotNull final Iterable<E> src, @NotNull final Fn<? super E, Boolean> filter) {
		final LinkedList<E> result = new LinkedList<E>();
		for (final E element : src) {
			if (element != null && filter.apply(element).booleanValue()) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Filters eagerly into a LinkedList and then wraps it, so later changes to src are not seen.
	 */
	public static <E> LazyList<E> filterToLazyList(final Iterable<E> src, final Fn<? super E, Boolean> filter) {
		return lazyList(filterToLinkedList(src, filter));
	}

	/**
	 * Filter out all matching and null elements.
	 *
	 * @param iterable The iterable to filter on.
	 * @return <code>iterable</code>
	 */
	public static <E, C extends Iterable<E>> C removeMatching(@NotNull final C iterable, @NotNull final Fn<? super E, Boolean> filter) {
		// Removes through the iterator, so the iterable's iterator must support remove. Nulls are
		// removed too, without calling filter.
		final Iterator<E> iter = iterable.iterator();
		while (iter.hasNext()) {
			final E element = iter.next();
			if (element == null || filter.apply(element).booleanValue()) {
				iter.remove();
			}
		}
		return iterable;
	}

	/**
	 * Returns the first non-null match and stops, leaving the iterator just after it; nulls are
	 * never passed to predicate, and an exhausted iterator gives none.
	 */
	@NotNull
	public static <E> Option<E> find(@NotNull final Iterator<? extends E> iterator, @NotNull final Fn<? super E, Boolean> predicate) {
		while (iterator.hasNext()) {
			final E next = iterator.next();
			if (next != null && predicate.apply(next).booleanValue()) {
				return Option.some(next);
			}
		}
		return Option.none();
	}

	@NotNull
	public static <E> Option<E> find(@NotNull final Iterable<? extends E> iterable, @NotNull final Fn<? super E, Boolean> predicate) {
		return find(iterable.iterator(), predicate);
	}

	/**
	 * Each apply runs find over a fresh iterator of the given iterable.
	 */
	public static <E> Fn<Iterable<? extends E>, Option<E>> fnFind(final Fn<? super E, Boolean> pred) {
		return new Fn<Iterable<? extends E>, Option<E>>() {
			@NotNull
			public Option<E> apply(@NotNull final Iterable<? extends E> eIterable) {
				return find(eIterable, pred);
			}
		};
	}

	/**
	 * True when some non-null element satisfies predicate; nulls never count as a match.
	 */
	public static <E> boolean matches(@NotNull final Iterable<E> iterable, @NotNull final Fn<? super E, Boolean> predicate) {
		return find(iterable, predicate).isDefined();
	}

	/**
	 * Return true if the predicate is satisfied for all elements.
	 */
	public static <E> boolean forAll(final Iterable<E> iterable, final Fn<? super E, Boolean> predicate) {
		// Unlike find, nulls are passed to predicate as they are. An empty iterable yields true.
		for (E e : iterable) {
			if (!predicate.apply(e)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Never contains anything.
	 */
	private static final class EmptyConcurrentMap<K, V> implements ConcurrentMap<K, V>, Serializable {

		/**
		 * Fixed serial form for this stateless class.
		 */
		private static final long serialVersionUID = 5571457864828826032L;

		/**
		 * Every mutator throws, even ones that would change nothing on an empty map, such as clear
		 * and remove.
		 */
		public void clear() {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		/**
		 * Read methods report emptiness for any argument, including null.
		 */
		public boolean containsKey(final Object key) {
			return false;
		}

		public boolean containsValue(final Object value) {
			return false;
		}

		/**
		 * The view methods return the shared immutable empty collections from
		 * java.util.Collections.
		 */
		public Set<Map.Entry<K, V>> entrySet() {
			return Collections.emptySet();
		}

		@Nullable
		public V get(final Object key) {
			return null;
		}

		public boolean isEmpty() {
			return true;
		}

		public Set<K> keySet() {
			return Collections.emptySet();
		}

		public V put(final K key, final V value) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public void putAll(final Map<? extends K, ? extends V> t) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public V putIfAbsent(final K key, final V value) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public V remove(final Object key) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public boolean remove(final Object key, final Object value) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public boolean replace(final K key, final V oldValue, final V newValue) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public V replace(final K key, final V value) {
			throw new UnsupportedOperationException("Empty concurrent map is read-only");
		}

		public int size() {
			return 0;
		}

		public Collection<V> values() {
			return Collections.emptyList();
		}
	}

	/**
	 * One shared instance serves every type parameter, since it holds no elements.
	 */
	private static final ConcurrentMap<Object, Object> emptyConcurrentMap = new EmptyConcurrentMap<Object, Object>();

	@NotNull
	public static <K, V> ConcurrentMap<K, V> emptyConcurrentMap() {
		// The map never stores or returns an element, so no K or V ever flows out of it and the
		// unchecked cast cannot fail at a use site.
		return (ConcurrentMap<K, V>) emptyConcurrentMap;
	}

	/**
	 * Each reference is registered with the given queue, so once its referent is collected the
	 * garbage collector can enqueue it for clearRefQueue to purge.
	 */
	private static <E> ReferenceFactory<E> weakFactory() {
		return new ReferenceFactory<E>() {
			Reference<E> createReference(final E o, final ReferenceQueue<? super E> queue) {
				return new WeakReference<E>(o, queue);
			}
		};
	}

	/**
	 * Same as weakFactory but with SoftReference, which the collector clears only under memory
	 * pressure.
	 */
	private static <E> ReferenceFactory<E> softFactory() {
		return new ReferenceFactory<E>() {
			Reference<E> createReference(final E o, final ReferenceQueue<? super E> queue) {
				return new SoftReference<E>(o, queue);
			}
		};
	}

	/**
	 * Wraps c as the backing store: adds and removes through the returned view write Reference
	 * objects into c itself.
	 */
	public static <E> Collection<E> weakCollection(final Collection<Reference<E>> c) {
		return new ReferenceCollection<E>(c, CACollections.<E>weakFactory());
	}

	/**
	 * Soft counterpart of weakCollection; elements tend to live until memory runs short.
	 */
	public static <E> Collection<E> softCollection(final Collection<Reference<E>> c) {
		return new ReferenceCollection<E>(c, CACollections.<E>softFactory());
	}

	/**
	 * List form; index-based calls go straight to l's positions, which include references cleared
	 * but not yet purged.
	 */
	public static <E> List<E> weakList(final List<Reference<E>> l) {
		return new ReferenceList<E>(l, CACollections.<E>weakFactory());
	}

	public static <E> List<E> softList(final List<Reference<E>> l) {
		return new ReferenceList<E>(l, CACollections.<E>softFactory());
	}

	/**
	 * Calls p.p1() once per slot, so each position can get its own value, and the list must
	 * support set. An empty list never calls p.
	 */
	public static <E> void fill(final List<E> list, final Product1<? extends E> p) {
		final ListIterator<E> iter = list.listIterator();
		while (iter.hasNext()) {
			iter.next();
			iter.set(p.p1());
		}
	}

	/**
	 * Make a fixed size list from a given collection.
	 *
	 * @param src The collection.
	 * @param <T> The element type.
	 * @return The list.
	 */
	@NotNull
	public static <T> List<T> fixedList(@NotNull final Collection<? extends T> src) {
		//noinspection unchecked - We don't return the object
		final Object[] array = src.toArray(new Object[src.size()]);
		// Arrays.asList over a fresh array gives a list whose set works but whose add and remove
		// throw; later changes to src do not show.
		return (List<T>) Arrays.<Object>asList(array);
	}

	@NotNull
	public static <T> List<T> filledFixedList(final int size, @Nullable final T fill) {
		// A null fill skips Arrays.fill, since a new array already holds null; a negative size
		// throws NegativeArraySizeException.
		final Object[] array = new Object[size];
		if (fill != null) {
			Arrays.fill(array, fill);
		}
		return (List<T>) Arrays.asList(array);
	}

	@NotNull
	public static <T> List<T> fixedList(final int size) {
		// Fixed-size list of size nulls; only set can change it.
		return filledFixedList(size, null);
	}

	/**
	 * Make an unmodifiable view of a set that doesn't change,
	 *
	 * @param set The set.
	 * @param <T> The element type.
	 * @return A snapshot of <code>set</code>.
	 */
	@NotNull
	public static <T> Set<T> snapshotSet(@NotNull final Set<T> set) {
		// The SnapshotSet constructor copies the set's elements, so later changes to set are not
		// seen.
		return new SnapshotSet<T>(set);
	}

	@NotNull
	public static <T> Set<T> snapshotSet(@NotNull final Collection<T> src) {
		// Copies into a HashSet first, which drops duplicates; the elements a, a, b become a
		// two-element snapshot.
		return snapshotSet(new HashSet<T>(src));
	}

	@NotNull
	public static <T> Set<T> snapshotSet(@NotNull final T... src) {
		// Varargs form; duplicates among src are dropped by the HashSet step.
		return snapshotSet(Arrays.asList(src));
	}

	@NotNull
	public static <E> List<E> trashList() {
		return TrashList.<E>instance();
	}

	@NotNull
	public static <E> Set<E> trashSet() {
		return TrashSet.<E>instance();
	}

	/**
	 * Adds Util.deepClone's result for each element rather than the element itself, in source
	 * order.
	 */
	public static <E> void deepCloneIterable(@NotNull final Iterable<? extends E> source, @NotNull final Collection<? super E> destination) {
		for (final E element : source) {
			destination.add(Util.deepClone(element));
		}
	}

	/**
	 * Create a function to test whether an element is contained in a collection
	 *
	 * @param c The collection to test membership of.
	 * @return A predicate that is <code>true</code> if its parameter belongs to <code>c</code>.
	 */
	public static Pred<Object> fnMemberOf(final Collection<?> c) {
		// Reads c on every call, so later changes to c change the predicate's answers.
		return new Pred<Object>() {
			@NotNull
			public Boolean apply(@NotNull final Object o) {
				return c.contains(o);
			}
		};
	}

	/**
	 * Unlike filter, nulls are handed to pred as they are. Order within each result list follows
	 * src.
	 */
	public static <E> Tuple2<FList<E>, FList<E>> partition(final Iterable<E> src, final Fn<? super E, Boolean> pred) {
		final FBuffer<E> match = FBuffer.empty();
		final FBuffer<E> nonMatch = FBuffer.empty();
		for (final E e : src) {
			if (pred.apply(e).booleanValue()) {
				match.append(e);
			} else {
				nonMatch.append(e);
			}
		}
		return Tuple2.make(match.toFList(), nonMatch.toFList());
	}

	/**
	 * Create instances of a {@link Reference} type T.
	 *
	 * @param <T> The type param of {@link Reference}
	 */
	private static abstract class ReferenceFactory<T> {

		/**
		 * Implementations must register the new reference with queue so that its clearing reaches
		 * clearRefQueue.
		 */
		abstract Reference<T> createReference(T o, ReferenceQueue<? super T> queue);
	}

	/**
	 * A collection backed by references.
	 *
	 * @param <E> The element type of the collection.
	 */
	private static class ReferenceCollection<E> implements Collection<E> {

		/**
		 * Caller's collection of Reference wrappers. It is protected so ReferenceList can cast it
		 * to a List.
		 */
		protected final Collection<Reference<E>> baseCollection;
		private final ReferenceFactory<E> refFactory;

		/**
		 * Shared by every reference this wrapper creates; createReference passes it in, so cleared
		 * references come back here.
		 */
		private final ReferenceQueue<E> refQueue = new ReferenceQueue<E>();

		ReferenceCollection(final Collection<Reference<E>> baseCollection, final ReferenceFactory<E> refFactory) {
			this.baseCollection = baseCollection;
			this.refFactory = refFactory;
		}

		/**
		 * Purges first so that references already enqueued are not counted.
		 */
		public int size() {
			clearRefQueue();
			return baseCollection.size();
		}

		public boolean isEmpty() {
			clearRefQueue();
			return baseCollection.isEmpty();
		}

		/**
		 * Returns false for null without scanning. Compares o against each referent with o.equals,
		 * so a cleared referent, whose get returns null, never matches.
		 */
		public boolean contains(final Object o) {
			if (o == null) {
				return false;
			}
			clearRefQueue();
			for (final Reference<E> reference : baseCollection) {
				final E value = reference.get();
				if (o.equals(value)) {
					return true;
				}
			}
			return false;
		}

		public Iterator<E> iterator() {
			clearRefQueue();
			return new ReferenceIterator<E>(baseCollection.iterator());
		}

		public Object[] toArray() {
			clearRefQueue();
			return toArray(new Object[size()]);
		}

		@SuppressWarnings({"SuspiciousSystemArraycopy"})
		public <T> T[] toArray(@NotNull final T[] a) {
			clearRefQueue();
			final int size = size();
			// Reuses a when it is large enough, otherwise allocates an array of a's component
			// type. When a is larger, the slot after the last element is set to null, per the
			// Collection.toArray contract.
			final T[] newArray = a.length < size ? (T[]) (Object[]) Array.newInstance(a.getClass().getComponentType(), size) : a;
			final Iterator<E> iter = iterator();
			for (int i = 0; i < size; i++) {
				newArray[i] = (T) iter.next();
			}
			if (newArray.length > size) {
				newArray[size] = null;
			}
			return newArray;
		}

		/**
		 * When an equal element is already present, its existing Reference object is added again
		 * instead of a new one, so the duplicates share one Reference and are enqueued and purged
		 * together.
		 */
		public boolean add(final E o) {
			clearRefQueue();
			final Reference<E> reference = getReference(o);
			if (reference == null) {
				return baseCollection.add(createReference(o));
			} else {
				return baseCollection.add(reference);
			}
		}

		/**
		 * Remove an element that equals(o) from the collection.
		 *
		 * @param o the matching object for the Reference to be removed.
		 * @return true if the collection was modified.
		 */
		public boolean remove(final Object o) {
			// Finds the first Reference whose referent equals o and removes that Reference object;
			// the base collection matches it by identity, removing one slot.
			clearRefQueue();
			final Reference<E> reference = getReference(o);
			if (reference == null) {
				return false;
			} else {
				return baseCollection.remove(reference);
			}
		}

		public boolean containsAll(final Collection<?> c) {
			clearRefQueue();
			for (final Object o : c) {
				if (!contains(o)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Each element goes through add, so an element equal to one already present reuses its
		 * Reference.
		 */
		public boolean addAll(final Collection<? extends E> c) {
			clearRefQueue();
			boolean modified = false;
			for (final E element : c) {
				if (add(element)) {
					modified = true;
				}
			}
			return modified;
		}

		/**
		 * Tests each referent with c.contains; a referent cleared but not yet purged is tested as
		 * null.
		 */
		public boolean removeAll(final Collection<?> c) {
			clearRefQueue();
			boolean modified = false;
			final Iterator<Reference<E>> iter = baseCollection.iterator();
			while (iter.hasNext()) {
				if (c.contains(iter.next().get())) {
					iter.remove();
					modified = true;
				}
			}
			return modified;
		}

		/**
		 * Keeps only the slots whose referent c contains; a cleared referent is tested as null.
		 */
		public boolean retainAll(final Collection<?> c) {
			clearRefQueue();
			boolean modified = false;
			final Iterator<Reference<E>> iter = baseCollection.iterator();
			while (iter.hasNext()) {
				if (!c.contains(iter.next().get())) {
					iter.remove();
					modified = true;
				}
			}
			return modified;
		}

		public void clear() {
			baseCollection.clear();
		}

		/**
		 * Linear scan returning the first Reference whose referent equals o, or null when none
		 * does.
		 */
		@Nullable
		private Reference<E> getReference(final Object o) {
			for (final Reference<E> reference : baseCollection) {
				if (o.equals((reference.get()))) {
					return reference;
				}
			}
			return null;
		}

		/**
		 * Drains references the garbage collector has cleared and queued, removing each from the
		 * backing collection. Every read and write calls this first, so sizes and lookups count
		 * only referents that are still reachable. Removal matches the Reference object itself,
		 * because Reference keeps Object identity equality. add can put one Reference in several
		 * slots, but it is queued only once, so every slot holding it is removed.
		 */
		protected final void clearRefQueue() {
			Reference<? extends E> ref;
			while ((ref = refQueue.poll()) != null) {
				while (baseCollection.remove(ref)) {
					// remove drops one slot per call.
				}
			}
		}

		/**
		 * Always registers with this wrapper's own queue; ReferenceListIterator calls it so that
		 * elements inserted through an iterator are purged the same way.
		 */
		protected final Reference<E> createReference(final E o) {
			return refFactory.createReference(o, refQueue);
		}
	}

	private static class ReferenceIterator<E> implements Iterator<E> {

		/**
		 * Iterator over the Reference slots; each step unwraps one referent.
		 */
		protected final Iterator<? extends Reference<E>> baseIterator;

		ReferenceIterator(final Iterator<? extends Reference<E>> baseIterator) {
			this.baseIterator = baseIterator;
		}

		public boolean hasNext() {
			return baseIterator.hasNext();
		}

		public E next() {
			final Reference<E> ref = baseIterator.next();
			if (ref.get() == null) {
				// The value may have been cleared by GC between hasNext() and next()
				throw new NoSuchElementException("No more elements");
			}
			return ref.get();
		}

		/**
		 * Removes the current Reference slot from the backing collection.
		 */
		public void remove() {
			baseIterator.remove();
		}
	}

	private static final class ReferenceList<E> extends ReferenceCollection<E> implements List<E> {

		ReferenceList(final List<Reference<E>> baseList, final ReferenceFactory<E> refFactory) {
			super(baseList, refFactory);
		}

		/**
		 * The constructor accepts only a List, which keeps this cast valid.
		 */
		private List<Reference<E>> baseList() {
			return (List<Reference<E>>) this.baseCollection;
		}

		/**
		 * A null or empty c returns false before the queue is touched. Unlike add, each element
		 * gets a fresh Reference even when an equal element is already present.
		 */
		public boolean addAll(final int index, final Collection<? extends E> c) {
			if (c == null || c.isEmpty()) {
				return false;
			}
			clearRefQueue();
			final Collection<Reference<E>> refCollection = new ArrayList<Reference<E>>(c.size());
			for (final E element : c) {
				refCollection.add(createReference(element));
			}
			return baseList().addAll(index, refCollection);
		}

		/**
		 * Returns null when the referent at index was cleared but not yet purged.
		 */
		public E get(final int index) {
			clearRefQueue();
			final Reference<E> reference = baseList().get(index);
			return reference.get();
		}

		/**
		 * Stores a new Reference and returns the old referent, which may already be null if it was
		 * collected.
		 */
		public E set(final int index, final E element) {
			clearRefQueue();
			final Reference<E> previousRef = baseList().set(index, createReference(element));
			return previousRef.get();
		}

		public void add(final int index, final E element) {
			clearRefQueue();
			baseList().add(index, createReference(element));
		}

		/**
		 * Returns the removed slot's referent, which may be null if it was collected.
		 */
		public E remove(final int index) {
			clearRefQueue();
			final Reference<E> previousRef = baseList().remove(index);
			return previousRef.get();
		}

		/**
		 * Calls o.equals on each referent in order; after next, previousIndex is the index of the
		 * element just returned.
		 */
		public int indexOf(final Object o) {
			clearRefQueue();
			final ListIterator<Reference<E>> iter = baseList().listIterator();
			while (iter.hasNext()) {
				final Reference<E> ref = iter.next();
				if (o.equals(ref.get())) {
					assert iter.previousIndex() >= 0;
					return iter.previousIndex();
				}
			}
			return -1;
		}

		/**
		 * Walks backward from the end; after previous, nextIndex is the index of the element just
		 * returned. With referents [a, b, a], lastIndexOf(a) returns 2.
		 */
		public int lastIndexOf(final Object o) {
			clearRefQueue();
			final List<Reference<E>> baseList = baseList();
			final ListIterator<Reference<E>> iter = baseList.listIterator(baseList.size());
			while (iter.hasPrevious()) {
				final Reference<E> ref = iter.previous();
				if (o.equals(ref.get())) {
					assert iter.nextIndex() < baseList.size();
					return iter.nextIndex();
				}
			}
			return -1;
		}

		/**
		 * The iterator holds this list so that set and add through it create references on this
		 * list's queue.
		 */
		public ListIterator<E> listIterator() {
			return new ReferenceListIterator<E>(baseList().listIterator(), this);
		}

		public ListIterator<E> listIterator(final int index) {
			return new ReferenceListIterator<E>(baseList().listIterator(index), this);
		}

		public List<E> subList(final int fromIndex, final int toIndex) {
			throw new AssertionError("Not yet implemented");
		}

	}

	private static final class ReferenceListIterator<E> extends ReferenceIterator<E> implements ListIterator<E> {

		/**
		 * Used only for createReference, so elements set or added through the iterator register
		 * with the list's queue.
		 */
		private final ReferenceList<E> refList;

		ReferenceListIterator(final ListIterator<Reference<E>> baseIterator, final ReferenceList<E> refList) {
			super(baseIterator);
			this.refList = refList;
		}

		private ListIterator<Reference<E>> baseIterator() {
			return (ListIterator<Reference<E>>) baseIterator;
		}

		public boolean hasPrevious() {
			return baseIterator().hasPrevious();
		}

		/**
		 * Steps back one Reference slot and unwraps its referent.
		 */
		public E previous() {
			final Reference<E> ref = baseIterator().previous();
			assert ref.get() != null;
			return ref.get();
		}

		public int nextIndex() {
			return baseIterator().nextIndex();
		}

		public int previousIndex() {
			return baseIterator().previousIndex();
		}

		public void set(final E o) {
			baseIterator().set(refList.createReference(o));
		}

		public void add(final E o) {
			baseIterator().add(refList.createReference(o));
		}
	}

	/**
	 * An unmodifiable set holding a copy of the elements of another set.
	 *
	 * @param <T> The element type.
	 */
	private static final class SnapshotSet<T> extends AbstractSet<T> {

		/**
		 * Fixed-size copy of the set's elements, wrapped unmodifiable, so the snapshot cannot
		 * change through this field.
		 */
		private final Collection<T> values;

		SnapshotSet(@NotNull final Set<T> set) {
			// fixedList copies the elements through toArray once, here, so the snapshot has the
			// set's contents at construction.
			this.values = Collections.unmodifiableCollection(CACollections.<T>fixedList(set));
		}

		@NotNull
		@Override
		public Iterator<T> iterator() {
			// The iterator comes from the unmodifiable wrapper, so its remove throws.
			return values.iterator();
		}

		@Override
		public int size() {
			return values.size();
		}
	}

	/**
	 * A lazy view of an iterator.
	 */
	public static <A> LazyIterator<A> lazyIterator(final Iterator<A> iter) {
		// Identity-mapped live view; like every live transform it returns null for null elements
		// and rejects remove.
		return liveTransform(iter, Functions.<A>identity());
	}

	/**
	 * A lazy view of an iterable.
	 */
	public static <A> LazyIterable<A> lazyIterable(final Iterable<A> i) {
		return liveTransform(i, Functions.<A>identity());
	}

	/**
	 * A lazy view of a collection.
	 */
	public static <A> LazyCollection<A> lazyCollection(final Collection<A> c) {
		// Identity view of c; size and isEmpty read c directly.
		return liveTransform(c, Functions.<A>identity());
	}

	/**
	 * A lazy view of a list.
	 */
	public static <A> LazyList<A> lazyList(final List<A> l) {
		// Chooses the random access or the sequential wrapper from l's type.
		return liveTransform(l, Functions.<A>identity());
	}

	/**
	 * An empty lazy list.
	 */
	public static <A> LazyList<A> emptyLazyList() {
		// Wraps the shared immutable empty list from java.util.Collections.
		return lazyList(Collections.<A>emptyList());
	}

	/**
	 * Return a Set with one element from a given element.
	 */
	public static <A> Fn<A, Set<A>> fnSingleton() {
		return new Fn<A, Set<A>>() {
			@NotNull
			public Set<A> apply(@NotNull final A o) {
				// Collections.singleton gives an immutable one-element set.
				return Collections.singleton(o);
			}
		};
	}

	public static <A> Option<A> head(final List<A> l) {
		// none for an empty list; otherwise some of the element at index 0, which may itself be
		// null.
		return l.isEmpty() ? Option.<A>none() : Option.some(l.get(0));
	}

	public static <A> Fn<List<A>,Option<A>> fnHead() {
		return new Fn<List<A>, Option<A>>() {
			@NotNull
			public Option<A> apply(@NotNull final List<A> as) {
				return head(as);
			}
		};
	}

	/**
	 * Shared predicate; true when the collection has at least one element.
	 */
	public static final Pred<Collection<?>> fnIsNotEmpty = new Pred<Collection<?>>() {
		@NotNull
		public Boolean apply(@NotNull final Collection<?> objects) {
			return !objects.isEmpty();
		}
	};

	/**
	 * Function to convert a {@link LazyIterable} to a {@link FList}.
	 */
	public static <A> Fn<LazyIterable<A>, FList<A>> fnAsFList() {
		return new Fn<LazyIterable<A>, FList<A>>() {
			@NotNull
			public FList<A> apply(@NotNull LazyIterable<A> i) {
				return i.asFList();
			}
		};
	}

	public static <A> Fn<Iterable<A>, Option<A>> fnFirst() {
		return new Fn<Iterable<A>, Option<A>>() {
			@NotNull
			public Option<A> apply(@NotNull final Iterable<A> aIterable) {
				// Takes only the first element of a fresh iterator and, unlike find, does not skip
				// a null first element.
				final Iterator<A> i = aIterable.iterator();
				return i.hasNext() ? Option.some(i.next()) : Option.<A>none();
			}
		};
	}

	public static <A> List<A> join(final Iterable<? extends Iterable<? extends A>> src) {
		// Eagerly concatenates into a new LinkedList in source order; the cast lets the identity
		// function serve as the flatMap mapper.
		return flatMap(src, new LinkedList<A>(), (Fn<Iterable<? extends A>, ? extends Iterable<? extends A>>) Functions.<A>identity());
	}

	public static <A> List<A> join(final Iterable<? extends A>... src) {
		return join(Arrays.asList(src));
	}

	/**
	 * Lazily concatenate iterables.
	 */
	public static <A> LazyIterable<A> lazyJoin(final Iterable<? extends Iterable<? extends A>> src) {
		// Passes the identity function to the lazy iterable's bind, so each inner iterable is used
		// as it is.
		return lazyIterable(src).bind((Fn<? super Iterable<? extends A>, ? extends Iterable<A>>) Functions.<A>identity());
	}

	public static <A> LazyIterable<A> lazyJoin(final Iterable<? extends A>... src) {
		// Varargs form; wraps src in a list and joins lazily.
		return lazyJoin(Arrays.asList(src));
	}

	/**
	 * Stops at the first match, stores p1's value there and returns the replaced element; p1 runs
	 * only when a match exists, and pred sees nulls.
	 */
	public static <A> Option<A> replace(final List<A> l, final Fn<? super A, Boolean> pred, final Product1<A> newValue) {
		final ListIterator<A> i = l.listIterator();
		while (i.hasNext()) {
			final A a = i.next();
			if (pred.apply(a)) {
				i.set(newValue.p1());
				return Option.some(a);
			}
		}
		return Option.none();
	}

	/**
	 * Replace an element of a list that matches the predicate, or add the element to the list if there is no match.
	 * @return <code>true</code> if an element was replaced.
	 */
	public static <A> boolean replaceOrAdd(final List<A> l, final Fn<? super A, Boolean> pred, final A newValue) {
		// Replaces only the first match. With no match the value is appended at the end, so after
		// the call the list always contains newValue.
		final ListIterator<A> i = l.listIterator();
		while (i.hasNext()) {
			final A a = i.next();
			if (pred.apply(a)) {
				i.set(newValue);
				return true;
			}
		}
		l.add(newValue);
		return false;
	}

}
