package com.ca.commons.concurrent;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Standard thread factory
 */
public class StandardThreadFactory implements ThreadFactory {

    protected final boolean daemon;
    protected final int priority;
    protected final Fn<? super Integer, String> nameGenerator;
    /**
     * Sequence number handed to customizeThread, starting at 0 for the first thread of this
     * factory.
     */
    private final AtomicInteger threadCount = new AtomicInteger(0);
    /**
     * Threads come from the default factory first, which sets their group; customizeThread then
     * overrides priority, daemon flag and name.
     */
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    /** 
     * Creates a new StandardThreadFactory
     * @param nameGenerator thread name generator
     * @param priority thread priority
     * @param daemon daemon thread
     */
    public StandardThreadFactory(Fn<? super Integer, String> nameGenerator, int priority, boolean daemon) {
        this.daemon = daemon;
        this.priority = priority;
        this.nameGenerator = nameGenerator;
    }

    /** 
     * Creates a new StandardThreadFactory
     * @param priority thread priority
     * @param daemon daemon thread
     */
    public StandardThreadFactory(int priority, boolean daemon) {
        // With this constant generator every thread gets the same name; pass a generator to tell
        // threads apart.
        this(Functions.<String>constant("CACom Standard Thread"), priority, daemon);
    }

    /**
     * Creates a new StandardThreadFactory
     * @param priority thread priority
     */
    public StandardThreadFactory(int priority) {
        this(priority, false);
    }

    /**
     * Creates a new StandardThreadFactory
     */
    public StandardThreadFactory() {
        this(Thread.NORM_PRIORITY);
    }

    /**
     * Creates a new Thread on the default Thread Factory and applies the configuration
     * @param r the runnable to wrap
     * @return a new thread
     */
    public final Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(r);
        // getAndIncrement gives the first thread 0, the second 1, and so on; each number is used
        // once even under concurrent calls.
        customizeThread(thread, threadCount.getAndIncrement());

        return thread;
    }

    /**
     * Customize a given thread with default thread implementation.
     * This can be overrided by subclasses to take additional configuration
     * @param thread the target
     * @param threadCount the sequence number of the thread created by this factory
     */
    protected void customizeThread(@NotNull Thread thread, final int threadCount) {
        // setPriority throws IllegalArgumentException outside MIN_PRIORITY..MAX_PRIORITY and caps
        // the value at the thread group's maximum.
        thread.setPriority(priority);
        // Must happen before the thread starts; setDaemon throws IllegalThreadStateException on a
        // live thread.
        thread.setDaemon(daemon);
        thread.setName(nameGenerator.apply(threadCount));
    }
}
