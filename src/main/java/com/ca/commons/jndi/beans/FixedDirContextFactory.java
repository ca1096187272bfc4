package com.ca.commons.jndi.beans;

import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Test Harness class.<p>
 * <p/>
 * This class only exists to test the {@link JNDIBeanStore} functionality.
 * It always hands out the same context and doesn't close it when it is
 * returned, ensuring that it can be re-used.  The context is either created
 * once from the JNDI environment or set explicitly by the test harness.
 */
public final class FixedDirContextFactory implements DirContextFactory {

    /**
     * Null until setJNDIEnv or setContext supplies a context, and null again after close.
     */
    private DirContext ctx = null;

    public FixedDirContextFactory() {
        // nothing to do
    }

    /**
     * Create the InitialDirContext object.
     *
     * @param props JNDI connection properties
     *
     * @throws NamingException if creation of the context fails
     */

    public void setJNDIEnv(final Properties props) throws NamingException {
        // Create the context only once, the first time this method is called.
        if (ctx == null) {
            // Later calls keep the existing context, even when props differ.
            ctx = new InitialDirContext(props);
        }
    }

    /**
     * Sets an alternative DirContext object.  This is the DirContext that is
     * subsequently returned by invocations of {@link #getContext}.
     *
     * @param ctx context object to return in <code>getContext</code>
     *
     * @throws NullPointerException if a null context is passed.
     */
    public void setContext(final DirContext ctx) {
        if (ctx == null) {
            throw new NullPointerException("Cannot use null DirContext");
        }
        this.ctx = ctx;
    }

    public DirContext getContext() {
        // Only checked with assertions enabled; otherwise null is returned before setup.
        assert ctx != null;
        return ctx;
    }

    /**
     * The context stays open and shared, so every caller gets the same one back.
     */
    public void returnContext(final DirContext ctx) {
        // leave the context set; don't close it
    }

    public void close() throws NamingException {
        if (ctx != null) {
            ctx.close();
            // Cleared so the next setJNDIEnv call builds a new context.
            ctx = null;
        }
    }

}
