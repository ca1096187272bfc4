/*
 * Checks Counter.await with a target count and with a predicate, including a change that lands
 * during await and an effectively unbounded timeout. It also checks the names and daemon flag of
 * threads made by StandardThreadFactory, and ThreadLocalStack pushing and popping.
 */
package com.ca.commons.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import com.ca.commons.functional.Fn;
import org.junit.Test;

public class ConcurrencyTest {

    /** A thread awaits a counter that pool threads (made by StandardThreadFactory) count up; a per-thread stack. */
    @Test
    public void concurrency() throws Exception {
        final Counter counter = new Counter();
        // The Fn names each new thread from its number, and the last argument makes the threads
        // daemons.
        ExecutorService workers = Executors.newFixedThreadPool(3, new StandardThreadFactory(new Fn<Integer, String>() {
            public String apply(Integer n) { return "worker-" + n; }
        }, Thread.NORM_PRIORITY, true));
        // This task is submitted first, so the fixed pool starts its first thread, numbered 0, to
        // run it.
        Future<String> name = workers.submit(new java.util.concurrent.Callable<String>() {
            public String call() { return Thread.currentThread().getName() + Thread.currentThread().isDaemon(); }
        });
        for (int i = 0; i < 30; i++) {
            workers.execute(new Runnable() {
                public void run() { counter.inc(); }
            });
        }
        assertTrue(counter.await(30, 5, TimeUnit.SECONDS));
        assertEquals("worker-0true", name.get());
        // No task adds a 31st count, so the wait ends after 50 ms with false.
        assertFalse(counter.await(31, 50, TimeUnit.MILLISECONDS));
        workers.shutdown();

        ThreadLocalStack<String> stack = ThreadLocalStack.newInstance(2);
        stack.add("outer");
        stack.add("inner");
        assertEquals("inner", stack.current());
        // remove gives false while entries remain and true once the stack is empty.
        assertFalse(stack.remove());
        assertTrue(stack.remove());
        assertNull(stack.peekCurrent());
    }

    /** A change made after await's first test but before its waiter is registered is still seen. */
    @Test
    public void awaitSeesAChangeBeforeRegistration() {
        final Counter counter = new Counter(0);
        final boolean[] first = {true};
        // The first call adds one and still returns false for the old value 0, so await must test
        // again after registering its waiter or it would miss the change.
        assertTrue(counter.await(new Fn<Integer, Boolean>() {
            public Boolean apply(Integer value) {
                if (first[0]) {
                    first[0] = false;
                    counter.inc();
                }
                return value == 1;
            }
        }, 2, TimeUnit.SECONDS));
    }

    /** A maximal timeout means wait as long as needed, not give up at once. */
    @Test(timeout = 10000)
    public void awaitWithMaximalTimeoutWaits() {
        final Counter counter = new Counter();
        new Thread() {
            public void run() {
                try { Thread.sleep(200); } catch (InterruptedException e) { return; }
                counter.inc();
            }
        }.start();
        // The 200 ms sleep makes await block first, and the 10-second test timeout catches a wait
        // that never returns.
        assertTrue(counter.await(1, Long.MAX_VALUE, TimeUnit.MILLISECONDS));
    }
}
