/*
 * Builds a JNDI pool whose factory is a JNDIKerberosConnectionFactory for the given environment
 * and login configuration entry name.
 */
package com.ca.commons.jndi.pool;

import java.util.Properties;

import org.apache.commons.pool.impl.GenericObjectPool;

public class JNDIKerberosConnectionPool extends JNDIConnectionPool {
    public JNDIKerberosConnectionPool(Properties jndiEnv, GenericObjectPool.Config config, String confEntry) {
        super(new JNDIKerberosConnectionFactory(jndiEnv, confEntry), config);
    }
    
    public JNDIKerberosConnectionPool(Properties jndiEnv, String confEntry) {
        // Uses a default GenericObjectPool configuration.
        this(jndiEnv, new GenericObjectPool.Config(), confEntry);
    }
}
