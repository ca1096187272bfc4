package com.ca.commons.jndi.beans;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Interface for a factory object that supplies a <code>DirContext</code>
 * to a <code>JNDIBeanStore</code>.
 */
public interface DirContextFactory {
   /**
    * Retrieve a context.  Note that the provider must be able to supply
    * multiple contexts for concurrent use.
    */
   DirContext getContext() throws NamingException;

   /**
    * Return a context to the provider.  This may result in the context
    * being closed or reused or whatever the provider decides.
    */
   void returnContext(DirContext ctx) throws NamingException;

   /**
    * Close any contexts being held or managed by the factory; further
    * calls to <code>getContext</code> should have undefined results.
    */
   void close() throws NamingException;
}
