package com.ca.commons.security.ssl;

import com.ca.commons.logging.LogUtil;
import com.ca.commons.security.crypto.CryptoUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Class CustomDefaultStoreSSLSocketFactory provides SSL sockets that utilise
 * the default trusted CA store, or optionally the jssecacerts trust store if
 * such file exists in {JAVA_HOME}/lib/security/.
 *
 * To enable this functionality all that is required is to set the HttpsSocket
 * factory to the result of the CustomDefaultStoreSSLSocketFactory.getDefault()
 * method.  During set up the factory will manually load and dump to the logger
 * the contents of the default trusted CA store so a quick verification of this
 * being successful can be made via the applications log output.
 */
public class CustomDefaultStoreSSLSocketFactory
  extends CustomSSLSocketFactory {

  public static final Logger logger = LogUtil.getLogger(CustomDefaultStoreSSLSocketFactory.class);

  private static SocketFactory defaultFactory = null;

    private static TraceTrustManager[] traceTrustManagers = null;

  private static boolean traceCerts = true;

  /**
   * Load the default trust store and wrap its X509 trust manager in a
   * tracing trust manager.
   *
   * @throws GeneralSecurityException
   */
  private static void initCAKeyStore() throws GeneralSecurityException {
    // loads the default trust managers for client authentication
    // i.e. verifying the identity of the peer (server)
    TrustManagerFactory defaultTrustManagerFactory =
      TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // in the init method pass null as the first parameter to load the default
    // trust store, we don't want to provide a keystore here, we just want to load
    // the default trust managers
    defaultTrustManagerFactory.init((KeyStore) null);

    // pick out the contents of the default store
    TrustManager[] defaultManagers =
      defaultTrustManagerFactory.getTrustManagers();
    // loop over and extract the trust manager for SSL
    X509TrustManager defaultX509TrustManager = null;
    for (TrustManager tm : defaultManagers) {
      if (tm instanceof X509TrustManager) {
        defaultX509TrustManager = (X509TrustManager) tm;
        break;
      }
    }
    if (defaultX509TrustManager != null) {
      logger.log(Level.INFO, "initCAKeyStore: Found default X509TrustManager.");
      // peek at the default trust store certs and log them if any exist
      X509Certificate[] trustedCAs =
        defaultX509TrustManager.getAcceptedIssuers();
      if (trustedCAs != null && trustedCAs.length != 0) {
        logger.log(Level.FINE, "Trusted CA(s) (total: " + trustedCAs.length + "):");
        for (X509Certificate c : trustedCAs) {
          logger.log(Level.FINE, c.getSubjectDN().toString());
        }
      } else {
        logger.log(Level.WARNING, "initCAKeyStore: No trusted CA(s) found in default " +
          "trust store. If -Djavax.net.ssl.trustStore is used to specify " +
          "an alternative default trust store then check that it is valid, " +
          "and trustStorePassword/trustStoreType are also specified and valid.");
      }
      traceTrustManagers = new TraceTrustManager[1];
      traceTrustManagers[0] = new TraceTrustManager(defaultX509TrustManager);
    } else {
      logger.log(Level.WARNING, "initCAKeyStore: Unable to find default X509TrustManager.");
    }
  }

  public static synchronized SocketFactory getDefault() {
    if (defaultFactory == null) {
      try {
        initCAKeyStore();
        SSLContext sslCtx = SSLContext.getInstance("TLS");


          if (traceCerts) {
              sslCtx.init(null, traceTrustManagers, null);
          } else {
              sslCtx.init(null, null, null);
          }

        defaultFactory =
          new CustomDefaultStoreSSLSocketFactory(sslCtx.getSocketFactory());
        traceTrustManagers = null; // release for gc
      } catch (GeneralSecurityException gse) {
        logger.log(Level.SEVERE,
          "Unable to create CustomDefaultStoreSSLSocketFactory", gse);
      return null;
      }
    }
    return defaultFactory;
  }

 /**
  * Maintains a reference to the actual X509TrustManager in use, and also
  * logs whenever we perform trust verification so we can view status.
  */
  private static class TraceTrustManager implements X509TrustManager {

    private final X509TrustManager tm;

    TraceTrustManager(final X509TrustManager tm) {
     this.tm = tm;
    }

    public X509Certificate[] getAcceptedIssuers() {
      return tm.getAcceptedIssuers();
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {

      try {
        tm.checkClientTrusted(chain, authType);
        dumpChain(chain, Level.FINE);
      } catch (CertificateException ce) {
        logger.log(Level.SEVERE, "Failed to verify client certificate chain", ce);
        dumpChain(chain, Level.INFO);
        throw ce;
      }
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {

      try {
        tm.checkServerTrusted(chain, authType);
        dumpChain(chain, Level.FINE);
      } catch (CertificateException ce) {
        logger.log(Level.SEVERE, "Failed to verify server certificate chain", ce);
        dumpChain(chain, Level.INFO);
        throw ce;
      }
    }

    private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();
    private static String toHexString(byte[] bytes) {
      String s = new String();
      for (int i = 0; i < bytes.length; i++) {
        int b = bytes[i];
        b &= 0xff;
        s += HEXDIGITS[b >> 4];
        s += HEXDIGITS[b & 0xf];
        s += " ";
      }
      return s;
    }

    private void dumpChain(X509Certificate[] chain, Level level) {
      if (chain == null) {
        logger.warning("Could not obtain certificate chain");
        return;
      }
      if (!logger.isLoggable(level)) {
        return;
      }

      try {
        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        logger.log(level, "Received " + chain.length + " certificate(s):");
        for (int i = 0; i < chain.length; ++i) {
          X509Certificate cert = chain[i];
          sha1.update(cert.getEncoded());
          md5.update(cert.getEncoded());
          logger.log(level, " " + (i + 1) + " Subject   : " + cert.getSubjectDN());
          logger.log(level, "   Issuer    : " + cert.getIssuerDN());
          logger.log(level, "   Not Before: " + cert.getNotBefore().toString());
          logger.log(level, "   Not After : " + cert.getNotAfter().toString());
          logger.log(level, "   SHA1      : " + toHexString(sha1.digest()).toUpperCase());
          logger.log(level, "   MD5       : " + toHexString(md5.digest()).toUpperCase());
          logger.log(level, "");
        }
      } catch (NoSuchAlgorithmException nsae) {
        logger.log(Level.SEVERE, "Failed to obtain certificate hash", nsae);
      } catch (CertificateEncodingException cee) {
        logger.log(Level.SEVERE, "Failed to decode certificate", cee);
      }
    }
  }

  protected CustomDefaultStoreSSLSocketFactory(SSLSocketFactory factory) {
    super(factory);
  }

  private static final String[] sslFipsProtocols = {
    "TLSv1"
  };

  private static final String[] sslNonFipsProtocols = {
    "SSLv2Hello",
    "SSLv3",
    "TLSv1"
  };

  public static String[] getSupportedProtocols() {
    // we don't support SSLv2!
    return CryptoUtil.isFipsMode() ? sslFipsProtocols : sslNonFipsProtocols;
  }

  public static void setTraceCerts(final boolean traceCerts) {
    CustomDefaultStoreSSLSocketFactory.traceCerts = traceCerts;
  }
}
