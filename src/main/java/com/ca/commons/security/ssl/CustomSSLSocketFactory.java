package com.ca.commons.security.ssl;

import com.ca.commons.logging.LogUtil;
import com.ca.commons.security.crypto.CryptoUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Comparator;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Class CustomSSLSocketFactory is the base of the custom socket factories: it
 * wraps the socket factory of an SSL context set up by the subclass and limits
 * each socket it creates to the cipher suites of {@link CryptoUtil} and to the
 * protocol versions of the current FIPS setting.
 */
public abstract class CustomSSLSocketFactory
  extends SSLSocketFactory implements Comparator {

  public static final Logger logger = LogUtil.getLogger(CustomSSLSocketFactory.class);

  private final SSLSocketFactory factory;

  protected CustomSSLSocketFactory(SSLSocketFactory factory) {
    super();
    this.factory = factory;
  }

  @Override
  public Socket createSocket() throws IOException {
    SSLSocket socket = (SSLSocket) factory.createSocket();
    enableSocketCipherSuites(socket);
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
    enableSocketCipherSuites(socket);
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost,
                             int localPort) throws IOException {
    SSLSocket socket =
        (SSLSocket) factory.createSocket(host, port, localHost, localPort);
    enableSocketCipherSuites(socket);
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
    enableSocketCipherSuites(socket);
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port,
                             InetAddress localAddress, int localPort)
      throws IOException {
    SSLSocket socket =
        (SSLSocket) factory.createSocket(address, port, localAddress, localPort);
    enableSocketCipherSuites(socket);
    return socket;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port,
                             boolean autoClose)
      throws IOException {
    SSLSocket newSocket =
        (SSLSocket) factory.createSocket(socket, host, port, autoClose);
    enableSocketCipherSuites(newSocket);
    return newSocket;
  }

  private void enableSocketCipherSuites(SSLSocket newSocket) {
    // do we need to limit cipher suites to FIPS supported list?
    if (getDefaultCipherSuites() != null) {
      newSocket.setEnabledCipherSuites(getDefaultCipherSuites());
    }

    // do we need to support specific protocol versions?
    if (getDefaultProtocols() != null) {
      newSocket.setEnabledProtocols(getDefaultProtocols());
    }
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return getSupportedCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return CryptoUtil.getCipherSuites();
  }

  public String[] getDefaultProtocols() {
    return CustomDefaultStoreSSLSocketFactory.getSupportedProtocols();
  }

  /**
   * Compare two objects, typically a connection parameter we wish to look up
   * in a hash table. {@inheritDoc}
   */
  public int compare(Object s1, Object s2) {
    int ret = 0;
    if ((s1 instanceof String)&&(s2 instanceof String)) {
      ret = ((String)s1).compareTo((String)s2);
    }
    else {
      ret = s1.getClass().toString().compareTo(s2.getClass().toString());
    }
    return ret;
  }
}
