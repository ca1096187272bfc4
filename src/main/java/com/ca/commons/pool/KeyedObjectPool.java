/*
 * Keeps pools of reusable objects per key and caps, with one semaphore per key, how many objects
 * each key may have on loan at once. A delegate creates, activates, passivates and destroys the
 * objects. To borrow, the key's IdlePool is found or built under idlePoolsLock and marked in use;
 * then a slot is taken and the oldest valid idle object is reused, or a new one is created.
 * Returning passivates the object back onto the idle queue and frees the slot. A scheduled
 * BackgroundProcess removes expired pools, trims idle queues, applies pending maxActive changes
 * and frees slots of loaned objects that were garbage collected.
 */
package com.ca.commons.pool;

import com.ca.commons.concurrent.Counter;
import com.ca.commons.functional.Effect;
import com.ca.commons.util.CAArray;
import com.ca.commons.util.Lazy;
import com.ca.commons.util.Util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyedObjectPool<K, V> {
    /**
     * Shared by all instances: settings are logged at CONFIG, slot traces at FINEST and failures
     * at INFO or above.
     */
    public static final Logger logger = Logger.getLogger(KeyedObjectPool.class.getName());

    // 2 minute maximum
    private static final long MAX_BACKGROUND_DELAY = TimeUnit.SECONDS.toMillis(2 * 60);

    private final KeyedPooledObjectDelegate<? super K, V> delegate;

    /**
     * The background pass is scheduled on the given executor at once; shutdown() later cancels
     * only that task and leaves the executor itself running.
     */
    @NotNull
    public static <K, V> KeyedObjectPool<K, V> newPool(
            @NotNull KeyedPooledObjectDelegate<? super K, V> delegate,
            @NotNull ScheduledExecutorService scheduledExecutorService) {
        return new KeyedObjectPool<K, V>(delegate, scheduledExecutorService);
    }

    /**
     * Builds a dedicated single-thread scheduled executor from the factory; afterwards
     * executorService() is the only handle to it.
     */
    @NotNull
    public static <K, V> KeyedObjectPool<K, V> newPool(
            @NotNull KeyedPooledObjectDelegate<? super K, V> delegate,
            @NotNull ThreadFactory threadFactory) {
        return newPool(delegate, Executors.newSingleThreadScheduledExecutor(threadFactory));
    }

    /**
     * Applied cap on loans per key. maxActive(int) writes only newMaxActive, and the background
     * pass copies the value here after resizing every pool's semaphore by the difference. The
     * default sits one below Integer.MAX_VALUE, so a fresh semaphore starts below the ceiling that
     * the release guards test for.
     */
    private volatile int maxActive = Integer.MAX_VALUE - 1;
    private volatile int newMaxActive = maxActive;
    /**
     * Not checked on return: idle queues may grow past it until the next background pass trims
     * them, oldest first.
     */
    private volatile int maxIdle = Integer.MAX_VALUE - 1;

    /**
     * Only the untimed borrow reads this; the timed borrow always waits up to its timeout.
     */
    private volatile boolean failWhenExhausted = false;
    /**
     * Milliseconds between background passes, used as both the initial delay and the fixed delay;
     * 30 seconds by default.
     */
    private final AtomicLong backgoundDelay = new AtomicLong(30000);

    /**
     * Milliseconds a per-key pool may go without a borrow, while it has no users and no active
     * objects, before the background pass removes it; 10 minutes by default.
     */
    private final AtomicLong expireTime = new AtomicLong(10 * 60000);

    /**
     * Guards the window in which a borrower holds an IdlePool reference. use() and unUse() run
     * under it, and the background pass holds it while testing isExpired, so a pool cannot be
     * removed between its lookup and the borrow.
     */
    private final ReentrantLock idlePoolsLock = new ReentrantLock();

    /**
     * Each key maps to a Lazy, so only the value stored by putIfAbsent is ever built; initial
     * capacity 20, concurrency level 5.
     */
    private final ConcurrentMap<K, Lazy<IdlePool>> idlePools =
            new ConcurrentHashMap<K, Lazy<IdlePool>>(20, 0.75f, 5);

    /**
     * Tracks every object this pool created, idle or borrowed, through a weak reference that also
     * holds its key and creation time.
     */
    private final PooledObjectTracker pooledObjects = new PooledObjectTracker();

    private final ScheduledExecutorService scheduler;
    /**
     * Replaced by backgroundDelay(long) and cancelled by shutdown(), both under
     * backgroundProcess.lock; its isDone() state is how the pool and the pass tell that shutdown
     * happened.
     */
    private ScheduledFuture<?> backgroundFuture;

    /**
     * Sums across all keys, updated together with each IdlePool's own active count and idle queue.
     */
    private final AtomicInteger totalActive = new AtomicInteger(0);
    private final AtomicInteger totalIdle = new AtomicInteger(0);

    private final BackgroundProcess backgroundProcess = new BackgroundProcess();

    private KeyedObjectPool(
            @NotNull KeyedPooledObjectDelegate<? super K, V> delegate,
            @NotNull ScheduledExecutorService scheduledExecutorService) {
        this.delegate = delegate;

        scheduler = scheduledExecutorService;
        // The first pass runs after one full delay, not at construction.
        backgroundFuture = scheduledExecutorService
                .scheduleWithFixedDelay(backgroundProcess, backgoundDelay.get(),
                        backgoundDelay.get(), TimeUnit.MILLISECONDS);
    }

    /**
     * Waits up to 60 seconds for a running background pass by taking its lock, so cancelling
     * cannot race a pass that is resizing or trimming pools. A second call finds the future done
     * and returns at once.
     */
    public void shutdown() {
        try {
            if (!backgroundProcess.lock.tryLock(60, TimeUnit.SECONDS)) {
                logger.warning("Pool shutdown failed because background thread did not terminate");
                return;
            }

            try {
                if (backgroundFuture.isDone()) {
                    return;
                }

                // cancel(false) does not interrupt; with the lock held no pass is mid-run, and a
                // pass that starts later sees isDone() and returns.
                backgroundFuture.cancel(false);
            } finally {
                backgroundProcess.lock.unlock();
            }

            logger.fine("Initiated keyed pool shutdown");

            // Only pools already built are shut down. Each waits up to 30 seconds for threads
            // still inside a borrow call, then destroys its idle objects; objects out on loan are
            // left alone.
            for (Map.Entry<K, Lazy<IdlePool>> entry : idlePools.entrySet()) {
                if (entry.getValue().isInitialized() && !entry.getValue().value().shutdown()) {
                    logger.log(Level.WARNING, "Failed to shutdown pool for key \"{0}\" because it " +
                            "has remained in-use", entry.getKey());
                }
            }

            logger.info("Keyed pool shutdown");
        } catch (InterruptedException e) {
            logger.log(Level.WARNING,
                    "Pool shutdown failed because interrupted while waiting for background thread " +
                            "to terminate", e);
        }
    }

    /**
     * Blocks without limit for a slot, or throws PoolExhaustedException at once when
     * failWhenExhausted is set.
     */
    @NotNull
    public V borrowObject(@NotNull K key) throws PoolException {
        return borrowObject(key, 0L, TimeUnit.MILLISECONDS, false);
    }

    /**
     * Waits at most the timeout in total, counting both the slot wait and any retries of failed
     * creation or activation, then throws PoolTimeoutException.
     */
    @NotNull
    public V borrowObject(@NotNull K key, long timeout, @NotNull TimeUnit timeUnit)
            throws PoolException {

        return borrowObject(key, timeout, timeUnit, true);
    }

    @NotNull
    private V borrowObject(@NotNull K key, long timeout, @NotNull TimeUnit timeUnit, boolean useTime)
            throws PoolException {

        // Tests the executor's own state; this pool's shutdown() cancels its task but does not
        // shut the executor down.
        if (scheduler.isShutdown()) {
            throw new IllegalStateException(
                    "Attempt to borrow object from pool that has been shut down");
        }

        final IdlePool idlePool;

        // Lookup and use() happen under idlePoolsLock because the background pass tests users == 0
        // under the same lock; this pool therefore cannot be removed after it is found but before
        // it is marked in use.
        idlePoolsLock.lock();

        try {
            Lazy<IdlePool> newValue = Lazy.create(new Callable<IdlePool>() {
                public IdlePool call() {
                    return new IdlePool();
                }
            });

            // If another thread stored a Lazy first, the new one is dropped unbuilt and the stored
            // pool is shared.
            Lazy<IdlePool> existingValue = idlePools.putIfAbsent(key, newValue);

            if (existingValue != null) {
                newValue = existingValue;
            }

            idlePool = newValue.value();
            idlePool.use();

        } finally {
            idlePoolsLock.unlock();
        }

        // The slot wait happens outside idlePoolsLock, so a blocked borrower stalls neither other
        // keys nor the background pass.
        try {
            return useTime ?
                    idlePool.borrowObject(key, timeout, timeUnit) :
                    idlePool.borrowObject(key);
        } finally {
            // unUse() runs whether the borrow succeeded or threw; the pool can expire only once
            // users is back to zero and no object is active.
            idlePoolsLock.lock();

            try {
                idlePool.unUse();
            } finally {
                idlePoolsLock.unlock();
            }
        }
    }

    /**
     * Once the executor is shut down, returns become discards, so objects are destroyed rather
     * than re-idled. Objects not tracked, including ones already discarded, are rejected with
     * IllegalArgumentException.
     */
    public void returnObject(@NotNull V object) {
        if (scheduler.isShutdown()) {
            discardObject(object);
            return;
        }

        PooledObjectInfo<K, V> info = pooledObjects.get(object);

        if (info == null) {
            throw new IllegalArgumentException(
                    String.format("Object %s not known by this pool", object));
        }

        // The key's pool is still mapped, because an object on loan keeps its active count above
        // zero and isExpired refuses pools with active objects.
        IdlePool idlePool = idlePools.get(info.key).value();
        idlePool.returnObject(info, object);
    }

    /**
     * The object is untracked first, so a second discard of it fails with
     * IllegalArgumentException. The key's pool then frees the slot and passivates and destroys the
     * object.
     */
    public void discardObject(@NotNull V object) {
        PooledObjectInfo<K, V> info = pooledObjects.remove(object);

        if (info == null) {
            throw new IllegalArgumentException(
                    String.format("Object %s not known by this pool", object));
        }

        IdlePool idlePool = idlePools.get(info.key).value();
        idlePool.discardObject(info.key, object);
    }

    /**
     * Answers for any object still tracked, borrowed or idle, by an identity scan of the tracker.
     */
    @NotNull
    public K keyForBorrowedObject(@NotNull V object) {
        PooledObjectInfo<K, V> info = pooledObjects.get(object);

        if (info == null) {
            throw new IllegalArgumentException(
                    String.format("Object %s not known by this pool", object));
        }

        return info.key;
    }

    /**
     * Only records the current time. Objects of that key created at or before it, allowing for the
     * 20 ms backdating of creation times, are destroyed when next polled from the idle queue or
     * returned. Does nothing if the key has no pool.
     */
    public void clear(@NotNull K key) {
        Lazy<IdlePool> entry = idlePools.get(key);

        if (entry != null) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "Clearing pool for key {0}", key);
            }

            entry.value().clear(System.currentTimeMillis());
        }
    }

    /**
     * One timestamp is used for every pool, so all keys share the same cutoff.
     */
    public void clearAll() {
        long time = System.currentTimeMillis();

        for (Map.Entry<K, Lazy<IdlePool>> entry : idlePools.entrySet()) {
            IdlePool idlePool = entry.getValue().value();

            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "Clearing pool for key {0}: {1}",
                        CAArray.array(entry.getKey(), idlePool));
            }

            idlePool.clear(time);
        }
    }

    public int totalActive() {
        return totalActive.get();
    }

    public int totalIdle() {
        return totalIdle.get();
    }

    /**
     * Zero when the key has no pool yet or its pool has expired. The count rises as soon as a slot
     * is taken, before the object exists.
     */
    public int active(@NotNull K key) {
        Lazy<IdlePool> idlePool = idlePools.get(key);

        if (idlePool == null) {
            return 0;
        }

        return idlePool.value().active();
    }

    public int idle(@NotNull K key) {
        Lazy<IdlePool> idlePool = idlePools.get(key);

        if (idlePool == null) {
            return 0;
        }

        return idlePool.value().idle();
    }

    /**
     * Takes effect only at the next background pass. Example: going from 10 to 4 reduces each
     * semaphore by 6. A pool with 8 out and 2 free drops to -4 free, so new borrows wait until 5
     * objects come back; with all 8 returned it holds 4.
     */
    @NotNull
    public KeyedObjectPool<K, V> maxActive(int maxActive) {
        if (maxActive <= 0) {
            throw new IllegalArgumentException("Max active must be > 0");
        }

        this.newMaxActive = maxActive;

        logger.log(Level.CONFIG, "Setting max active to {0}", maxActive);

        return this;
    }

    /**
     * Reports the applied value, which lags a pending maxActive(int) until a background pass runs.
     */
    public int maxActive() {
        return this.maxActive;
    }

    /**
     * Zero is accepted, and every background pass then destroys all idle objects of pools it
     * keeps.
     */
    @NotNull
    public KeyedObjectPool<K, V> maxIdle(int maxIdle) {
        if (maxIdle < 0) {
            throw new IllegalArgumentException("Max idle must be >= 0");
        }

        this.maxIdle = maxIdle;

        logger.log(Level.CONFIG, "Setting max idle to {0}", maxIdle);

        return this;
    }

    public int maxIdle() {
        return this.maxIdle;
    }

    @NotNull
    public KeyedObjectPool<K, V> failWhenExhausted(boolean failWhenExhausted) {
        this.failWhenExhausted = failWhenExhausted;

        logger.log(Level.CONFIG, "Fail when exhausted set to {0}", failWhenExhausted);

        return this;
    }

    public boolean failWhenExhausted() {
        return this.failWhenExhausted;
    }

    /**
     * Cancels the schedule and starts a new one with the given period under the pass lock, so the
     * future is never replaced while a pass runs. Values above 120,000 ms are rejected before
     * anything changes; after shutdown it throws IllegalStateException.
     */
    @NotNull
    public KeyedObjectPool<K, V> backgroundDelay(long backgoundDelay) {
        if (backgoundDelay > MAX_BACKGROUND_DELAY) {
            throw new IllegalArgumentException(String.format(
                    "Keyed pool background delay must be <= %d minutes",
                    (TimeUnit.MILLISECONDS.toSeconds(MAX_BACKGROUND_DELAY) / 60)));
        }

        backgroundProcess.lock.lock();

        try {
            if (backgroundFuture.isDone()) {
                throw new IllegalStateException(
                        "Attempt to alter background delay of pool that has been shut down");
            }

            backgroundFuture.cancel(false);
            backgroundFuture = scheduler.scheduleWithFixedDelay(backgroundProcess,
                    backgoundDelay, backgoundDelay, TimeUnit.MILLISECONDS);
        } finally {
            backgroundProcess.lock.unlock();
        }

        // Stored only after rescheduling returned.
        this.backgoundDelay.set(backgoundDelay);

        logger.log(Level.CONFIG, "Background delay set to {0}", backgoundDelay);

        return this;
    }

    public long backgroundDelay() {
        return this.backgoundDelay.get();
    }

    /**
     * Read by each background pass, so a change applies from the next pass without rescheduling.
     */
    @NotNull
    public KeyedObjectPool<K, V> expireTime(long expireTime) {
        this.expireTime.set(expireTime);

        logger.log(Level.CONFIG, "Expire time set to {0}", expireTime);

        return this;
    }

    public long expireTime() {
        return this.expireTime.get();
    }

    /**
     * Counts keys that currently have a pool; expired pools drop out of the count.
     */
    public int numberOfPools() {
        return idlePools.size();
    }

    public ScheduledExecutorService executorService() {
        return scheduler;
    }

    /**
     * Runs the effect on every tracked object not yet collected, idle or borrowed, while holding
     * the tracker's lock. Borrows, returns and discards on other threads that touch the tracker
     * wait until it finishes.
     */
    public void foreach(Effect<? super V> effect) {
        pooledObjects.foreach(effect);
    }

    /**
     * State for one key: idle objects in FIFO order, a resizable semaphore whose permits are the
     * free loan slots, and the counts used to decide expiry. A slot is acquired before an object
     * is obtained, and is released on return, discard, failure or collection.
     */
    private final class IdlePool {
        private final Queue<V> idleObjects = new LinkedBlockingQueue<V>();
        /**
         * Starts from the applied maxActive when the key's pool is built; later changes arrive
         * through resizeMaxActive.
         */
        private final ChangeableSemaphore slots = new ChangeableSemaphore(maxActive);
        private final AtomicInteger active = new AtomicInteger(0);
        /**
         * Set at construction, so a new pool is not expired before its first borrow completes.
         */
        private final AtomicLong lastBorrowTime = new AtomicLong(System.currentTimeMillis());

        /**
         * Number of threads between use() and unUse() in the outer borrowObject.
         */
        private final Counter users = new Counter();
        /**
         * Long.MIN_VALUE means never cleared, so no object counts as created before it until
         * clear(long) is called.
         */
        private volatile long clearTime = Long.MIN_VALUE;

        /**
         * Takes objects from the head, so the longest-idle object is tried first. Each one created
         * at or before clearTime is untracked and destroyed, until a usable object is found;
         * returns null if the queue runs empty. Every poll lowers totalIdle, whether the object is
         * kept or destroyed. A failed destroy is logged and the object is still dropped.
         */
        @Nullable
        private V pollIdleQueue() {
            V object;

            while ((object = idleObjects.poll()) != null) {
                totalIdle.decrementAndGet();
                PooledObjectInfo<K, V> info = Util.checkNull(pooledObjects.get(object));

                if (info.isCreatedBefore(clearTime)) {  // if object's creation was before the clear
                    if (logger.isLoggable(Level.FINE)) {
                        logger.log(Level.FINE, "Clearing idle object, key={0}", info.key);
                    }

                    pooledObjects.remove(object);

                    try {
                        delegate.destroyObject(info.key, object);
                    } catch (PoolException e) {
                        logger.log(Level.INFO, "Problem when destroying cleared object", e);
                    }
                } else
                    break;
            }

            return object;
        }

        /**
         * Reached only through the outer borrowObject while the pool is marked in use. The slot is
         * taken first, so an object is created only when a loan is allowed.
         */
        @NotNull
        V borrowObject(@NotNull K key) throws PoolException {
            V object = null;

            try {
                // tryAcquire comes first so that the exhausted case can fail fast, or be logged,
                // before blocking.
                if (!slots.tryAcquire()) {
                    if (failWhenExhausted) {
                        throw new PoolExhaustedException(
                                String.format("Reached the maximum of %d available objects",
                                        active.get()));
                    } else {
                        logger.log(Level.INFO, "No active slots available, blocking indefinitely, " +
                                "key={0}, available={1}", CAArray.array(key, slots.availablePermits()));
                        slots.acquire();
                    }
                }

                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "Active slot acquired, key={0}, available={1}",
                            CAArray.array(key, slots.availablePermits()));
                }

                // The counters rise as soon as the slot is held, before the object exists.
                active.incrementAndGet();
                totalActive.incrementAndGet();

                object = pollIdleQueue();

                if (object == null) {                               // slot is guaranteed for object
                    object = delegate.createObject(key);

                    pooledObjects.add(key, object);
                }

                // Runs on reused and newly created objects alike.
                delegate.activateObject(key, object);

                lastBorrowTime.set(System.currentTimeMillis());
                return object;
            } catch (InterruptedException e) {
                throw new PoolInterruptedException(e);
            } catch (PoolExhaustedException e) {
                // Thrown before a slot was taken, so there is no slot to give back.
                throw e;
            } catch (RuntimeException e) {
                // Any RuntimeException thrown after the slot was taken drops the object from
                // tracking without destroying it, then gives the slot and counts back.
                if (object != null) {
                    pooledObjects.remove(object);
                }

                // Releasing while Integer.MAX_VALUE permits are available would exceed Semaphore's
                // maximum permit count and throw an Error, so the release and the counter updates
                // are skipped there.
                if (slots.availablePermits() != Integer.MAX_VALUE) {
                    active.decrementAndGet();
                    totalActive.decrementAndGet();

                    slots.release();

                    int slotsAvail = slots.availablePermits();

                    if (logger.isLoggable(Level.FINEST)) {
                        logger.log(Level.FINEST, "Active slot released due to PoolException, key={0}, " +
                                "available={1}", CAArray.array(key, slotsAvail));
                    }

                    assert slotsAvail >= 0 : String.format("Available slots < 0: %,d", slotsAvail);
                }

                throw e;
            }
        }

        /**
         * Unlike the untimed form, this ignores failWhenExhausted and retries failed creation or
         * activation instead of throwing.
         */
        @NotNull
        V borrowObject(@NotNull K key, long timeout, @NotNull TimeUnit timeUnit)
                throws PoolException {

            // Taken before the slot wait, so the deadline covers it.
            long startTime = System.nanoTime();

            try {
                // A zero timeout makes this a non-blocking attempt.
                if (!slots.tryAcquire(timeout, timeUnit)) {
                    throw new PoolTimeoutException(timeout, timeUnit);
                }
            } catch (InterruptedException e) {
                throw new PoolInterruptedException(e);
            }

            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "Active slot acquired, key={0}, available={1}",
                        CAArray.array(key, slots.availablePermits()));
            }

            active.incrementAndGet();
            totalActive.incrementAndGet();

            V object = null;

            // Create and activate PoolExceptions are swallowed and retried until the deadline
            // passes. The slot stays held for the whole time and is released only when the
            // deadline passes, or when an unchecked exception of another kind propagates.
            do {
                // Each retry starts at once, with no pause between attempts.
                try {
                    object = pollIdleQueue();

                    if (object == null) {                           // no timeout prior to here
                        object = delegate.createObject(key);        // PoolException possible

                        pooledObjects.add(key, object);
                    }

                    delegate.activateObject(key, object);           // PoolException possible

                } catch (PoolException e) {
                    // A reused idle object whose activation failed is dropped from tracking rather
                    // than put back in the queue. The next iteration tries the next idle object or
                    // creates one.
                    if (object != null) {
                        pooledObjects.remove(object);
                        object = null;
                    }
                } catch (RuntimeException e) {
                    if (object != null) {
                        pooledObjects.remove(object);
                    }
                    totalActive.decrementAndGet();
                    active.decrementAndGet();
                    slots.release();
                    throw e;
                }

                // Elapsed time is measured with nanoTime from before the slot wait, so the slot
                // wait counts against the same timeout. An object already obtained is handed out.
                if (object == null && (System.nanoTime() - startTime) > timeUnit.toNanos(timeout)) {
                    // Example: timeout 500 ms, slot acquired after 200 ms, creation keeps failing;
                    // once more than 500 ms have passed since startTime, the slot and counts are
                    // given back before PoolTimeoutException.
                    if (slots.availablePermits() != Integer.MAX_VALUE) {
                        totalActive.decrementAndGet();
                        active.decrementAndGet();
                        slots.release();

                        int slotsAvail = slots.availablePermits();

                        if (logger.isLoggable(Level.FINEST)) {
                            logger.log(Level.FINEST, "Active slot released due to timeout, key={0}, " +
                                    "available={1}", CAArray.array(key, slotsAvail));
                        }

                        assert slotsAvail >= 0 : String.format("Available slots < 0: %,d", slotsAvail);
                    } else {
                        logger.log(Level.WARNING, "IdlePool.borrowObject cannot release slot " +
                                        "without creating overflow of maximum available slots.");
                    }

                    throw new PoolTimeoutException(timeout, timeUnit);
                }
            } while (object == null);                               // success condition

            // Recorded only on success, so failed attempts do not keep an otherwise unused pool
            // from expiring.
            lastBorrowTime.set(System.currentTimeMillis());
            return object;
        }

        /**
         * An object created at or before the last clear is not re-idled: it is untracked and
         * discarded, which also frees its slot. Otherwise it is passivated and appended at the
         * tail. If passivation fails, it is dropped from tracking without being destroyed. Both
         * paths give the slot back, subject to the Integer.MAX_VALUE guard.
         */
        void returnObject(@NotNull PooledObjectInfo<K, V> objectInfo, @NotNull V object) {
            if (objectInfo.isCreatedBefore(clearTime)) {
                pooledObjects.remove(object);
                discardObject(objectInfo.key, object);
                return;
            }

            try {
                delegate.passivateObject(objectInfo.key, object);
                idleObjects.add(object);
                totalIdle.incrementAndGet();
            } catch (PoolException e) {
                pooledObjects.remove(object);
                logger.log(Level.INFO, "Object return failed", e);
            } finally {
                if (slots.availablePermits() != Integer.MAX_VALUE) {
                    totalActive.decrementAndGet();
                    active.decrementAndGet();
                    slots.release();

                    int slotsAvail = slots.availablePermits();

                    if (logger.isLoggable(Level.FINEST)) {
                        logger.log(Level.FINEST, "Active slot released, key={0}, available={1}",
                                CAArray.array(objectInfo.key, slotsAvail));
                    }

                    assert slotsAvail >= 0 : String.format("Available slots < 0: %,d", slotsAvail);
                } else {
                    logger.log(Level.WARNING, "IdlePool.returnObject cannot release slot " +
                                    "without creating overflow of maximum available slots.");
                }
            }
        }

        /**
         * Frees the slot before touching the object, so a slow or failing passivate or destroy
         * does not hold it. The object is passivated, then destroyed, and a failure in either is
         * only logged. Both callers untrack the object first.
         */
        void discardObject(@NotNull K key, @NotNull V object) {
            if (slots.availablePermits() != Integer.MAX_VALUE) {
                totalActive.decrementAndGet();
                active.decrementAndGet();
                slots.release();

                int slotsAvail = slots.availablePermits();

                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "Active slot released, key={0}, available={1}",
                            CAArray.array(key, slotsAvail));
                }

                assert slotsAvail >= 0 : String.format("Available slots < 0: %,d", slotsAvail);
            } else {
                logger.log(Level.WARNING, "IdlePool.discardObject cannot release slot " +
                        "without creating overflow of maximum available slots.");
            }

            try {
                delegate.passivateObject(key, object);
                delegate.destroyObject(key, object);
            } catch (PoolException e) {
                logger.log(Level.INFO, "Problem when discarding object", e);
            }
        }

        /**
         * Called by the tracker after a tracked object was garbage collected. Idle objects are
         * held strongly by the queue, so this is one lost while on loan, and only its slot and
         * active counts can be restored.
         */
        void deadObject() {
            if (slots.availablePermits() != Integer.MAX_VALUE) {
                totalActive.decrementAndGet();
                active.decrementAndGet();
                slots.release();

                int slotsAvail = slots.availablePermits();

                logger.log(Level.INFO, "Released active slot for dead object, available={0}",
                        slotsAvail);

                assert slotsAvail >= 0 : String.format("Available slots < 0: %,d", slotsAvail);
            } else {
                logger.log(Level.WARNING, "IdlePool.deadObject cannot release slot " +
                                "without creating overflow of maximum available slots.");
            }
        }

        /**
         * Example: with expireTime 600,000 ms and the last borrow 11 minutes ago, no thread inside
         * a borrow and nothing on loan, the pool is expired; one object still on loan keeps it,
         * whatever its age.
         */
        boolean isExpired(long expireTime) {
            assert idlePoolsLock.isHeldByCurrentThread();

            int users = this.users.value();

            assert users >= 0 && active.get() >= 0;

            return users == 0 && active.get() == 0 &&
                    ((System.currentTimeMillis() - lastBorrowTime.get()) > expireTime);
        }

        int active() {
            return active.get();
        }

        int idle() {
            return idleObjects.size();
        }

        void use() {
            assert idlePoolsLock.isHeldByCurrentThread();
            users.inc();
        }

        void unUse() {
            assert idlePoolsLock.isHeldByCurrentThread();
            users.dec();
        }

        /**
         * Nothing is destroyed here; pollIdleQueue and returnObject compare creation times with
         * clearTime when they next see each object.
         */
        void clear(long clearTime) {
            this.clearTime = clearTime;
        }

        /**
         * Destroys from the head, the longest idle first, until at most maxIdle remain. A destroy
         * failure propagates after that object was already dequeued and untracked, and any further
         * excess is left for the next pass.
         */
        void clearIdle(int maxIdle) throws PooledObjectDestructionException {
            assert idlePoolsLock.isHeldByCurrentThread();

            while (idleObjects.size() > maxIdle) {
                V pooledObj = idleObjects.poll();

                if (pooledObj != null) {
                    totalIdle.decrementAndGet();
                    PooledObjectInfo<K, V> info = Util.checkNull(pooledObjects.remove(pooledObj));
                    delegate.destroyObject(info.key, pooledObj);
                    logger.log(Level.FINE, "maxIdle exceeded, discarded idle object, " +
                            "key={0}", info.key);
                }
            }
        }

        /**
         * Returns false, changing nothing, if threads are still inside a borrow after 30 seconds.
         * A PooledObjectDestructionException is logged per object and the loop goes on.
         */
        boolean shutdown() {
            if (!users.await(0, 30, TimeUnit.SECONDS)) {
                return false;
            }

            Iterator<V> iter = idleObjects.iterator();

            while (iter.hasNext()) {
                V idleObj = iter.next();

                iter.remove();
                totalIdle.decrementAndGet();

                PooledObjectInfo<K, V> info = Util.checkNull(pooledObjects.remove(idleObj));

                try {
                    delegate.destroyObject(info.key, idleObj);
                } catch (PooledObjectDestructionException e) {
                    logger.log(Level.WARNING, String.format("Problem when destroying " +
                            "idle object during shutdown, key='%s'", info.key), e);
                }
            }

            return true;
        }

        /**
         * A positive change adds permits, a negative one removes them, and zero leaves the
         * semaphore unchanged.
         */
        void resizeMaxActive(int maxActiveChange) {
            assert idlePoolsLock.isHeldByCurrentThread();
            slots.changePermits(maxActiveChange);
        }

        /**
         * The clear time is printed as day of year, time of day and milliseconds.
         */
        @Override
        public String toString() {
            return String.format("Idle objects, idle=%d, slots=%d, active=%d, clear time=%tj %<tT %<tL",
                    idleObjects.size(), slots.availablePermits(), active.get(), clearTime);
        }
    }

    /**
     * Exposes Semaphore's protected reducePermits, so the slot count can drop below the permits
     * already handed out. The available count then stays negative until enough releases arrive.
     */
    private static final class ChangeableSemaphore extends Semaphore {
        private static final long serialVersionUID = -6951651401955821746L;

        ChangeableSemaphore(int permits) {
            super(permits);
        }

        void changePermits(int change) {
            int revisedChange = 0;

            if (change < 0) {   // reduce the number of active slots
                // Negating Integer.MIN_VALUE overflows back to itself, so the largest positive int
                // is used instead.
                if (change == Integer.MIN_VALUE) {
                    revisedChange = Integer.MAX_VALUE;
                } else {
                    revisedChange = -change;
                }

                logger.log(Level.CONFIG, "Reducing active slots by {0}", revisedChange);

                reducePermits(revisedChange);
            } else if (change > 0) {    // increase the number of active slots
                // With Integer.MAX_VALUE permits available, no more can be released, so the
                // increase is ignored.
                if (availablePermits() != Integer.MAX_VALUE) {
                    if (change + availablePermits() > Integer.MAX_VALUE) {
                        revisedChange = Integer.MAX_VALUE - availablePermits();
                        logger.log(Level.WARNING, "Cannot increase active slots by {0} as " +
                                "requested due to overflow. Increasing active slots by {1} instead.",
                                CAArray.array(change, revisedChange));
                        release(revisedChange);
                    } else {
                        logger.log(Level.CONFIG, "Increasing active slots by {0}", change);
                        release(change);
                    }
                }
            }
            // else no change

            int slotsAvail = availablePermits();
            assert slotsAvail >= 0 : String.format("Available slots < 0: %,d", slotsAvail);
        }
    }

    /**
     * Registered with the tracker's ReferenceQueue and, being a WeakReference, it does not keep
     * the object alive; the tracker thereby learns when a loaned object is dropped without being
     * returned.
     */
    private static final class PooledObjectInfo<K, V> extends WeakReference<V> {
        private final long creationTime;
        final K key;

        PooledObjectInfo(@NotNull K key, @NotNull V object, ReferenceQueue<V> refQueue) {
            super(object, refQueue);
            // Example: after a clear at t = 1,000, an object created at t = 1,015 is stamped 995
            // and counts as cleared; one created at t = 1,021 is stamped 1,001 and survives.
            creationTime = System.currentTimeMillis() - 20; // backdated by 20ms
            this.key = key;
        }

        boolean isCreatedBefore(long time) {
            // Inclusive: an object stamped exactly at the clear time counts as cleared.
            return creationTime <= time;
        }

        @Override
        public String toString() {
            return String.format("Pooled object with key '%s', created %2$tj %2$tT %2$tL", key, creationTime);
        }
    }

    /**
     * All access to the list synchronizes on it. Lookups compare referents by identity and scan
     * linearly, so their cost grows with the number of tracked objects.
     */
    private final class PooledObjectTracker {
        private final List<PooledObjectInfo<K, V>> objects =
                new LinkedList<PooledObjectInfo<K, V>>();

        /**
         * The JVM enqueues each PooledObjectInfo here after its object is garbage collected;
         * clearQueue drains it after each pass.
         */
        private final ReferenceQueue<V> refQueue = new ReferenceQueue<V>();

        /**
         * Returns null if the object was never tracked, was already removed, or has been
         * collected.
         */
        @Nullable
        PooledObjectInfo<K, V> remove(@NotNull V object) {
            synchronized (objects) {
                for (Iterator<PooledObjectInfo<K, V>> iter = objects.iterator(); iter.hasNext();) {
                    PooledObjectInfo<K, V> objectInfo = iter.next();

                    if (objectInfo.get() == object) {
                        iter.remove();
                        return objectInfo;
                    }
                }

                return null;
            }
        }

        @Nullable
        PooledObjectInfo<K, V> get(@NotNull V object) {
            synchronized (objects) {
                for (PooledObjectInfo<K, V> objectInfo : objects) {
                    if (objectInfo.get() == object) {
                        return objectInfo;
                    }
                }

                return null;
            }
        }

        void add(@NotNull K key, @NotNull V object) {
            synchronized (objects) {
                objects.add(new PooledObjectInfo<K, V>(key, object, refQueue));
            }
        }

        /**
         * Drains the references whose objects were collected, untracks each and frees a slot in
         * its key's pool. The pool is still mapped because the lost object was counted as active.
         */
        void clearQueue() {
            PooledObjectInfo<K, V> info;

            while ((info = (PooledObjectInfo<K, V>) refQueue.poll()) != null) {
                synchronized (objects) {
                    objects.remove(info);
                }

                idlePools.get(info.key).value().deadObject();
            }
        }

        void foreach(Effect<? super V> effect) {
            synchronized (objects) {
                for (PooledObjectInfo<K, V> info : objects) {
                    V v = info.get();
                    if (v != null) {
                        effect.effect(v);
                    }
                }
            }
        }
    }

    /**
     * One maintenance pass. The lock keeps a pass from overlapping shutdown() or
     * backgroundDelay(long), and tryLock makes a run that finds it busy skip rather than wait.
     */
    private final class BackgroundProcess implements Runnable {
        final ReentrantLock lock = new ReentrantLock();

        public void run() {
            if (!lock.tryLock()) {
                return;
            }

            try {
                // A run already under way when shutdown() cancelled the future does nothing.
                if (backgroundFuture.isDone()) {
                    return;
                }

                String threadName = Thread.currentThread().getName();
                logger.log(Level.FINEST, "KeyedObjectPool daemon processing started ({0})",
                        threadName);

                // A snapshot, so every pool is resized by the same difference and maxActive ends
                // equal to what was applied; a setter call during the pass is picked up by the
                // next pass.
                final int newMaxActive = KeyedObjectPool.this.newMaxActive;
                final int maxChange = newMaxActive - KeyedObjectPool.this.maxActive;

                Iterator<Map.Entry<K, Lazy<IdlePool>>> iter = idlePools.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<K, Lazy<IdlePool>> entry = iter.next();
                    // Taken per key rather than for the whole pass, so borrowers can proceed
                    // between entries.
                    idlePoolsLock.lock();

                    try {
                        IdlePool idlePool = entry.getValue().value();

                        if (idlePool.isExpired(expireTime())) {
                            logger.log(Level.INFO, "Removing expired pool for key {0}", entry.getKey());
                            // Removed from the map before its idle objects are destroyed; a later
                            // borrow for this key builds a fresh pool.
                            iter.remove();

                            idlePool.clearIdle(0);
                        } else {                                        // keep the pool
                            if (logger.isLoggable(Level.FINEST)) {
                                logger.log(Level.FINEST, "Resize for key {0}, idle={1}",
                                        CAArray.array(entry.getKey(), idlePool.idle()));
                            }

                            idlePool.clearIdle(maxIdle);
                            idlePool.resizeMaxActive(maxChange);
                        }

                        Thread.yield();
                    } catch (PooledObjectDestructionException e) {
                        // A destruction failure affects only this key; the loop moves on to the
                        // remaining keys.
                        logger.log(Level.WARNING, "Object destruction failed during idle object cleanup", e);
                    } finally {
                        idlePoolsLock.unlock();
                    }
                }

                // Published after every pool seen in this pass has been resized.
                if (maxActive != newMaxActive) {
                    maxActive = newMaxActive;
                }

                logger.log(Level.FINEST, "KeyedObjectPool daemon processing finished ({0})", threadName);
            } catch (Exception e) {
                // Exceptions are logged and swallowed because an exception escaping a periodic
                // task suppresses its later runs; Errors are logged and rethrown, which ends the
                // schedule.
                logger.log(Level.SEVERE, "Major failure in KeyedObjectPool background thread", e);
            } catch (Error e) {
                logger.log(Level.SEVERE, "Major failure in KeyedObjectPool background thread", e);
                throw e;
            } finally {
                lock.unlock();
            }

            try {
                // Runs outside the pass lock, after the main pass, and is skipped when the pass
                // returned early because the lock was busy or the pool was shut down.
                pooledObjects.clearQueue();
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Major failure in KeyedObjectPool background thread", e);
            } catch (Error e) {
                logger.log(Level.SEVERE, "Major failure in KeyedObjectPool background thread", e);
                throw e;
            }
        }
    }
}
