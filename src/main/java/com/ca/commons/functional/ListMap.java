/*
 * Implements a read-only association list: a Map view over an FList of entries in which an earlier
 * entry hides any later entry with the same key. update prepends an entry to make a new ListMap
 * that shares the old entries, so the newest binding wins and the old map keeps its entries.
 * getOption scans for the first matching key. The Map view inherited from AbstractMap goes through
 * entrySet.
 */
package com.ca.commons.functional;

import com.ca.commons.util.CACollections;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ListMap<K,V> extends AbstractMap<K,V> {
    private final FList<Entry<? extends K, ? extends V>> entries;

    public static <K,V> ListMap<K,V> listMap(Entry<? extends K, ? extends V>... entries) {
        return listMap(FList.flist(entries));
    }

    public static <K,V> ListMap<K,V> listMap(FList<Entry<? extends K, ? extends V>> entries) {
        return new ListMap<K, V>(entries);
    }

    private ListMap(FList<Entry<? extends K, ? extends V>> entries) {
        this.entries = entries;
    }

    /**
     * Builds a fresh HashMap on every call and keeps the first entry per key, e.g. entries [(k,
     * 2), (k, 1)] give {k=2}. AbstractMap's get, containsKey and size go through this method, so
     * each of those calls rebuilds the map.
     */
    public Set<Entry<K, V>> entrySet() {
        final HashMap<K, V> map = new HashMap<K, V>(30);
        for (Entry<? extends K,? extends V> entry: entries) {
            if (!map.containsKey(entry.getKey())) 
                map.put(entry.getKey(), entry.getValue());
        }
        return map.entrySet();
    }

    /**
     * Linear scan with key.equals, so key must be non-null; gives none when no entry matches.
     */
    public Option<V> getOption(final K key) {
        return entries.findFirst(new Pred<Entry<? extends K, ? extends V>>() {
            @NotNull
            public Boolean apply(@NotNull Entry<? extends K, ? extends V> kvEntry) {
                return key.equals(kvEntry.getKey());
            }
        }).map(new Fn<Entry<? extends K, ? extends V>, V>() {
            @NotNull
            public V apply(@NotNull Entry<? extends K, ? extends V> kvEntry) {
                return kvEntry.getValue();
            }
        });
    }

    public ListMap<K,V> update(K key, V value) {
        return update(CACollections.mapEntry(key, value));
    }

    public ListMap<K,V> update(Entry<K,V> entry) {
        return listMap(entries.cons(entry));
    }

}
