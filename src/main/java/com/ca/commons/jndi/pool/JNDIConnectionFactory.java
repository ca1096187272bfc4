/*
 * Creates, closes and checks the LDAP directory contexts that a commons-pool pool hands out.
 * makeObject builds a context from the shared JNDI environment and optional controls, or delegates
 * to ResilientDirContextFactory once a ResilientConfig has been set. validateObject probes each
 * context with a read of the root entry, and destroyObject closes it. Every context it makes
 * shares the same environment object.
 */
package com.ca.commons.jndi.pool;

import com.ca.commons.cfg.ResilientConfig;
import com.ca.commons.jndi.beans.ResilientDirContextFactory;
import com.ca.commons.logging.LogUtil;

import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pool a collection of <code>InitialLdapContexts</code>.
 */
public class JNDIConnectionFactory extends BasePoolableObjectFactory {

    /**
     * Logger used for creation and close failures.
     */
    private static final Logger log = LogUtil.getLogger(JNDIConnectionFactory.class.getName());

    /**
     * Passed to every new context. Its PROVIDER_URL value is what toString shows.
     */
    protected final Properties jndiEnv;

    /**
     * May be null. When it is set, it is used as connection controls and as request controls.
     */
    protected final Control[] jndiCtls;
    /**
     * Null until set. Setting it switches makeObject to the resilient path, but only for contexts
     * created after the change.
     */
    private ResilientConfig resilientConfig;

    ///CLOVER:OFF

    public JNDIConnectionFactory(@NotNull Properties jndiEnv) {
        // Contexts made this way carry no controls.
        this(jndiEnv, null);
    }

    public JNDIConnectionFactory(@NotNull Properties jndiEnv, @Nullable Control[] jndiCtls) {
        this.jndiEnv = jndiEnv;
        this.jndiCtls = jndiCtls;
    }

    public ResilientConfig getResilientConfig() {
        return resilientConfig;
    }

    public void setResilientConfig(ResilientConfig resilientConfig) {
        this.resilientConfig = resilientConfig;
    }


    /**
      * Wraps an inner class which provides a toString(),
      * as Pooled ldap connection Contexts do not appear to keep the
      * details of the ldap server URL that was originally provided to the
      * context constructor.
      * <p/>
      * Overrides the toString to include "java.naming.provider.url" property.
      */
     protected static class PoolableLdapContext extends InitialLdapContext {

         /**
          * connCtls are applied when the connection is opened.
          */
         public PoolableLdapContext(Hashtable<?,?> environment, Control[] connCtls)
                 throws NamingException {
             super(environment, connCtls);
         }

         @Override
         public String toString() {
             try {
                 // Only the provider URL is shown. If the environment has no URL, the text "null"
                 // is printed.
                 Hashtable<?,?> env = super.getEnvironment();
                 StringBuilder sb = new StringBuilder(100);
                 sb.append(env.get(Context.PROVIDER_URL));
                 return sb.toString();
             } catch (NamingException e) {
                 // If the environment cannot be read, it falls back to the inherited string.
                 return super.toString();
             }
         }
     }

    public Object makeObject() throws Exception {
        DirContext connection;
        try {

            if (resilientConfig == null) {
                PoolableLdapContext conn = new PoolableLdapContext(jndiEnv,jndiCtls);
                // The same controls are also set as request controls, so they go with later
                // operations on this context and not only at connect time.
                if (jndiCtls != null) conn.setRequestControls(jndiCtls);
                connection = conn;
            }
            else {
                // On this path, only the environment and the resilient settings are handed over to
                // build the context.
                ResilientDirContextFactory resilientConnection = new ResilientDirContextFactory();
                if (resilientConfig != null) {
                    resilientConnection.setResilientConfig(resilientConfig);
                }

                resilientConnection.setJNDIEnv(jndiEnv);
                connection= resilientConnection.getContext();

            }

        } catch (NamingException e) {
            // Only NamingException is logged here before it is rethrown. Other exceptions pass
            // through without being logged.
            log.log(Level.SEVERE, this + ": problem creating InitialLdapContext", e);
            throw e;
        }
        return connection;
    }

    public void destroyObject(Object object) throws Exception {
        // The cast assumes the object came from makeObject.
        DirContext connection = (DirContext) object;
        try {
            // A close failure is logged and rethrown to the pool.
            connection.close();
        } catch (NamingException e) {
            log.log(Level.SEVERE, this + ": problem closing InitialLdapContext", e);
            throw e;
        }
    }

    /**
     * Checks connection validity by attempting to
     * get ldap root attribute list.
     *
     * @return true if the connection is still usable
     */
    public boolean validateObject(Object obj) {
        // The base factory check runs first. It returns true in commons-pool's
        // BasePoolableObjectFactory.
        if (!super.validateObject(obj)) return false;

        DirContext connection = (DirContext) obj;
        try {
            // The empty name addresses the server's root entry. Any exception here marks the
            // context as unusable, so the pool discards it.
            connection.getAttributes("");

        } catch (Exception e) {
            // connection is not usable
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.format("JNDIConnectionFactory [%s]", jndiEnv.get(Context.PROVIDER_URL));
    }
    ///CLOVER:ON

    public Properties getJndiEnv() { return jndiEnv; }

    /**
     * Returns the same array the factory uses, not a copy.
     */
    public Control[] getJndiCtls() { return jndiCtls; }
}
