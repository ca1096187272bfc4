/*
 * Checks how CryptoUtil installs the JSafe provider and switches FIPS mode, acting on the
 * process-wide provider list, a system property and CryptoJ's global mode. Each test captures
 * CryptoUtil's log messages with an in-memory handler, then reads the provider list and the cipher
 * suites. Because all of this state is global, the after-method removes the provider and the
 * handler, clears the property and turns FIPS mode back on after every test.
 */
package com.ca.commons.security.crypto;

import com.rsa.jsafe.crypto.CryptoJ;

import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CryptoUtilTest {

    /**
     * Messages published to CryptoUtil.logger, in order; cleared at each install().
     */
    private final List<String> logged = new ArrayList<String>();
    private final Handler handler = new Handler() {
        public void publish(LogRecord r) {
            logged.add(r.getMessage());
        }
        public void flush() {
        }
        public void close() {
        }
    };

    @After
    public void restore() throws Exception {
        CryptoUtil.logger.removeHandler(handler);
        // A null level makes the logger inherit its parent's level again.
        CryptoUtil.logger.setLevel(null);
        Security.removeProvider(CryptoUtil.JSAFE_PROVIDER);
        // Cleared before enableFipsMode, because while the forcing property says false that call
        // is ignored, as testPropertyForcesMode shows.
        System.clearProperty(CryptoUtil.FIPS_PROPERTY);
        CryptoUtil.enableFipsMode(null);
        // Also sets CryptoJ's own global mode back to FIPS 140 for the next test.
        CryptoJ.setMode(CryptoJ.FIPS140_MODE);
    }

    private void install() {
        // Removing the provider first makes the add below a real install, so its log line appears
        // even if an earlier test left the provider in place.
        Security.removeProvider(CryptoUtil.JSAFE_PROVIDER);
        logged.clear();
        // CONFIG lets messages at that level and above reach the handler; restore resets the level
        // afterwards.
        CryptoUtil.logger.setLevel(Level.CONFIG);
        CryptoUtil.logger.addHandler(handler);
        CryptoUtil.addJSafeFIPSProvider(true);
    }

    /** The provider goes first, reports FIPS mode, sets the FIPS cipher suites and serves getRandom. */
    @Test
    public void testInstallProviderInFipsMode() {
        CryptoUtil.enableFipsMode(null);
        install();
        // Provider names come back in order, so index 0 means JSafe was inserted first.
        assertEquals(CryptoUtil.JSAFE_PROVIDER, CryptoUtil.getInstalledProviders()[0]);
        assertTrue(CryptoUtil.hasJSafeFIPSProvider());
        assertTrue(logged.toString(), logged.contains("CryptoJ installed at position 1. FIPS compliant=true,"
            + " FIPS mode=true, is in FIPS 140 mode=true"));
        assertTrue(CryptoUtil.isFipsMode());
        // In FIPS mode the active suites equal the defaults, which begin with
        // TLS_RSA_WITH_AES_128_CBC_SHA.
        assertArrayEquals(CryptoUtil.getDefaultCipherSuites(), CryptoUtil.getCipherSuites());
        assertEquals("TLS_RSA_WITH_AES_128_CBC_SHA", CryptoUtil.getCipherSuites()[0]);
        // A SecureRandom created without naming a provider now comes from JSafe, because it is
        // first in the list.
        assertEquals(CryptoUtil.JSAFE_PROVIDER, new SecureRandom().getProvider().getName());
        assertTrue(CryptoUtil.getRandom() instanceof SecureRandom);

        // a second install changes nothing
        int count = CryptoUtil.getInstalledProviders().length;
        // Adding again, this time with a number argument, leaves the provider count unchanged.
        CryptoUtil.addJSafeFIPSProvider(3);
        assertEquals(count, CryptoUtil.getInstalledProviders().length);
    }

    /** With FIPS disabled first, the provider is taken out of FIPS mode and says so. */
    @Test
    public void testInstallProviderWithFipsDisabled() {
        CryptoUtil.disableFipsMode();
        assertFalse(CryptoUtil.isFipsMode());
        // Outside FIPS mode both suite lists are null, not empty.
        assertNull(CryptoUtil.getCipherSuites());
        assertNull(CryptoUtil.getDefaultCipherSuites());
        install();
        // Only the first message is checked, and only by its ending.
        assertTrue(logged.toString(), logged.get(0).endsWith(" FIPS mode=false, is in FIPS 140 mode=false"));
    }

    /** The system property overrides both enabling and installing. */
    @Test
    public void testPropertyForcesMode() {
        // Forcing the mode off makes the enable call ignored and the install do nothing: no
        // suites, and JSafe absent from the provider list.
        CryptoUtil.setFipsModeForced(false);
        CryptoUtil.enableFipsMode(new String[] {"TLS_RSA_WITH_AES_128_CBC_SHA"});
        assertFalse(CryptoUtil.isFipsMode());
        assertNull(CryptoUtil.getCipherSuites());
        CryptoUtil.addJSafeFIPSProvider();
        assertFalse(CryptoUtil.hasJSafeFIPSProvider());
        assertFalse(Arrays.asList(CryptoUtil.getInstalledProviders()).contains(CryptoUtil.JSAFE_PROVIDER));

        // Forcing the mode on wins the other way: disableFipsMode leaves FIPS mode on.
        CryptoUtil.setFipsModeForced(true);
        CryptoUtil.disableFipsMode();
        assertTrue(CryptoUtil.isFipsMode());
    }

    /** With FIPS disabled first, installing the provider leaves FIPS mode off and sets no FIPS cipher suites. */
    @Test
    public void testInstallProviderKeepsFipsDisabled() {
        CryptoUtil.disableFipsMode();
        install();
        assertTrue(CryptoUtil.hasJSafeFIPSProvider());
        assertFalse(CryptoUtil.isFipsMode());
        assertNull(CryptoUtil.getCipherSuites());
    }
}
