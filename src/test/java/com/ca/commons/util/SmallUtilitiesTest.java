/*
 * Runs a broad sweep over small helpers: prime lookup, version parsing and ordering, property
 * parsing with fallback defaults, a stop watch, tuple and mutable holders, array copying,
 * exception and class helpers, a memory-leak monitor and deep cloning. Each check compares results
 * against fixed expected values built inline. The leak-monitor part needs its enabling system
 * property set before that class is first touched. It then polls garbage collection until a
 * message is captured.
 */
package com.ca.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import java.util.AbstractList;

public class SmallUtilitiesTest {

    /** Primes, versions, properties, the stop watch, tuples, mutables, arrays and Util. */
    @Test
    public void smallUtilities() throws Exception {
        assertArrayEquals(new int[] {2, 3, 5, 7, 11, 13, 17, 19, 23, 29}, Primes.getPrimes(30));
        // 4097 and 4098 are composite, so 4099 is the next prime after 4096.
        assertEquals(4099, Primes.getNextPrime(4096));

        // Parts compare as numbers: 10 beats 9 in the second part, so 1.10 is greater even though
        // it has fewer parts.
        assertTrue(new Version("1.10").greater(new Version("1.9.9")));
        // Missing trailing parts count as zero.
        assertEquals(new Version("1.2.0"), new Version(new short[] {1, 2}));
        // With equal numbers, release ranks above beta.
        assertTrue(new Version("2.0", Version.STATUS_RELEASE).greater(new Version("2", Version.STATUS_BETA)));
        assertEquals("3.1.0.0", new Version("3.1").toString(4));

        Properties props = new Properties();
        props.setProperty("n", "12");
        props.setProperty("bad", "x");
        Properties defaults = new Properties();
        defaults.setProperty("bad", "7");
        defaults.setProperty("flag", "yes");
        PropertyParser parser = PropertyParser.parser(props, defaults, Logger.getAnonymousLogger());
        assertEquals(12, parser.parseInt("n"));
        // The stored value x is not a number, so the expected 7 comes from the defaults.
        assertEquals(7L, parser.parseLong("bad"));
        assertTrue(parser.parseBoolean("flag"));

        StopWatch watch = new StopWatch();
        watch.startRecord("work");
        Thread.sleep(20);
        watch.stopRecord("work");
        watch.mark("end");
        assertTrue(watch.getTotal("work") >= 20);
        // The mark is expected not to add an interval.
        assertEquals(1, watch.getIntervals().size());

        assertEquals(Tuple2.make("a", 1), Tuple2.make("a", 1));
        assertEquals("b", Tuple3.make("a", "b", "c").value(1));
        // A null second element is expected to add zero, which leaves 31 times the first element's
        // hash.
        assertEquals(31 * "a".hashCode(), Tuple2.make("a", null).hashCode());
        Mutable<String> m = Mutable.mutable("old");
        // value(x) is expected to store x and return the previous value.
        assertEquals("old", m.value("new"));
        assertEquals("new", m.p1());

        assertEquals(Arrays.asList(1, 2), CAArray.asList(new int[] {1, 2}));
        int[][] nested = {{1}, {2}};
        int[][] copy = (int[][]) CAArray.deepArrayClone(nested);
        assertNotSame(nested[0], copy[0]);
        assertArrayEquals(nested, copy);
        Exception root = new IllegalStateException("root");
        assertSame(root, Util.rootExceptionCause(new RuntimeException(new Exception(root)), false));
        assertEquals(Integer.class, Util.primitiveClassToWrapper(int.class));
        assertTrue(Util.equal(null, null));
        System.setProperty(MemoryLeakDebugger.KEY_ENABLE, "true");   // read when the class loads, below
        final List<String> logged = new ArrayList<String>();
        MemoryLeakDebugger.logger.setFilter(new Filter() {
            // ArrayList.add always returns true, so each message is recorded and then kept out of
            // the log output.
            public boolean isLoggable(LogRecord record) { return !logged.add(record.getMessage()); }
        });
        MemoryLeakDebugger.monitor(new Object(), "unused");
        // System.gc guarantees nothing, so collection and check repeat up to 100 times, 10 ms
        // apart, until a message arrives.
        for (int i = 0; i < 100 && logged.isEmpty(); i++) {
            System.gc();
            Thread.sleep(10);
            MemoryLeakDebugger.check();
        }
        assertEquals(Arrays.asList("Reference has become phantom: unused"), logged);
    }

    /** The sieve grows up to its limit and no further; versions built from numbers and text agree. */
    @Test
    public void primesAndVersionsAtTheirEdges() {
        // Filling the sieve to 200000 first means the lookup past 250000 must grow it further.
        Primes.getPrimes(200000);
        assertEquals(250007, Primes.getNextPrime(250000));
        try {
            // 500001 lies past how far the sieve may grow, so this lookup must throw.
            Primes.getNextPrime(500001);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        assertEquals(new Version("0"), new Version(new short[] {0}));
        // Trailing zero parts are dropped in the text, down to a single 0.
        assertEquals("0", new Version(new short[] {0, 0}).toString());
        assertFalse(new Version(new short[] {0}).greater(Version.ZERO));
        try {
            new Version("1.x");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    /** A Cloneable list whose clone refuses, which Util.clone answers with the same instance. */
    private static final class UncloneableList extends AbstractList<String> implements Cloneable {
        private final List<String> items = new ArrayList<String>();
        public String get(int index) { return items.get(index); }
        public int size() { return items.size(); }
        /**
         * AbstractList.add(E) calls add(size(), e), which throws unless overridden, so this
         * override lets list.add work.
         */
        public void add(int index, String s) { items.add(index, s); }
        public String remove(int index) { return items.remove(index); }
        /**
         * The class is declared Cloneable, yet clone always throws: the case deepClone must
         * survive.
         */
        public Object clone() throws CloneNotSupportedException { throw new CloneNotSupportedException(); }
    }

    /** deepClone of a collection it cannot clone hands it back untouched. */
    @Test
    public void deepCloneKeepsAnUncloneableCollection() {
        UncloneableList list = new UncloneableList();
        list.add("a");
        list.add("b");
        assertSame(list, Util.deepClone(list));
        assertEquals(Arrays.asList("a", "b"), list);
    }
}
