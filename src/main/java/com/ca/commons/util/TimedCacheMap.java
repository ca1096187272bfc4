/*
 * Caches entries that expire a set number of milliseconds after their value is set, using its own
 * entry type that stores an expiry time. get discards an expired entry on access, and with
 * renewOnHit each successful read pushes the expiry forward. Entries read lifetimeMillis and
 * renewOnHit when they set or return a value, so changing them affects later writes and reads, not
 * expiry times already stored.
 */
package com.ca.commons.util;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TimedCacheMap<K,V> extends CacheMap<K,V> {

    /**
     * Thirty seconds.
     */
    public static final int DEFAULT_LIFETIME = 30000;


    private int lifetimeMillis = DEFAULT_LIFETIME;
    private boolean renewOnHit = false;


    public TimedCacheMap() {}


    public TimedCacheMap(final int initialCapacity) {
        super(initialCapacity);
    }


    public TimedCacheMap(final int initialCapacity, final int lifetimeMillis) {
        super(initialCapacity);
        this.lifetimeMillis = lifetimeMillis;
    }


    public TimedCacheMap(final int initialCapacity, final float loadFactor) {
        super(initialCapacity, loadFactor);
    }


    public TimedCacheMap(final int initialCapacity, final float loadFactor, final int lifetimeMillis) {
        super(initialCapacity, loadFactor);
        this.lifetimeMillis = lifetimeMillis;
    }


    public TimedCacheMap(final Map<? extends K, ? extends V> map) {
        // Filled after the lifetime field is set, so the copied entries get the default lifetime.
        super(Math.max(2 * map.size(), 32));
        putAll(map);
    }


    public int getLifetimeMillis() {
        return lifetimeMillis;
    }


    public void setLifetimeMillis(final int lifetimeMillis) {
        this.lifetimeMillis = lifetimeMillis;
    }


    public boolean isRenewOnHit() {
        return renewOnHit;
    }


    public void setRenewOnHit(final boolean renewOnHit) {
        this.renewOnHit = renewOnHit;
    }


    @Override
    public V get (final Object key) {
        // Fetches the raw entry, not the value, so its expiry is checked before getValue can renew
        // it.
        final TimedEntry matchingEntry = (TimedEntry) getEntry(key);

        if (matchingEntry == null) {
            return null;
        }
        if (matchingEntry.expired()) {
            // Expiry is enforced at lookup: the stale entry is removed and the call reports a
            // miss.
            remove(key);
            return null;
        }

        return matchingEntry.getValue();
    }

    @Override
    protected CAHashMap.CAEntry<K,V> createEntry(@NotNull K key, @Nullable V value, @Nullable CAHashMap.CAEntry<K,V> next) {
        // Every entry this map creates is a TimedEntry, which the cast in get relies on.
        return new TimedEntry(key, value, next);
    }


    private class TimedEntry extends CacheEntry {

        long expiryTime;

        TimedEntry(final K key, final V value, final CAHashMap.CAEntry<K,V> next) {
            super (key, value, next);
        }


        @Override
        public V setValue(final V value) {
            // Example: with the default lifetime, a value set at 1000 ms expires after 31000 ms.
            expiryTime = System.currentTimeMillis() + lifetimeMillis;
            return super.setValue(value);
        }


        @Override
        public V getValue() {
            if (renewOnHit) {
                expiryTime = System.currentTimeMillis() + lifetimeMillis;
            }
            return super.getValue();
        }


        public boolean expired() {
            // Strict comparison, so the entry still counts as live at exactly expiryTime.
            return expiryTime < System.currentTimeMillis();
        }
    }
}
