package com.ca.commons.jndi.beans;

import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * This class is used to create directory contexts from a specified set of
 * environment properties, such as would be passed into an {@link InitialDirContext}.
 * Calling {@link #getContext()} creates a new object; calling {@link #returnContext}
 * closes the context.
 *
 * @see DirContextFactory
 */
public final class StandardDirContextFactory implements DirContextFactory {
  private Properties jndiEnv = null;

  /**
   * {@inheritDoc}
   * @see com.ca.commons.jndi.beans.DirContextFactory#getJNDIEnv()
   */
  public Properties getJNDIEnv() {
    return jndiEnv;
  }

  /**
   * {@inheritDoc}
   * @see com.ca.commons.jndi.beans.DirContextFactory#setJNDIEnv(java.util.Properties)
   */
  public void setJNDIEnv(Properties props) {
    // Null is rejected here, so the assertion in getContext only fails before setJNDIEnv is called
    // or after close().
    if (props == null)
      throw new NullPointerException("Initialization properties cannot be null");

    jndiEnv = props;
  }

  /**
   * Create a new initial directory context, using the values specified in this
   * factory object.
   * @return a new context for the context provider URL
   * @throws NamingException
   * @see com.ca.commons.jndi.beans.DirContextFactory#getContext()
   */
  public DirContext getContext() throws NamingException {
    assert jndiEnv != null;
    
    // Opens a new connection on every call. The caller must pass it to returnContext so it is
    // closed.
    return new InitialDirContext(jndiEnv);
  }

  /**
   * Closes the given context, if it is not null.
   * Obviously, any context passed in needs to have come from getContext.
   * @throws NamingException
   * @see com.ca.commons.jndi.beans.DirContextFactory#returnContext(javax.naming.directory.DirContext)
   */
  public void returnContext(DirContext ctx) throws NamingException {
    // Null is accepted so that callers can return a context whose creation failed.
    if (ctx != null)
      ctx.close();
  }

  /**
   * Closes the factory.  The <code>jndiEnv</code> properties are removed.
   */
  public void close() {
    // getContext needs setJNDIEnv to be called again after this.
    jndiEnv = null;
  }
}
