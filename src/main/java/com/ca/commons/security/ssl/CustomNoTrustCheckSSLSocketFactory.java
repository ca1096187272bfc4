package com.ca.commons.security.ssl;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Comparator;
import java.util.logging.Level;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * CustomNoTrustCheckSSLSocketFactory provides sockets that entirely disable
 * trust checking of any sort.  This would be used providing a configured
 * transaction result value that deliberately bypasses trust checking, thus
 * would be exposed to a "man in the middle" attack.
 */
public class CustomNoTrustCheckSSLSocketFactory extends
  CustomSSLSocketFactory implements Comparator {

  private static SocketFactory defaultFactory = null;

  public static synchronized SocketFactory getDefault() {
    if (defaultFactory == null) {
      try {
        SSLContext sslCtx = SSLContext.getInstance("TLS");
        sslCtx.init(null, new TrustManager[] {
            new X509TrustManager() {
              public X509Certificate[] getAcceptedIssuers() {
                return null;
              }
              public void checkClientTrusted(X509Certificate[] chain,
                                             String authType) {
                // no need to verify
              }
              public void checkServerTrusted(X509Certificate[] chain,
                                             String authType) {
                // no need to verify
              }
            }
          },
          null);
        defaultFactory =
            new CustomNoTrustCheckSSLSocketFactory(sslCtx.getSocketFactory());
      } catch (GeneralSecurityException gse) {
        logger.log(Level.SEVERE, "Unable to create default socket factory", gse);
        return null;
      }
    }
    return defaultFactory;
  }

  protected CustomNoTrustCheckSSLSocketFactory(SSLSocketFactory factory) {
    super(factory);
  }

  /**
   * Compare two objects, typically a connection parameter we wish to look up
   * in a hash table. {@inheritDoc}
   */
  @Override
  public int compare(Object s1, Object s2) {
    int ret = 0;
    if ((s1 instanceof String) && (s2 instanceof String)) {
      ret = ((String) s1).compareTo((String)s2);
    }
    else {
      ret = s1.getClass().toString().compareTo(s2.getClass().toString());
    }
    return ret;
  }
}
