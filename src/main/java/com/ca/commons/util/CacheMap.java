package com.ca.commons.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Simple lazy 'cache' Map which 'opportunistically' removes
 * dead entries
 */
public class CacheMap<K, V> extends CAHashMap<K, V> {

    public static final Logger logger = Logger.getLogger(CacheMap.class.getName());

    /**
     * Fixed per map. Weak references are cleared at the next collection, while soft ones are kept
     * until memory is needed.
     */
    private final boolean useWeakRefs;
    /**
     * Every value reference is registered here. The collector enqueues it once its referent is
     * cleared, and clearRefQueue then removes the matching key.
     */
    private final ReferenceQueue<V> refQueue = new ReferenceQueue<V>();

    /**
     * Set only while clearRefQueue runs, so that getValue does not log cleared references during
     * that cleanup.
     */
    private boolean clearingRefQueue = false;

    /**
     * Create a new SoftReference CacheMap with a default maximum capacity.
     */
    public CacheMap() {
        this.useWeakRefs = false;
    }

    /**
     * Create a new SoftReference CacheMap with the given capacity and a default load factor.
     *
     * @param initialCapacity the initial capacity of the map
     */
    public CacheMap(final int initialCapacity) {
        this(initialCapacity, false);
    }

    /**
     * Create a new CacheMap with the given capacity and a default load factor.
     *
     * @param initialCapacity the initial capacity of the map
     * @param useWeakRefs     whether to hold values by WeakReference instead of SoftReference
     */
    public CacheMap(final int initialCapacity, final boolean useWeakRefs) {
        super(initialCapacity);
        this.useWeakRefs = useWeakRefs;
    }

    /**
     * Create a new SoftReference CacheMap with the given capacity and load factor.
     *
     * @param initialCapacity the initial capacity of the map
     * @param loadFactor      the load factor of the map
     */
    public CacheMap(final int initialCapacity, final float loadFactor) {
        this(initialCapacity, loadFactor, false);
    }

    /**
     * Create a new CacheMap with the given capacity and load factor.
     *
     * @param initialCapacity the initial capacity of the map
     * @param loadFactor      the load factor of the map
     * @param useWeakRefs     whether to hold values by WeakReference instead of SoftReference
     */
    public CacheMap(final int initialCapacity, final float loadFactor, final boolean useWeakRefs) {
        super(initialCapacity, loadFactor);
        this.useWeakRefs = useWeakRefs;
    }

    /**
     * Create a new SoftReference CacheMap with the contents of a Map.
     *
     * @param initialMap the initial map to load the cache with
     */
    public CacheMap(final Map<? extends K, ? extends V> initialMap) {
        this(initialMap, false);
    }

    /**
     * @param initialMap  the initial map to load the cache with
     * @param useWeakRefs whether to hold values by WeakReference instead of SoftReference
     */
    public CacheMap(final Map<? extends K, ? extends V> initialMap, final boolean useWeakRefs) {
        // Filled here, not by super(initialMap), so that put runs after this class's fields are set.
        super(Math.max(2 * initialMap.size(), 32));
        this.useWeakRefs = useWeakRefs;
        putAll(initialMap);
    }

    // Use ReferenceQueue to check for invalid entries.

    @Override
    public V remove(final Object key) {
        // Dead entries are purged before each read or write, so callers rarely see keys whose
        // values are gone.
        this.clearRefQueue();
        return super.remove(key);
    }

    /**
     * Queued references are dropped rather than processed because their entries are about to go
     * anyway.
     */
    @Override
    public void clear() {
        // make sure no leftover entries in the queue
        while (refQueue.poll() != null) {
            // no-op
        }
        super.clear();
    }

    @Override
    public V put(final K key, final V value) {
        this.clearRefQueue();
        return super.put(key, value);
    }

    @Override
    public V get(final Object key) {
        this.clearRefQueue();
        return super.get(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        this.clearRefQueue();
        return super.entrySet();
    }

    @Override
    protected CAEntry<K, V> createEntry(@NotNull final K key, @Nullable final V value, @Nullable final CAEntry<K, V> next) {
        // Entries are CacheEntry, so values set through setValue are held only by reference.
        return new CacheEntry(key, value, next);
    }

    //
    // Clean up any invalid references
    //
    @SuppressWarnings({"unchecked"})
    private void clearRefQueue() {
        // The finally resets the flag even if a removal throws.
        clearingRefQueue = true;
        try {
            KeyedReference<K, V> ref;
            while ((ref = (KeyedReference<K, V>) refQueue.poll()) != null) {
                // The queue yields only the reference, which is why each one carries its key.
                // Only an entry still holding this reference is removed; a key put again since
                // holds a newer reference and is kept.
                final CAEntry<K, V> entry = getEntry(ref.getKey());
                if (entry != null && ((CacheEntry) entry).value == ref) {
                    super.remove(ref.getKey());
                }
            }
        } finally {
            clearingRefQueue = false;
        }
    }

    /**
     * A common view of weak and soft values, so the queue can be drained without knowing which
     * kind was used.
     */
    private interface KeyedReference<K, V> {
        @Nullable
        V get();

        @NotNull
        K getKey();
    }

    private static final class WeakValue<K, V> extends WeakReference<V> implements KeyedReference<K, V> {
        private final K key;

        WeakValue(@Nullable final V referent, @Nullable final ReferenceQueue<? super V> refQueue, @NotNull final K key) {
            super(referent, refQueue);
            this.key = key;
        }

        @NotNull
        public K getKey() {
            return key;
        }
    }

    private static final class SoftValue<K, V> extends SoftReference<V> implements KeyedReference<K, V> {
        private final K key;

        SoftValue(@Nullable final V referent, @Nullable final ReferenceQueue<? super V> refQueue, @NotNull final K key) {
            super(referent, refQueue);
            this.key = key;
        }

        @NotNull
        public K getKey() {
            return key;
        }
    }

    protected class CacheEntry extends CAHashMap.CAEntry<K, V> {
        private KeyedReference<K, V> value;

        CacheEntry(@NotNull final K key, @Nullable final V value, @Nullable final CAEntry<K, V> next) {
            super(key, value, next);
        }

        @Nullable
        public V setValue(@Nullable final V newValue) {
            // The old value is read before its reference is replaced. It is null if it was already
            // collected.
            final V oldValue = this.getValue();
            KeyedReference<K, V> newValueRef;
            // A null value is stored as no reference at all. It reads back as null and is never
            // enqueued.
            if (newValue == null) {
                newValueRef = null;
            } else {
                if (useWeakRefs) {
                    newValueRef = new WeakValue<K, V>(newValue, refQueue, this.getKey());
                } else {
                    newValueRef = new SoftValue<K, V>(newValue, refQueue, this.getKey());
                }
            }
            this.value = newValueRef;
            return oldValue;
        }

        @Nullable
        public V getValue() {
            if (value == null) {
                return null;
            } else {
                final V result = value.get();
                // A null from a non-null reference means the collector cleared it. The entry stays
                // until the queue is next drained.
                if (result == null && !clearingRefQueue) {
                    logger.finer("Returning cleared Reference for key: " + value.getKey() + '\'');
                }
                return result;
            }
        }
    }
}
