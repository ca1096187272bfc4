/*
 * Starts two TLS servers on loopback, each with a freshly generated key pair, and connects to them
 * through the two custom socket factories. One test sets the trust store properties to the trusted
 * server's key store only while its factory is built. It then checks the pinned protocol, a FIPS
 * cipher suite, one round trip, and a handshake that fails against the other server. The second
 * test turns FIPS mode off and checks the wider protocol list against the server the first factory
 * rejects. Both tests leave FIPS mode enabled when they finish.
 */
package com.ca.commons.security.ssl;

import com.ca.commons.security.crypto.CryptoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Both socket factories against TLS servers on 127.0.0.1 whose keys keytool makes here: one
 * certificate in the trust store the run points javax.net.ssl.trustStore at, one not. The factories
 * pin TLSv1 (and SSLv3 outside FIPS mode), which JDK 17 disables: the run's security properties
 * (src/test/resources/legacy-tls.security, given to the test JVM in the pom) allow them again.
 */
public class CustomSSLSocketFactoryTest {

  /**
   * A class rule, so the key stores last for every test and are deleted after the last one.
   */
  @ClassRule
  public static final TemporaryFolder tmp = new TemporaryFolder();

  private static final String PASS = "changeit";
  private static SSLServerSocket trusted;
  private static SSLServerSocket untrusted;

  @BeforeClass
  public static void startServers() throws Exception {
    // The trusted server's key store file also serves as the trust store the first test names as
    // trusted.p12.
    trusted = startServer(keytool("trusted"));
    untrusted = startServer(keytool("untrusted"));
  }

  @AfterClass
  public static void stopServers() throws Exception {
    trusted.close();
    untrusted.close();
  }

  private static File keytool(String name) throws Exception {
    File store = new File(tmp.getRoot(), name + ".p12");
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
        "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", name, "-dname", "CN=" + name,
        "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS)
        .redirectErrorStream(true).start();
    // Any keytool exit code other than 0 fails the setup.
    assertEquals(0, p.waitFor());
    return store;
  }

  /** A server that answers each client's line with the protocol it was read over. */
  private static SSLServerSocket startServer(File keyStore) throws Exception {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(keyStore)) {
      ks.load(in, PASS.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, PASS.toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    // Only key managers are given; null trust managers and null randomness leave the defaults, and
    // clients are not asked for certificates.
    ctx.init(kmf.getKeyManagers(), null, null);
    final SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory()
        .createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    // Enables every protocol the server supports, so it can meet a client pinned to TLSv1 or one
    // that also offers SSLv3.
    server.setEnabledProtocols(server.getSupportedProtocols());
    Thread t = new Thread() {
      public void run() {
        // After close, accept throws, the catch swallows the exception, and this check ends the
        // loop.
        while (!server.isClosed()) {
          try (SSLSocket s = (SSLSocket) server.accept()) {
            // Bounds each read, so a client that never sends a line cannot hold the single server
            // thread for more than 10 s.
            s.setSoTimeout(10000);
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            // With TLSv1 negotiated, the line "hello" comes back as "hello over TLSv1".
            out.println(line + " over " + s.getSession().getProtocol());
          } catch (Exception e) {
            // a failed handshake ends that client only
          }
        }
      }
    };
    // A daemon thread, so the server thread never keeps the JVM alive.
    t.setDaemon(true);
    t.start();
    return server;
  }

  private static String talk(SSLSocket s) throws Exception {
    try {
      s.setSoTimeout(10000);
      // The first write starts the handshake, so a rejected server certificate shows up here as
      // SSLHandshakeException.
      s.getOutputStream().write("hello\n".getBytes("UTF-8"));
      return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
    } finally {
      s.close();
    }
  }

  @Test
  public void testDefaultStoreFactoryTrustsOnlyItsStore() throws Exception {
    // With FIPS mode on, the factory should pin TLSv1 alone and use CryptoUtil's FIPS suites.
    CryptoUtil.enableFipsMode(null);
    String[] saved = {System.getProperty("javax.net.ssl.trustStore"),
        System.getProperty("javax.net.ssl.trustStorePassword")};
    System.setProperty("javax.net.ssl.trustStore", new File(tmp.getRoot(), "trusted.p12").getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", PASS);
    CustomDefaultStoreSSLSocketFactory factory;
    try {
      // The properties hold only around getDefault and are restored at once, so the factory has to
      // read the trust store while it is built.
      factory = (CustomDefaultStoreSSLSocketFactory) CustomDefaultStoreSSLSocketFactory.getDefault();
    } finally {
      restore("javax.net.ssl.trustStore", saved[0]);
      restore("javax.net.ssl.trustStorePassword", saved[1]);
    }

    SSLSocket s = (SSLSocket) factory.createSocket("127.0.0.1", trusted.getLocalPort());
    assertEquals(Arrays.asList("TLSv1"), Arrays.asList(s.getEnabledProtocols()));
    // getSession completes the handshake; the negotiated suite must be one of CryptoUtil's suites.
    assertTrue(Arrays.asList(CryptoUtil.getCipherSuites()).contains(s.getSession().getCipherSuite()));
    assertEquals("hello over TLSv1", talk(s));

    try {
      // The untrusted server's self-signed certificate is not in trusted.p12, so the handshake
      // must fail.
      talk((SSLSocket) factory.createSocket("127.0.0.1", untrusted.getLocalPort()));
      fail("a server outside the trust store was accepted");
    } catch (SSLHandshakeException expected) {
    }
  }

  @Test
  public void testNoTrustCheckFactoryAcceptsAnyServer() throws Exception {
    CryptoUtil.disableFipsMode();
    try {
      SSLSocket s = (SSLSocket) CustomNoTrustCheckSSLSocketFactory.getDefault()
          .createSocket("127.0.0.1", untrusted.getLocalPort());
      // Outside FIPS mode, SSLv3 and the SSLv2Hello wrapper are enabled as well, yet the server
      // still negotiates TLSv1.
      assertEquals(Arrays.asList("SSLv2Hello", "SSLv3", "TLSv1"), Arrays.asList(s.getEnabledProtocols()));
      assertEquals("hello over TLSv1", talk(s));
    } finally {
      // Turns FIPS mode back on for whatever test runs next.
      CryptoUtil.enableFipsMode(null);
    }
  }

  private static void restore(String key, String value) {
    // Clears the property when it had no earlier value, because System.setProperty rejects a null
    // value.
    if (value == null) {
      System.clearProperty(key);
    } else {
      System.setProperty(key, value);
    }
  }
}
