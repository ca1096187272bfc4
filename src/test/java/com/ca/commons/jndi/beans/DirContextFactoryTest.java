/*
 * Exercises the directory-context factories a JNDIBeanStore can be built from, each test running
 * against two fresh in-memory directories that are started before it and shut down after it. The
 * plain-environment and fixed-context stores are checked for reads and for a bad bind. The
 * resilient factory is pointed at both servers through its failover list and made to switch when
 * the first one stops. The failure-simulating factory is driven until its logged outage appears,
 * and the mapping dummy captures a create and then answers loads from what it captured. Whether a
 * factory is queued for fail-back is read by reflection from the static background thread's
 * private list.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.cfg.ResilientConfig;
import com.ca.commons.jndi.beans.JndiTestSupport.Person;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The context factories behind a bean store, against in-JVM directories on 127.0.0.1.
 */
public class DirContextFactoryTest {
    /**
     * Only second holds ou=second, so looking that entry up shows which server a store is talking
     * to.
     */
    private InMemoryDirectoryServer first, second;

    @Before
    public void start() throws Exception {
        first = JndiTestSupport.startServer();
        second = JndiTestSupport.startServer();
        // This extra entry is what sets second apart from first; the failover test looks it up
        // before and after the switch.
        second.add("dn: ou=second,dc=eta", "objectClass: organizationalUnit", "ou: second");
    }

    @After
    public void stop() {
        // Both servers are shut down after every test, including first when the failover test has
        // already stopped it.
        first.shutDown(true);
        second.shutDown(true);
    }

    @Test
    public void standardAndFixedFactoriesServeTheStore() throws Exception {
        final JNDIBeanStoreFactory factory = JndiTestSupport.factory();
        // check() on a store built from a plain environment must finish without error against a
        // live server with good credentials.
        factory.newBeanStore(JndiTestSupport.env(first)).check();

        final InitialDirContext ctx = new InitialDirContext(JndiTestSupport.env(first));
        // A store built over an open context uses that context; the second lookup below shows the
        // first lookup left it open.
        final JNDIBeanStore fixed = factory.newBeanStore(ctx);
        assertTrue(fixed.objectExists("ou=people,dc=eta"));
        assertTrue(fixed.objectExists("ou=ext,dc=eta"));   // the context was not closed on return
        fixed.close();
        assertTrue(fixed.isClosed());

        final Properties bad = JndiTestSupport.env(first);
        // Only the credentials differ from a working environment, so the AuthenticationException
        // points at the bind and not at the address.
        bad.setProperty(Context.SECURITY_CREDENTIALS, "wrong");
        try {
            // Both building the store and check() sit inside the try, so the expected exception
            // may come from either of them.
            factory.newBeanStore(bad).check();
            fail();
        } catch (AuthenticationException e) {
            // expected
        }
    }

    @Test
    public void resilientFactoryFailsOverWhenTheFirstServerStops() throws Exception {
        final ResilientConfig cfg = new ResilientConfig();
        // Three retries 10 ms apart keep the failover quick; the list names first and then second
        // by host:port, in that order.
        cfg.setRetries(3);
        cfg.setRetryDelay(10);
        cfg.setFailoverList(Arrays.asList("127.0.0.1:" + first.getListenPort(), "127.0.0.1:" + second.getListenPort()));
        final ResilientDirContextFactory ctxFactory = new ResilientDirContextFactory();
        ctxFactory.setResilientConfig(cfg);
        // The starting environment points at first, which matches the head of the failover list.
        ctxFactory.setJNDIEnv(JndiTestSupport.env(first));
        final JNDIBeanStore store = JndiTestSupport.factory().newBeanStore(ctxFactory);
        // The store is still on first, which lacks ou=second.
        assertFalse(store.objectExists("ou=second,dc=eta"));
        // Waits until the client sees the closed connection, so the next request fails over
        // instead of dying in flight.
        JndiTestSupport.stopBetweenRequests(first);
        // This lookup is now served by second, and the factory has rewritten its PROVIDER_URL to
        // second's ldap URL, as the next assertion checks.
        assertTrue(store.objectExists("ou=second,dc=eta"));
        assertEquals("ldap://127.0.0.1:" + second.getListenPort(),
            ctxFactory.getJNDIEnv().getProperty(Context.PROVIDER_URL));
        // off its first host the factory waits for fail-back testing, until it is closed
        assertTrue(failBackQueued(ctxFactory));
        // close() is what takes the factory off the fail-back list.
        ctxFactory.close();
        assertFalse(failBackQueued(ctxFactory));
    }

    /** Whether the background fail-back thread will test the factory in its next round. */
    private static boolean failBackQueued(ResilientDirContextFactory f) throws Exception {
        // failBackThread is static, so get(null) reads it without an instance.
        final Field thread = ResilientDirContextFactory.class.getDeclaredField("failBackThread");
        thread.setAccessible(true);
        final Field failed = ResilientDirContextFactory.FailBackThread.class.getDeclaredField("failedFactories");
        failed.setAccessible(true);
        // True only when this exact factory object is in the thread's failedFactories list.
        return ((List<?>) failed.get(thread.get(null))).contains(f);
    }

    @Test
    public void failureSimulationIsRiddenOutByRetries() throws Exception {
        final FailureSimulateDirContextFactory ctxFactory = new FailureSimulateDirContextFactory();
        // A short retry delay keeps each simulated outage brief, so the loop below sees one soon.
        ctxFactory.setRetryDelay(5);
        ctxFactory.setJNDIEnv(JndiTestSupport.env(first));
        final JNDIBeanStore store = JndiTestSupport.factory().newBeanStore(ctxFactory);
        // the first outage comes within 3 s of construction; each one is logged as it is retried
        final AtomicInteger outages = new AtomicInteger();
        // Counts log records whose message starts with the communication-failure text; every other
        // record is ignored.
        final Handler counter = new Handler() {
            public void publish(LogRecord r) {
                if (r.getMessage().startsWith("JNDI Communication failure")) outages.incrementAndGet();
            }
            public void flush() { }
            public void close() { }
        };
        // The handler is attached to a shared static logger, so it must be removed in finally or
        // it would keep counting in later tests.
        ResilientDirContextFactory.LOGGER.addHandler(counter);
        try {
            // Polls for up to 5000 ms and stops as soon as one outage is logged; every lookup on
            // the way must still succeed, which shows the retries hide the outage.
            for (long end = System.currentTimeMillis() + 5000; outages.get() == 0 && System.currentTimeMillis() < end; ) {
                assertTrue(store.objectExists("ou=people,dc=eta"));
            }
        } finally {
            ResilientDirContextFactory.LOGGER.removeHandler(counter);
        }
        // Fails if the 5 s window passed with no outage logged.
        assertTrue(outages.get() > 0);
        // reconnected to its only host, so there is nothing to fail back to
        assertFalse(failBackQueued(ctxFactory));
    }

    @Test
    public void mappingDummyCapturesACreateAndAnswersLoadsFromIt() throws Exception {
        final JNDIBeanStoreFactory factory = JndiTestSupport.factory();
        final Person real = JndiTestSupport.person("dee", "Real");
        real.setNote("stored");
        // Written for real: the ext entry under ou=ext gets the description stored.
        factory.newBeanStore(JndiTestSupport.env(first)).create(real, Arrays.asList("note"));

        // the last entry created (the "ext" one) is captured instead of written
        final MappingDummyDirContextFactory dummy = new MappingDummyDirContextFactory();
        dummy.setJNDIEnv(JndiTestSupport.env(first));
        // setNice2Nasty(true) puts the dummy in capture mode for the create that follows.
        dummy.setNice2Nasty(true);
        final JNDIBeanStore store = factory.newBeanStore(dummy);
        final Person captured = JndiTestSupport.person("dee", "Captured");
        captured.setNote("captured");
        store.create(captured, Arrays.asList("note"));
        // The captured attributes hold the new value while the directory keeps the earlier one.
        assertEquals("captured", dummy.getAttrs().get("description").get());
        assertEquals("stored", first.getEntry("uid=dee,ou=ext,dc=eta").getAttributeValue("description"));

        // searches below the target come from the captured attributes, the rest from the directory
        dummy.setNice2Nasty(false);
        // Loads whose search falls below ou=ext,dc=eta are answered from the captured attributes.
        dummy.setTargetObjectDn("ou=ext,dc=eta");
        final Person p = new Person();
        p.setUid("dee");
        p.setDn("uid=dee,ou=people,dc=eta");
        // The surname comes from the people entry in the directory and the note from the capture.
        store.load(p, JNDIBeanStore.LEVEL_STANDARD, JNDIBeanStore.LEVEL_NONE, null, null, false);
        assertEquals("Real", p.getSurname());
        assertEquals("captured", p.getNote());
    }
}
