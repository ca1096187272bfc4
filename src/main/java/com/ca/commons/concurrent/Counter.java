package com.ca.commons.concurrent;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * Thread safe counter.
 * It provides a better mechanism in case of waiting for particular events
 * if compared with AtomicInteger. It enables to avoid active-waiting
 */
public final class Counter {

    /**
     * A concurrent queue lets await add and remove its waiter without taking changeMutex while
     * change iterates over it.
     */
    private final Queue<Waiter> waiters = new ConcurrentLinkedQueue<Waiter>();
    private final AtomicInteger counter;
    /**
     * Serializes notification passes so two change calls never test the same waiter's predicate at
     * once.
     */
    private final Object changeMutex = new Object();

    /**
     * Constructor.
     * Creates a new Counter
     * @param initialValue initial counter value
     */
    public Counter(int initialValue) {
        counter = new AtomicInteger(initialValue);
    }

    /**
     * Constructor. Creates a new Counter with initial value equal to zero
     */
    public Counter() {
        this(0);
    }

    /**
     * Changes the counter's value and notifies the waiting threads
     * @param delta changes the counter's value by the specified delta
     * @return new counter value
     */
    public int change(int delta) {
        // Each waiter is tested against the value this call produced, not only the current one.
        // Example: at 1, dec then inc yields 0 then 1; a waiter for 0 returns true although
        // value() is 1 again.
        int newValue = counter.addAndGet(delta);

        synchronized (changeMutex) {
            // unpark latches conditionMet, so a later value that fails the predicate cannot undo a
            // match.
            for (Waiter w : waiters) {
                w.unpark(newValue);
            }
        }

        return newValue;
    }

    /**
     * Increments the counter
     * @return increased counter's value
     */
    public int inc() {
        return change(1);
    }

    /**
     * Decrements the counter
     * @return decreased counter's value
     */
    public int dec() {
        return change(-1);
    }

    /**
     * Gets the counter's value
     * @return counter's value
     */
    public int value() {
        return counter.get();
    }

    /**
     * Blocks the current Thread waiting for the expected counter's value change
     * for a maximum time <code>time</code> specified in <code>timeUnit</code>
     * @param pred predicate function used while waiting for expected counter value
     * @param time maximum time to block current Thread
     * @param timeUnit unit of <code>time</code>
     * @return <code>true</code> if the expected condition was true before the specified timeout,
     *         <code>false</code> otherwise
     */
    public boolean await(final Fn<? super Integer, Boolean> pred, long time, TimeUnit timeUnit) {
        // Fast path: no waiter is registered when the condition already holds.
        if (pred.apply(counter.get()) == true) {
            return true;
        }

        Waiter waiter = new Waiter(pred);
        waiters.add(waiter);

        // Example: time 2 with SECONDS gives a deadline of now plus 2000 ms.
        long now = System.currentTimeMillis();
        long deadLine = now + Math.min(timeUnit.toMillis(time), Long.MAX_VALUE - now);
        try {
            while (true) {
                // Checked before the deadline, so a match signalled just before the timeout still
                // counts. The value is tested too, for a change made before the waiter was added.
                if (waiter.conditionMet() || pred.apply(counter.get())) {
                    return true;
                }
                if (System.currentTimeMillis() > deadLine) {
                    return false;
                }
                // The interrupt flag is left set; the caller sees false, the same as a timeout.
                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }
                // parkUntil may return early or without cause, which is why the loop rechecks
                // every condition.
                LockSupport.parkUntil(deadLine);
            }
        } finally {
            // Removed on every exit path so later change calls stop testing this predicate.
            waiters.remove(waiter);
        }
    }

    /**
     * Blocks the current Thread waiting for the expected counter's value change
     * @param pred predicate function used while waiting for expected counter value
     * @return <code>true</code> if the expected condition was true, <code>false</code> otherwise
     */
    public boolean await(final Fn<? super Integer, Boolean> pred) {
        if (pred.apply(counter.get()) == true) {
            return true;
        }

        Waiter waiter = new Waiter(pred);
        waiters.add(waiter);

        try {
            while (true) {
                if (waiter.conditionMet() || pred.apply(counter.get())) {
                    return true;
                }
                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }
                // With no deadline, only a match or an interrupt ends the wait; park also returns
                // on interrupt, and the flag check above then exits.
                LockSupport.park();
            }
        } finally {
            waiters.remove(waiter);
        }
    }

    /**
     * Blocks the current Thread waiting for the expected counter's value
     * for a maximum time <code>time</code> specified in <code>timeUnit</code>
     * @param equalTo value used while waiting
     * @param time maximum time to block current Thread
     * @param timeUnit unit of <code>time</code>
     * @return <code>true</code> if the expected value was true before the specified timeout,
     *         <code>false</code> otherwise
     */
    public boolean await(int equalTo, long time, TimeUnit timeUnit) {
        return await(Functions.<Integer>equality(equalTo), time, timeUnit);
    }

    /**
     * Blocks the current Thread waiting for the expected counter's value change
     * @param equalTo value used while waiting
     * @return <code>true</code> if the expected condition was true, <code>false</code> otherwise
     */
    public boolean await(int equalTo) {
        return await(Functions.<Integer>equality(equalTo));
    }

    /**
     * Binds a predicate to the thread that constructs it, which is the thread calling await.
     */
    private static final class Waiter {
        private final Fn<? super Integer, Boolean> predicate;
        private final Thread thread = Thread.currentThread();
        private volatile boolean conditionMet = false;

        Waiter(Fn<? super Integer, Boolean> predicate) {
            this.predicate = predicate;
        }

        /**
         * Called only from change while changeMutex is held; returns whether the condition has
         * ever been met.
         */
        boolean unpark(int value) {
            if (!conditionMet && predicate.apply(value)) {
                conditionMet = true;
                LockSupport.unpark(thread);
            }
            return conditionMet;
        }

        boolean conditionMet() {
            return conditionMet;
        }
    }
}
