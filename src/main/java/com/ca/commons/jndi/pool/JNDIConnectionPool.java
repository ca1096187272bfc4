/*
 * Builds a ConnectionPool whose factory is a JNDIConnectionFactory, either made from the given
 * environment and optional controls or supplied by the caller. Resilient configuration is read and
 * written through that factory.
 */
package com.ca.commons.jndi.pool;

import com.ca.commons.cfg.ResilientConfig;

import java.util.Properties;

import javax.naming.ldap.Control;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connection pool of JNDI LDAP contexts.
 */
public class JNDIConnectionPool extends ConnectionPool {

    /**
     * Creates a ConnectionPool
     *
     * @param jndiEnv connection properties
     * @param config pool configuration
     */
    public JNDIConnectionPool(@NotNull Properties jndiEnv, @NotNull GenericObjectPool.Config config) {
        // Delegates with no controls.
        this(jndiEnv, config, null);
    }

    public JNDIConnectionPool(@NotNull Properties jndiEnv, @NotNull GenericObjectPool.Config config, @Nullable Control[] controls) {
        super(new JNDIConnectionFactory(jndiEnv, controls), config);
    }

    public JNDIConnectionPool(@NotNull Properties jndiEnv) {
        // Uses the default pool configuration.
        super(new JNDIConnectionFactory(jndiEnv));
    }

    public JNDIConnectionPool(@NotNull Properties jndiEnv, @Nullable Control[] controls) {
        super(new JNDIConnectionFactory(jndiEnv, controls));
    }

    public ResilientConfig getResilientConfig() {
        // The cast holds because every constructor here installs a JNDIConnectionFactory or a
        // subclass of it.
        return ((JNDIConnectionFactory)getFactory()).getResilientConfig();
    }

    /**
     * Contexts that are already pooled keep the path they were created with.
     */
    public void setResilientConfig(ResilientConfig resilientConfig) {
        ((JNDIConnectionFactory)getFactory()).setResilientConfig(resilientConfig);
    }

    /**
     * Lets callers and subclasses supply a factory subtype, such as a Kerberos one.
     */
    public JNDIConnectionPool(@NotNull JNDIConnectionFactory factory, @NotNull GenericObjectPool.Config config) {
        super(factory, config);
    }

}
