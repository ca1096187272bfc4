/*
 * Runs the JNDI connection pool against two in-memory directories that are started before each
 * test and shut down after it. One test checks that a borrowed context is handed back out again,
 * is counted while active, and fails validation once its server is gone, which then makes
 * borrowing fail. The other test points a resilient configuration at both servers and checks that
 * a context still answers after the first server stops.
 */
package com.ca.commons.jndi.pool;

import com.ca.commons.cfg.ResilientConfig;
import com.ca.commons.jndi.beans.JndiTestSupport;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Arrays;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The JNDI connection pool against in-JVM directories on 127.0.0.1.
 */
public class JNDIConnectionPoolTest {
    private InMemoryDirectoryServer first, second;

    @Before
    public void start() throws Exception {
        first = JndiTestSupport.startServer();
        second = JndiTestSupport.startServer();
        // Only the second server gets this entry, so a later read of it proves that the second
        // server answered.
        second.add("dn: ou=second,dc=eta", "objectClass: organizationalUnit", "ou: second");
    }

    @After
    public void stop() {
        first.shutDown(true);
        second.shutDown(true);
    }

    @Test
    public void poolHandsOutAndValidatesConnections() throws Exception {
        final GenericObjectPool.Config cfg = new GenericObjectPool.Config();
        // With testOnBorrow, the pool checks each idle context through the factory before lending
        // it, which the dead-server check below relies on.
        cfg.testOnBorrow = true;
        final JNDIConnectionPool pool = new JNDIConnectionPool(JndiTestSupport.env(first), cfg);
        final DirContext ctx = (DirContext) pool.borrowObject();
        assertEquals("people", ctx.getAttributes("ou=people,dc=eta").get("ou").get());
        pool.returnObject(ctx);
        // A null return must not throw, and it must not disturb the idle context that the next
        // borrow expects to get back.
        pool.returnObject(null);
        // Only one context exists, so the borrow reuses it rather than creating one, which leaves
        // exactly one active.
        assertSame(ctx, pool.borrowObject());
        assertEquals(1, pool.getNumActive());
        pool.returnObject(ctx);

        first.shutDown(true);
        assertFalse(pool.getFactory().validateObject(ctx));
        try {
            pool.borrowObject();   // the idle connection fails validation and no new one can be made
            fail();
        } catch (NamingException e) {
            // The context that failed validation was dropped, and no replacement could be created,
            // so nothing is left idle.
            assertEquals(0, pool.getNumIdle());
        }
    }

    @Test
    public void resilientPoolConnectionsFailOver() throws Exception {
        final ResilientConfig cfg = new ResilientConfig();
        // Two retries 10 ms apart, over a host:port list that tries the first server before the
        // second.
        cfg.setRetries(2);
        cfg.setRetryDelay(10);
        cfg.setFailoverList(Arrays.asList("127.0.0.1:" + first.getListenPort(), "127.0.0.1:" + second.getListenPort()));
        final JNDIConnectionPool pool = new JNDIConnectionPool(JndiTestSupport.env(first));
        pool.setResilientConfig(cfg);
        final DirContext ctx = (DirContext) pool.borrowObject();
        assertEquals("people", ctx.getAttributes("ou=people,dc=eta").get("ou").get());
        JndiTestSupport.stopBetweenRequests(first);
        // The same context must now be served by the second server, the only one holding
        // ou=second.
        assertEquals("second", ctx.getAttributes("ou=second,dc=eta").get("ou").get());
        pool.returnObject(ctx);
        pool.close();
    }
}
