/*
 * Exercises the util collections: CALists.main's printed demo, live filtered and transformed
 * views, weak and trash collections, ArrayStack, Lazy with retry and reference caching, CAHashMap,
 * CacheMap and TimedCacheMap. Views are checked after their base list changes, to show they read
 * through it. The weak collection is driven by enqueuing its references by hand instead of waiting
 * for garbage collection.
 */
package com.ca.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import com.ca.commons.functional.Fn;
import org.junit.Test;
import java.util.Iterator;

public class CollectionsTest {

    private static final Fn<Integer, Boolean> EVEN = new Fn<Integer, Boolean>() {
        public Boolean apply(Integer n) { return n % 2 == 0; }
    };

    /** CALists.main, live views, reference collections, the stack and the trash list. */
    @Test
    public void collections() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main prints to System.out, so output is captured and the old stream put back in finally,
        // even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            CALists.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("Fold left add of [1, 2, 3, 4, 5] = 15"));
        assertTrue(printed, printed.contains("-> [1, 2, 3, 4, 5, 666]"));
        // Both numbers fit a zero start value: right fold 1-(2-(3-(4-(5-0)))) = 3, and left fold
        // ((((0-1)-2)-3)-4)-5 = -15.
        assertTrue(printed, printed.contains("fold right subtract = 3, fold left subtract = -15"));

        List<Integer> base = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
        Iterable<Integer> evens = CACollections.liveFilter(base, EVEN);
        List<String> shown = CACollections.liveTransform(base, new Fn<Integer, String>() {
            public String apply(Integer n) { return "#" + n; }
        });
        // Added after both views were made, yet the filter yields 6 and the transform has a fifth
        // element, so each view reads the list as it is now.
        base.add(6);
        assertEquals(Arrays.asList(2, 4, 6), CACollections.lazyIterable(evens).asList());
        assertEquals("#6", shown.get(4));
        assertEquals(Integer.valueOf(4), CACollections.find(base, new Fn<Integer, Boolean>() {
            public Boolean apply(Integer n) { return n > 3; }
        }).get());

        Object kept = "kept";
        // References are kept in the given list; kept stays strongly reachable through the local,
        // so its entry survives.
        java.util.Collection<Object> weak = CACollections.weakCollection(new ArrayList<Reference<Object>>());
        weak.add(kept);
        assertTrue(weak.contains("kept"));
        assertEquals(1, weak.size());

        ArrayStack<String> stack = ArrayStack.newInstance(4);
        stack.offer("a");
        stack.offer("b");
        // The stack is last in, first out: poll takes b and leaves a on top.
        assertEquals("b", stack.poll());
        assertEquals("a", stack.peek());

        List<String> trash = CACollections.trashList();
        trash.add("x");
        // The trash list takes adds but keeps nothing, and the trash set answers false from add.
        assertEquals(0, trash.size());
        java.util.Set<String> trashSet = CACollections.trashSet();
        assertFalse(trashSet.add("x"));
        assertTrue(trashSet.isEmpty());
    }

    /** A lazy value is made once, a failing generator is retried, and a cached one comes back after a clear. */
    @Test
    public void lazyValues() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        Lazy<String> lazy = Lazy.create(new Callable<String>() {
            // The counter shows whether the generator ran again; value returning v1 twice means it
            // ran once.
            public String call() { return "v" + calls.incrementAndGet(); }
        });
        assertFalse(lazy.isInitialized());
        assertEquals("v1", lazy.value());
        assertEquals("v1", lazy.value());
        assertTrue(lazy.isInitialized());

        final AtomicInteger tries = new AtomicInteger();
        Lazy<String> flaky = Lazy.create(new Callable<String>() {
            public String call() throws Exception {
                if (tries.incrementAndGet() == 1) throw new Exception("first");
                return "second";
            }
        });
        try {
            flaky.valueWithFailure();
            fail();
        } catch (LazyCreationException expected) {
            // The failure comes wrapped in LazyCreationException with the generator's exception as
            // cause, and it is not kept, so the next value call runs the generator again and gets
            // "second".
            assertEquals("first", expected.getCause().getMessage());
        }
        assertEquals("second", flaky.value());

        final List<Reference<String>> refs = new ArrayList<Reference<String>>();
        Lazy<String> cached = Lazy.createCached(new Callable<String>() {
            // new String makes a distinct object on each call, so assertSame shows the cached
            // object is reused rather than generated again.
            public String call() { return new String("c"); }
        }, new Fn<String, Reference<String>>() {
            // Each new reference goes to index 0, so refs.get(0) is always the latest; clearing it
            // forces a fresh value, which adds a second reference.
            public Reference<String> apply(String s) { refs.add(0, ReferenceType.SOFT.wrap(s)); return refs.get(0); }
        });
        assertSame(cached.value(), cached.value());
        refs.get(0).clear();
        assertEquals("c", cached.value());
        assertEquals(2, refs.size());
    }

    /** The maps: hashing with replacement and removal, cache maps by copy, and timed expiry. */
    @Test
    public void maps() throws Exception {
        // A starting size of 2 with 100 entries runs the map far past its initial size.
        CAHashMap<String, Integer> map = new CAHashMap<String, Integer>(2);
        for (int i = 0; i < 100; i++) map.put("k" + i, i);
        // put returns the old value 7; remove then returns 70 and leaves 99 entries.
        assertEquals(Integer.valueOf(7), map.put("k7", 70));
        assertEquals(Integer.valueOf(70), map.remove("k7"));
        assertEquals(99, map.size());
        assertEquals(Integer.valueOf(42), map.get("k42"));

        CacheMap<String, Integer> cache = new CacheMap<String, Integer>(map);
        assertEquals(Integer.valueOf(42), cache.get("k42"));
        // k7 was removed before the cache was built from map, so it is absent here.
        assertNull(cache.get("k7"));
        assertEquals(Integer.valueOf(3), new CacheMap<String, Integer>(map, true).get("k3"));

        TimedCacheMap<String, Integer> copied = new TimedCacheMap<String, Integer>(map);
        assertEquals(Integer.valueOf(5), copied.get("k5"));
        TimedCacheMap<String, String> timed = new TimedCacheMap<String, String>(16, 50);
        timed.put("a", "b");
        assertEquals("b", timed.get("a"));
        // After 120 ms of sleep, the entry is neither returned nor reported as a key.
        Thread.sleep(120);
        assertNull(timed.get("a"));
        assertFalse(timed.containsKey("a"));
    }

    /** An element added twice is dropped from both slots once the collector clears it. */
    @Test
    public void weakCollectionDropsEverySlotOfACollectedElement() {
        List<Reference<Object>> base = new ArrayList<Reference<Object>>();
        java.util.Collection<Object> weak = CACollections.weakCollection(base);
        Object kept = "kept";
        weak.add(kept);
        weak.add(kept);
        // The same element added twice takes two reference slots in base.
        assertEquals(2, weak.size());
        for (Reference<Object> ref : base) {
            ref.enqueue();   // as the collector does once the element is unreachable
        }
        assertEquals(0, weak.size());
        assertFalse(weak.iterator().hasNext());
    }

    /** next() alone walks a lazy join across its inner iterables. */
    @Test
    public void lazyJoinNextWithoutHasNext() {
        // The inner lists hold one and two elements, so the second next must move on to the next
        // inner iterator by itself.
        Iterator<Integer> it = CACollections.lazyJoin(Arrays.asList(Arrays.asList(1), Arrays.asList(2, 3))).iterator();
        assertEquals(Integer.valueOf(1), it.next());
        assertEquals(Integer.valueOf(2), it.next());
        assertEquals(Integer.valueOf(3), it.next());
    }
}
