package com.ca.commons.util;

import com.ca.commons.logging.LogUtil;
import com.ca.commons.text.StringUtil;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * This class monitors objects that are presumed to be eligible for garbage collection and reports
 * when they became phantom. It can be used to debug memory leaks.
 *
 */
public final class MemoryLeakDebugger {

    /**
     * The log channel for output relating to this class.
     */
    public static final Logger logger = LogUtil.getLogger("com.ca.memoryLeakDebug");

    /**
     * Read once at class load. Setting the property later has no effect.
     */
    public static final String KEY_ENABLE = "com.ca.commons.leakDebugger";

    private static final boolean enabled = StringUtil.isTrue(System.getProperty(KEY_ENABLE));

    private static ReferenceQueue<Object> refQueue = new ReferenceQueue<Object>();
    /**
     * Holds each LeakReference strongly. A reference object that is itself collected is never
     * enqueued, and its phantom would go unreported.
     */
    private static final Collection<LeakReference<?>> monitoredObjects =
            Collections.synchronizedCollection(new HashSet<LeakReference<?>>(10));

    public static void monitor(@NotNull final Object obj, @NotNull final String description) {
        if (enabled) {
            monitoredObjects.add(new LeakReference<Object>(obj, description));
        }
    }

    /**
     * If the system property {@link #KEY_ENABLE} is 'true', this method logs
     * the monitored references that have become phantom since the last call.
     */
    public static void check() {
        if (!enabled) {
            return;
        }
        logger.finest("Checking for phantoms, " + monitoredObjects.size() + " objects being monitored");
        LeakReference<?> ref;
        // poll() does not block, so each call reports only references that are already enqueued.
        while ((ref = (LeakReference<?>) refQueue.poll()) != null) {
            // Releases the referent so its memory can be reclaimed.
            ref.clear();
            boolean removed = monitoredObjects.remove(ref);
            assert removed;
            logger.info("Reference has become phantom: " + ref.description);
        }
    }

    private MemoryLeakDebugger() {}


    private static final class LeakReference<T> extends PhantomReference<T> {

        @NotNull
        final String description;

        LeakReference (@NotNull final T obj, @NotNull final String description) {
            // Registration with the shared queue is what lets check() see this reference.
            super(obj, refQueue);
            this.description = description;
        }

        public String toString () {
            return "Phantom reference for '" + description + '\'';
        }
    }

}
