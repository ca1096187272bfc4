/*
 * Exercises a keyed pool through one string-builder factory, checking borrow limits, reuse of
 * returned objects, discards, clears, expiry and shutdown. The factory keeps a single counter for
 * every key, so expected strings such as "c#5" depend on the exact order of creations within a
 * test. Limits are set with the pool's chained setters and then confirmed by polling, because the
 * tests treat a new maximum as taking effect only after a delay. The last test swaps in a
 * scheduler that runs the background task at once, on another thread, while the pool is being
 * reconfigured.
 */
package com.ca.commons.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class KeyedObjectPoolTest {

    /** Makes "key#n" objects, records destroyed ones, and fails creation while failCreate is set. */
    static final class Delegate implements KeyedPooledObjectDelegate<String, StringBuilder> {
        /**
         * Holds the text of each destroyed object in order, so expiry can be checked by the
         * object's name.
         */
        final List<String> destroyed = new ArrayList<String>();
        /**
         * Volatile so that a change made by the test thread is seen by whichever thread calls
         * createObject.
         */
        volatile boolean failCreate;
        /**
         * One counter for all keys: in keyedPool the creations are a#1 and a#2, then a#3 after the
         * clear, then y#4 and c#5.
         */
        int made;

        public synchronized StringBuilder createObject(String key) {
            // Throws before the counter moves, so a failed creation uses up no number; this is why
            // failedCreationFreesTheSlot later gets k#1.
            if (failCreate) throw new IllegalStateException("cannot create");
            return new StringBuilder(key + "#" + (++made));
        }

        public synchronized void destroyObject(String key, StringBuilder object) {
            destroyed.add(object.toString());
        }

        public void activateObject(String key, StringBuilder object) {}

        public void passivateObject(String key, StringBuilder object) {}
    }

    private static void waitFor(KeyedObjectPool<?, ?> pool, int maxActive) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), then asserts, so a pool that never
        // applies the limit fails and shows its actual value.
        for (int i = 0; i < 200 && pool.maxActive() != maxActive; i++) Thread.sleep(10);
        assertEquals(maxActive, pool.maxActive());
    }

    /** Borrow, reuse, limits, discard, clear, expiry and shutdown. */
    @Test
    public void keyedPool() throws Exception {
        Delegate delegate = new Delegate();
        KeyedObjectPool<String, StringBuilder> pool =
                KeyedObjectPool.newPool(delegate, Executors.newSingleThreadScheduledExecutor());
        // Background work runs every 10 ms and two objects may be out; an untimed borrow past the
        // limit throws instead of waiting.
        pool.backgroundDelay(10).maxActive(2).failWhenExhausted(true);
        waitFor(pool, 2);

        StringBuilder a1 = pool.borrowObject("a");
        pool.returnObject(a1);
        // A returned object is handed out again for the same key; no new object is created.
        assertSame(a1, pool.borrowObject("a"));
        StringBuilder a2 = pool.borrowObject("a");
        assertEquals("a#2", a2.toString());
        assertEquals(2, pool.active("a"));
        try {
            // Both objects for "a" are out, so the untimed borrow throws at once.
            pool.borrowObject("a");
            fail();
        } catch (PoolExhaustedException expected) {
        }
        try {
            // The timed borrow waits up to 30 ms and then throws a different exception from the
            // untimed one.
            pool.borrowObject("a", 30, TimeUnit.MILLISECONDS);
            fail();
        } catch (PoolTimeoutException expected) {
        }
        assertEquals("a", pool.keyForBorrowedObject(a2));
        // Discarding a2 lowers the active count for "a" from 2 to 1.
        pool.discardObject(a2);
        assertEquals(1, pool.active("a"));

        pool.clear("a");
        // Leaves time for a few 10 ms background runs before a1 comes back; after the clear, a1 is
        // not kept as idle and the next borrow creates a#3.
        Thread.sleep(30);
        pool.returnObject(a1);
        assertEquals(0, pool.idle("a"));
        assertNotSame(a1, pool.borrowObject("a"));

        // A timed borrow that got its object hands it out, even past the deadline.
        StringBuilder y = pool.borrowObject("y");
        pool.returnObject(y);
        assertSame(y, pool.borrowObject("y", 0, TimeUnit.MILLISECONDS));
        pool.returnObject(y);

        // With an expire time of 0, idle objects are due at once; the loop waits for background
        // runs to shrink the per-key pools to one, and c#5 must be among the destroyed objects.
        pool.expireTime(0);
        pool.returnObject(pool.borrowObject("c"));
        for (int i = 0; i < 200 && pool.numberOfPools() > 1; i++) Thread.sleep(10);
        assertEquals(1, pool.numberOfPools());
        assertTrue(delegate.destroyed.toString(), delegate.destroyed.contains("c#5"));

        // Shuts the pool down before its executor; after that, a borrow even for a new key throws
        // IllegalStateException.
        pool.shutdown();
        pool.executorService().shutdown();
        try {
            pool.borrowObject("b");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    /** A creation that throws an unchecked exception gives its slot back, on both borrow paths. */
    @Test
    public void failedCreationFreesTheSlot() throws Exception {
        Delegate delegate = new Delegate();
        KeyedObjectPool<String, StringBuilder> pool =
                KeyedObjectPool.newPool(delegate, Executors.newSingleThreadScheduledExecutor());
        // With one object allowed, a slot kept by a failed creation would make the later borrow
        // hit the limit instead of succeeding.
        pool.backgroundDelay(10).maxActive(1).failWhenExhausted(true);
        waitFor(pool, 1);
        delegate.failCreate = true;
        // Tries the untimed borrow first and then the timed one; each must pass on the creation's
        // IllegalStateException.
        for (int timed = 0; timed < 2; timed++) {
            try {
                if (timed == 0) pool.borrowObject("k"); else pool.borrowObject("k", 1, TimeUnit.SECONDS);
                fail();
            } catch (IllegalStateException expected) {
            }
        }
        assertEquals(0, pool.totalActive());
        delegate.failCreate = false;
        // Neither failure used up a number, so the first real object is k#1.
        assertEquals("k#1", pool.borrowObject("k").toString());
        pool.executorService().shutdownNow();
    }

    /** A background run that finds the lock held (here by backgroundDelay) returns quietly. */
    @Test
    public void backgroundRunUnderContentionReturnsQuietly() throws Exception {
        final ExecutorService other = Executors.newSingleThreadExecutor();
        final List<Throwable> failures = new ArrayList<Throwable>();
        // An array cell lets the anonymous scheduler read a flag that is set only after newPool,
        // so any scheduling done while the pool is built is not probed.
        final boolean[] probe = {false};
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long delay, long period, TimeUnit unit) {
                if (probe[0]) {
                    try {
                        // Blocks until the task ends on the other thread while the backgroundDelay
                        // caller is still inside it; a task that waited for the lock held by that
                        // caller would never finish.
                        other.submit(task).get();
                    } catch (ExecutionException e) {
                        // Keeps the task's own exception so the assertion below prints it.
                        failures.add(e.getCause());
                    } catch (InterruptedException e) {
                        failures.add(e);
                    }
                }
                // Still schedules the task as usual, so background runs go on after the probe.
                return super.scheduleWithFixedDelay(task, delay, period, unit);
            }
        };
        KeyedObjectPool<String, StringBuilder> pool = KeyedObjectPool.newPool(new Delegate(), scheduler);
        probe[0] = true;
        pool.backgroundDelay(10);
        // Comparing against an empty list puts any captured exceptions into the failure message.
        assertEquals(new ArrayList<Throwable>(), failures);
        // Shows that the background task still applies settings after the contended run.
        pool.maxActive(3);
        waitFor(pool, 3);
        scheduler.shutdownNow();
        other.shutdownNow();
    }
}
