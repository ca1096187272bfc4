package com.ca.commons.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Partial implementation of an open hash map, used for overriding {@link #createEntry(Object, Object, com.ca.commons.util.CAHashMap.CAEntry)}
 * to impose type system restrictions on the entries in the map.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class CAHashMap <K, V> extends AbstractMap <K, V>
{
    private static final int DEFAULT_CAPACITY = 32;

    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Clears the sign bit so that % table.length never gives a negative index: a spread hash of -5
     * becomes 0x7FFFFFFB, which is index 27 in a 32-slot table.
     */
    private static final int POSITIVE_MASK = 0x7FFFFFFF;

    /**
     * rehash() stops doubling at this size; beyond it, bucket chains just get longer.
     */
    private static final int MAX_CAPACITY = 1 << 30;

    private final float loadFactor;
    private int entryCount;
    private int threshold;
    private CAEntry <K, V>[] table;

    /**
     * Folds high bits into the low bits, which the power-of-two modulus alone would ignore. Keys
     * that differ only in their high bits then land in different buckets more often.
     */
    private static int hash(int hashCode)
    {
        hashCode = hashCode ^ ((hashCode >>> 20) ^ (hashCode >>> 12));
        return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
    }

    /**
     * Bumped by every put() and clear(), and by removals that find their key. Only the iterator's
     * remove() checks it.
     */
    private int modCount = 0;

    /**
     * Creates a new default hash map.
     *
     * @param initialCapacity initial capacity of the map
     * @param aLoadFactor load factor that indicates the level of occupancy of the map at which rehashing will occur
     */
    public CAHashMap(int initialCapacity, float aLoadFactor)
    {
        loadFactor = aLoadFactor;
        entryCount = 0;
        int capacity = 1;
        // Capacity is rounded up to a power of two: 20 becomes 32, and 0 or 1 stays 1.
        while (capacity < initialCapacity)
        {
            capacity <<= 1;
        }
        table = new CAEntry[capacity];
        // The threshold comes from the requested capacity, not the rounded one: 20 gives 32 slots
        // and a threshold of 15.
        threshold = (int)(aLoadFactor * initialCapacity);
    }

    /**
     * Creates a new hashmap.
     *
     * @param initialCapacity initial capacity of the map
     */
    public CAHashMap(int initialCapacity)
    {
        this(initialCapacity, DEFAULT_LOAD_FACTOR);
    }

    /**
     * Creates a new hashmap with the default capacity and a load factor of 75%.
     */
    public CAHashMap()
    {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Creates a new hashmap with the same mappings of the supplied map.
     *
     * @param map map to copy mappings from
     */
    public CAHashMap(Map <? extends K, ? extends V> map)
    {
        // Twice the source size, and at least 32, leaves room so that putAll() triggers few
        // rehashes.
        this(Math.max(2 * map.size(), DEFAULT_CAPACITY));
        putAll(map);
    }

    /**
     * Adds a new entry to the map.
     */
    public @Nullable V put(K key, V value)
    {
        modCount ++;

        // A null key throws NullPointerException here, so keys must be non-null.
        final int hash =  hash(key.hashCode());
        int index = (hash & POSITIVE_MASK) % table.length;

        for (CAEntry <K, V> e = table[index]; e != null; e = e.next)
        {
            // The stored hash is compared first as a cheap filter before equals().
            if ((e.hash == hash) && e.key.equals(key))
            {
                V oldValue = e.getValue();
                // Replacing a value keeps entryCount and the entry object; only modCount changes.
                e.setValue(value);
                return oldValue;
            }
        }

        // Counted before rehash() so that the new entry is included in the load check.
        entryCount ++;

        rehash();
        // The index is recomputed because rehash() may have doubled the table.
        index = (hash & POSITIVE_MASK) % table.length;
        // New entries are pushed onto the front of the bucket chain.
        CAEntry <K, V> e = createEntry(key, value, table[index]);
        table[index] = e;
        return null;
    }

    public Set <Entry <K, V>> entrySet()
    {
        // A fresh view is made on each call; it reads the map's live table, so later changes show
        // through.
        return new EntrySet();
    }

    public final int size()
    {
        return entryCount;
    }

    /**
     * Removes and returns the value associated to the key.
     */
    public @Nullable V remove(Object key)
    {
        // A null key throws NullPointerException. A missing key leaves modCount and size unchanged
        // and returns null.
        final int hash = hash(key.hashCode());
        final int index = (hash & POSITIVE_MASK) % table.length;

        CAEntry <K, V> prev = null;

        for (CAEntry <K, V> entry = table[index]; entry != null; entry = entry.next)
        {
            if ((entry.hash == hash) && entry.key.equals(key))
            {
                if (prev != null)
                {
                    prev.next = entry.next;
                }
                else
                {
                    table[index] = entry.next;
                }

                modCount ++;
                entryCount --;
                return entry.getValue();
            }

            prev = entry;
        }

        return null;
    }

    /**
     * Gets the value for the given key in the map, if the key does not exist then null is returned.
     */
    public @Nullable V get(Object key)
    {
        // Null is returned both for a missing key and for a key mapped to null; containsKey()
        // tells them apart.
        CAEntry <K, V> matchingEntry = getEntry(key);
        if (matchingEntry == null)
            return null;
        return matchingEntry.getValue();
    }

    /**
     * Gets the entry matching the given key in the map.
     *
     * @param key map key to get entry for
     * @return the entry matching the key or null if the key does not exist
     */
    protected @Nullable CAEntry <K, V> getEntry(Object key)
    {
        final int hash = hash(key.hashCode());
        final int index = (hash & POSITIVE_MASK) % table.length;

        for (CAEntry <K, V> e = table[index]; e != null; e = e.next)
        {
            if ((e.hash == hash) && e.key.equals(key))
            {
                return e;
            }
        }

        return null;
    }

    public void clear()
    {
        modCount ++;
        // Keeps the current table length; clear() never shrinks the table.
        Arrays.fill(table, null);
        entryCount = 0;
    }

    /**
     * Creates a new entry for this map.
     *
     * @param key key for the new entry
     * @param value value  for the new entry
     * @param next next entry in the list of entries with the same hash
     * @return next entry
     */
    protected CAEntry <K, V> createEntry(@NotNull K key, @Nullable V value, @Nullable CAEntry <K, V> next)
    {
        // Subclasses override this to supply their own entry type. The result becomes the head of
        // the bucket, with next as the old head.
        return new StandardEntry <K, V> (key, value, next);
    }

    /**
     * Map entry interface that can be subclassed by overriding {@link CAHashMap#createEntry(Object, Object, com.ca.commons.util.CAHashMap.CAEntry)}.
     *
     * @param <K> type of key
     * @param <V> type of value
     */
    protected static abstract class CAEntry <K, V> implements Entry <K, V>
    {
        private final K key;
        @Nullable CAEntry <K, V> next;
        /**
         * Computed once from the key's hashCode(), so a key whose hashCode() changes while in the
         * map is no longer found.
         */
        final int hash;

        /**
         * Constructs a new entry for the given key, value and next item in the bucket at the given hash value.
         *
         * @param k key of entry
         * @param v value of entry
         * @param n the next entry
         */
        protected CAEntry(@NotNull K k, @Nullable V v, @Nullable CAEntry <K, V> n)
        {
            key = k;
            // setValue() runs here, before the subclass constructor body. StandardEntry keeps the
            // value only because its field has no initializer; adding one such as "= null" would
            // wipe the value set here.
            setValue(v);
            next = n;
            hash = hash(k.hashCode());
        }

        public final @NotNull K getKey()
        {
            return key;
        }

        public boolean equals(Object obj)
        {
            if (!(obj instanceof Entry))
                return false;

            final Entry <?, ?> e = (Entry <?, ?>) obj;

            final Object v = getValue();

            if (v == null)
            {
                return (getKey().equals(e.getKey())) && (e.getValue() == null);
            }
            else
            {
                return (getKey().equals(e.getKey())) && v.equals(e.getValue());
            }
        }

        public @NotNull String toString()
        {
            return "Map entry: [" + getKey() + " -> " + getValue() + ']';
        }

        public int hashCode()
        {
            final Object v = getValue();

            if (v == null)
                return key.hashCode();
            return key.hashCode() ^ v.hashCode();
        }
    }

    /**
     * Standard key-value entry as used in a {@link CAHashMap}.
     *
     * @param <K> key type
     * @param <V> value type
     */
    protected static class StandardEntry <K, V> extends CAEntry <K, V>
    {
        private V value;

        protected StandardEntry(@NotNull K k, @Nullable V v, @Nullable CAEntry <K, V> n)
        {
            super(k, v, n);
        }

        public @Nullable V setValue(@Nullable V v)
        {
            V old = value;
            value = v;
            return old;
        }

        public @Nullable V getValue()
        {
            return value;
        }
    }

    private final class EntrySet extends AbstractSet <Entry <K, V>>
    {
        public Iterator <Entry <K, V>> iterator()
        {
            return new HashIterator();
        }

        public void clear()
        {
            CAHashMap.this.clear();
        }

        public boolean remove(Object o)
        {
            // The argument must be a Map.Entry with a non-null key; anything else fails the cast
            // or the hashCode() call.
            Entry <?, ?> entry = (Entry <?, ?>) o;
            Object key = entry.getKey();

            final int hash = hash(key.hashCode());
            final int index = (hash & POSITIVE_MASK) % table.length;

            CAEntry <K, V> prev = null;

            for (CAEntry <K, V> e = table[index]; e != null; e = e.next)
            {
                // Key and value must both match, through CAEntry.equals(), for the entry to be
                // removed.
                if ((e.hash == hash) && e.equals(entry))
                {
                    if (prev != null)
                    {
                        prev.next = e.next;
                    }
                    else
                    {
                        table[index] = e.next;
                    }

                    modCount++;
                    entryCount --;
                    return true;
                }

                prev = e;
            }

            return false;
        }

        public boolean contains(Object o)
        {
            Entry <?,?> entry = (Entry <?,?>) o;
            Object key = entry.getKey();

            final int hash = hash(key.hashCode());
            final int index = (hash & POSITIVE_MASK) % table.length;

            for (CAEntry <K, V> e = table[index]; e != null; e = e.next)
            {
                if ((hash == e.hash) && e.equals(entry))
                {
                    return true;
                }
            }

            return false;
        }

        public int size()
        {
            return entryCount;
        }
    }

    private final class HashIterator implements Iterator <Map.Entry <K, V>>
    {
        private int index = 0;
        private CAEntry <K, V> current = null;
        private CAEntry <K, V> lastReturned = null;
        private int expectedModCount;

        HashIterator()
        {
            // Snapshot of modCount. Only remove() compares against it, so next() does not detect
            // changes made elsewhere.
            expectedModCount = modCount;
        }

        public final boolean hasNext()
        {
            // Skips empty buckets. The scan state is shared with next(), so next() also works
            // without a prior hasNext().
            while ((current == null) && (index < table.length))
            {
                current = table[index ++];
            }
            return current != null;
        }

        public final CAEntry <K, V> next()
        {
            while ((current == null) && (index < table.length))
            {
                current = table[index ++];
            }

            if (current == null)
                throw new NoSuchElementException();

            lastReturned = current;
            // Advances within the chain now, so that removing lastReturned does not break
            // iteration.
            current = current.next;
            return getIteratorObject(lastReturned);
        }

        public final void remove()
        {
            if (expectedModCount != modCount)
                throw new ConcurrentModificationException();

            if (lastReturned == null)
                throw new IllegalStateException();

            modCount ++;
            // The iterator's own removal is counted on both sides, so it does not trip the check
            // on the next remove().
            expectedModCount ++;

            // The bucket is found from the stored hash, and the chain is then walked comparing by
            // identity.
            final int lastIndex = (lastReturned.hash & POSITIVE_MASK) % table.length;

            CAEntry <K, V> prev = null;
            CAEntry <K, V> entry;
            for (entry = table[lastIndex]; entry != lastReturned; entry = entry.next)
            {
                if (entry == null)
                {
                    break;
                }

                prev = entry;
            }

            if (entry == null)
                throw new ConcurrentModificationException("Entry last returned from iterator no longer in hash table");

            if (prev == null)
                table[lastIndex] = entry.next;
            else
                prev.next = entry.next;

            entryCount --;
            // Cleared so that a second remove() without next() throws IllegalStateException.
            lastReturned = null;
        }

        /**
         * Gets the object returned by the next(), this implementation returns the CAEntry object itself.
         *
         * @param object the entry being returned
         * @return the entry given
         */
        CAEntry <K, V> getIteratorObject(CAEntry <K, V> object)
        {
            return object;
        }
    }

    private void rehash()
    {
        // Grows only once entryCount reaches the threshold; at MAX_CAPACITY the table keeps its
        // size.
        if ((entryCount < threshold) || (table.length >= MAX_CAPACITY))
            return;
        
        int newCapacity = (table.length << 1);
        CAEntry <K, V>[] newTable = new CAEntry [newCapacity];
        CAEntry <K, V>[] oldTable = table;

        for (CAEntry <K, V> e2 : oldTable)
        {
            for (CAEntry <K, V> e = e2; e != null;)
            {
                CAEntry <K, V> next = e.next;
                // Stored hashes are reused, so the keys' hashCode() is not called again. Entries
                // go to the front of their new bucket, which reverses the chain order.
                int idx = (e.hash & POSITIVE_MASK) % newCapacity;
                e.next = newTable[idx];
                newTable[idx] = e;
                e = next;
            }
        }

        table = newTable;
        // The threshold follows the new capacity: doubling 32 to 64 with a load factor of 0.75
        // gives 48.
        threshold = (int)(loadFactor * newCapacity);
    }
}
