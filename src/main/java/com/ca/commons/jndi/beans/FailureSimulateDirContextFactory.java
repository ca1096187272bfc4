package com.ca.commons.jndi.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.CommunicationException;
import javax.naming.NamingException;

/**
 * A {@link DirContextFactory} implementation that simulates unpredictable
 * failure cycles.  It is useful for testing classes that are used by the
 * {@link JNDIBeanStore} class, e.g. DN generators.<p>
 * <p/>
 * A daemon thread toggles the simulated error state after random sleeps
 * of up to <code>3 * delay</code> milliseconds.  The thread is started by
 * the class constructor and stops once a <code>close</code> call has been
 * seen.
 */
public final class FailureSimulateDirContextFactory
    extends ResilientDirContextFactory implements Runnable {

    /**
     * One group holds the simulation threads of every instance.
     */
    private static final ThreadGroup threadGroup =
        new ThreadGroup("JNDI Context Failure Simulation Threads");

    /**
     * Determines whether we're in a simulated error state.  Only read and
     * written through the synchronized <code>isInError</code> and
     * <code>toggleError</code> methods.
     */
    private boolean inError = false;

    /**
     * Flag to indicate that the context is being closed.
     */
    private volatile boolean closing = false;

    public FailureSimulateDirContextFactory() {
        final Thread thread = new Thread(threadGroup, this,
            "JNDI Context Failure Simulation Thread");
        // Daemon, so a factory that is never closed does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Throws an exception if we're in "simulated error" mode.  The error
     * status is read with the synchronized <code>isInError</code> method.
     */
    protected Object doInvoke(final Method method, final Object[] args)
        throws IllegalAccessException, InterruptedException,
               NamingException, InvocationTargetException {

        // Checked before delegating, so in error mode the call never reaches the real context.
        if (isInError()) {
            throw new CommunicationException("Simulated");
        }
        return super.doInvoke(method, args);
    }

    public Object invoke(final Object proxy, final Method method,
                         final Object[] args) throws Throwable {

        // A close call sets closing, skips the error check and goes straight to
        // realCtx.
        if ("close".equals(method.getName())) {
            closing = true;
            return method.invoke(realCtx, args);
        }
        return super.invoke(proxy, method, args);
    }

    private synchronized boolean isInError() {
        return inError;
    }

    private synchronized void toggleError() {
        inError = !inError;
    }

    // Thread run() method

    public void run() {
        while (!closing) {
            try {
                // Random pause in [0, 3 * delay) ms. With delay 1000 the state flips after up to
                // just under 3 seconds.
                final long tm = (long) (Math.random() * delay * 3);
                Thread.sleep(tm);
            } catch (InterruptedException e) {
                LOGGER.severe(
                    "Failure simulation thread interrupted");
                return;
            }
            // Also runs after the pause during which close was seen; the loop checks closing only
            // afterwards.
            toggleError();
        }
    }
}
