package com.ca.commons.jndi.beans;

import com.ca.commons.cfg.ResilientConfig;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.text.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Implementation of {@link DirContextFactory} which attempts to ensure small
 * LDAP glitches don't spam throughout the user community.  If you encounter failed
 * connections this factory will retry after a short period.  Also, if you configure
 * a failover host, the factory will fail over to that host when the main host
 * fails to connect.
 * <p/>
 * Failover entries are given as <code>host</code> or <code>host:port</code>; if no port
 * is given, the default port of this factory is used.
 */
public class ResilientDirContextFactory implements DirContextFactory, InvocationHandler {
  /** Logger for this class. */
  public static final Logger LOGGER = LogUtil.getLogger(ResilientDirContextFactory.class);

  /**
   * One minute in milliseconds; the background thread waits this long between rounds of testing
   * factories that are off their first host.
   */
  private static final long FAILBACK_INTERVAL = 60000L;
  /**
   * Marks "connected to no host"; setHostIndex with this value closes and drops the current
   * context and queues the factory for background testing.
   */
  private static final int NO_HOST_INDEX = -1;
  /**
   * Group 1 is either a host without colons or a bracketed literal such as "[::1]"; group 2 is an
   * optional numeric port. "b:636" gives host "b" and port 636, and "b" gives host "b" with no
   * port.
   */
  private static final Pattern SPLIT_HOST_PORT = Pattern.compile("([^:]+|(?:\\[.*\\]))(?::(\\d+))?");

  /** The default environment to use when creating connections to an LDAP server. */
  protected Properties jndiEnv;

  /** Maximum number of retries */
  private int retries    = 100;

  /** Delay between retries */
  protected long delay      = 1000L;

  /** Proxy from which clients retrieve LDAP connections. */
  private DirContext proxyCtx = null;

  /** The underlying connection, or null if none is currently open. */
  protected volatile DirContext realCtx  = null;

  /** The index in the host list we're using. */
  private int hostIndex  = 0;

  /** List of failover hosts (can be empty) */
  private List<String> failoverList = new ArrayList<String>(5);

  /**
   * Port used for failover entries that give no port of their own.
   */
  protected final int defaultPort;

  /**
   * Create a new instance with the specified default port number
   * @param defaultPort the default port number to assume when connecting to a provider.url without a port number
   */
  public ResilientDirContextFactory(int defaultPort)
  {
    this.defaultPort = defaultPort;
  }

  /** Creates an instance which assumes 389 as the default port for failover URIs. */
  public ResilientDirContextFactory() {
    this(389);
  }


  @Override
  public String toString() {
    return String.format("%s: url=%s, retries=%d, delay=%,dms, binary attributes=[%s], failover list=[%s]",
        getClass().getName(),
        jndiEnv.getProperty(Context.PROVIDER_URL),
        retries,
        delay,
        jndiEnv.getProperty("java.naming.ldap.attributes.binary"),
        StringUtil.joinCollection(failoverList, ","));
  }

  /**
   * Set the JNDI environment to use when creating new connections to an LDAP
   * server.  This should be called immediately after construction of
   * this object in the factory method (or the injection factory set method,
   * if the IoC container supports it).
   * @param props the environment to be used to construct new LDAP connections
   */
  public final void setJNDIEnv(Properties props) {
    jndiEnv = props;

    // Clients only ever hold this proxy, so every DirContext call passes through invoke() and can
    // be retried or moved to another host.
    proxyCtx = (DirContext)Proxy.newProxyInstance(
        DirContext.class.getClassLoader(),
        new Class[]{ DirContext.class },
        this);
  }

  /**
   * Get the JNDI environment to use when creating new connections
   * @return the environment to be used when creating new connections
   */
  public final Properties getJNDIEnv() {
    return jndiEnv;
  }

  /**
   * Set the maximum number of retries to attempt when a context failure is recoverable.
   * @param num
   */
  public final void setRetries(int num) {
    retries = num;
  }

  /** @return the maximum number of retries to attempt when a context failure is recoverable */
  public final int getRetries() {
    return retries;
  }

  public final void setRetryDelay(long delay) {
    this.delay = delay;
  }

  public final long getRetryDelay() {
    return delay;
  }
  /**
   * Set up a list of failover hosts for the resilient LDAP context.
   * @param failoverList
   */
  public final void setFailoverList(List<String> failoverList) {
    // The entries are copied, so later changes to the caller's list do not reach this factory.
    this.failoverList.clear();
    this.failoverList.addAll(failoverList);
  }

  public final List<String> getFailoverList() {
    return Collections.unmodifiableList(failoverList);
  }

  public void setResilientConfig(ResilientConfig cfg)
  {
    setRetries(cfg.getRetries());
    setRetryDelay(cfg.getRetryDelay());
    // A null list leaves the current failover list as it is.
    if (cfg.getFailoverList() != null)
      setFailoverList(cfg.getFailoverList());
  }
  /**
   * @return a valid, non-null LDAP connection
   * @see DirContextFactory#getContext()
   */
  public final DirContext getContext() {
    // Fails when setJNDIEnv has not been called yet or close() has already run.
    assert proxyCtx != null;

    return proxyCtx;
  }

  /**
   * @param ctx ignored (doesn't matter in this implementation)
   * @see DirContextFactory#returnContext(javax.naming.directory.DirContext)
   */
  public final void returnContext(DirContext ctx) {
    // nothing needed
  }

  /** @see DirContextFactory#close() */
  public final void close() throws NamingException {
    failBackThread.removeFailedFactory(this);
    if (realCtx != null){
      realCtx.close();
      realCtx = null;
    }
    proxyCtx = null;
  }

  /**
   * A single daemon thread, started when the class loads, serves every instance.
   */
  private static final FailBackThread failBackThread;
  static {
    failBackThread = new FailBackThread();
    failBackThread.start();
  }

  static class FailBackThread extends Thread {
    private final List<ResilientDirContextFactory> failedFactories;

    public FailBackThread() {
      super(FailBackThread.class.getSimpleName());

      setDaemon(true);
      failedFactories = new ArrayList<ResilientDirContextFactory>(10);
    }

    public synchronized void addFailedFactory(ResilientDirContextFactory failed)
    {
      // Duplicates are ignored, so each factory is tested at most once per round.
      if (!failedFactories.contains(failed))
        failedFactories.add(failed);
    }

    public synchronized void removeFailedFactory(ResilientDirContextFactory failed)
    {
      failedFactories.remove(failed);
    }

    @Override
    public void run() {
      while (true) {
        try {
          sleep(FAILBACK_INTERVAL);
        } catch (InterruptedException e) {
          // An interrupt only restarts the wait. The loop never ends.
          continue;
        }

        List<ResilientDirContextFactory> copyFailedFactories;
        synchronized (this) {
          // If there are no failed factories, don't bother waking up the failed factories.
          if (failedFactories.isEmpty()) continue;

          // Works on a snapshot, so the slow connection attempts below run without holding the
          // list lock. They can also add or remove entries through setHostIndex.
          copyFailedFactories = new ArrayList<ResilientDirContextFactory>(failedFactories);
        }

        // If we remove during iteration of the list, we get runtime exceptions
        List<ResilientDirContextFactory> failedTestFactories = new ArrayList<ResilientDirContextFactory>();
        for (ResilientDirContextFactory failed: copyFailedFactories) {
          try {
            // This returns early while connected to a later host. A success on host 0 calls
            // setHostIndex(0), which takes the factory off the list.
            failed.testContexts();
          } catch (AuthenticationException e) {
            // Authentication failures won't go away by retrying.  Don't retry in the future.
            failedTestFactories.add(failed);
          } catch (NamingException e) {
            // Ignore - we'll keep testing this factory in the future
          }
        }

        // Now remove factories that that would otherwise loop forever as we'd call testContexts on them indefinitely.
        // Removing them here minimizes the synchronized lock time.
        for (ResilientDirContextFactory factory: failedTestFactories) {
          removeFailedFactory(factory);
        }
      }
    }
  }

  /**
   * Marks the context as good and reconnected or shutdown -- e.g., if a host
   * fails over, the context should be registered to have it tested later, and
   * on shutdown of the factory, testing should be removed.
   * @param i the index (0, 1, ...) of the failover host to which we reconnected.
   */
  private synchronized void setHostIndex(int i) {
    hostIndex = i;
    // Index 0 is the first failover host. Once back on it, background testing stops.
    if (hostIndex == 0) {
      failBackThread.removeFailedFactory(this);
    } else {
      if (hostIndex == NO_HOST_INDEX) {
        DirContext ctx = realCtx;
        realCtx = null;
        try {
          // A failure to close is only logged, so that callers can still reconnect.
          if (ctx != null) ctx.close();
        } catch (NamingException e) {
          LOGGER.log(Level.WARNING, "failed closing defunct context", e);
        }
      }
      failBackThread.addFailedFactory(this);
    }
  }

  /**
   * Verifies that our connection is OK -- i.e., that it's actually connected to
   * a host -- and if the context is not currently connected, tries to reconnect
   * <p>
   * If a failover host is in use, a background thread calls this method every minute
   * or so to see if an earlier host in the list is back OK.
   * </p>
   * @throws NamingException if the first context or any fail over context fails (the first exception is thrown)
   */
  protected synchronized void testContexts()
  throws NamingException
  {
    NamingException firstEx = null;
    NamingException firstRetriable = null;

    // With no failover list, PROVIDER_URL is used as it stands and counts as host 0, and any
    // NamingException reaches the caller unchanged.
    if (failoverList.isEmpty()) {
      realCtx = new InitialDirContext(jndiEnv);
      LOGGER.fine("Opened new JNDI connection to " + jndiEnv.getProperty(Context.PROVIDER_URL) + " (no failover configured)");
      setHostIndex(0);
      return;
    }

    // Try each host of the failover list in order, and stop as soon as one connects.
    for (int i = 0; i < failoverList.size(); i++) {
      // Hosts before the current one are tried first; stop once we reach the current, working one
      if (realCtx != null && i == hostIndex) {
        // All hosts before the current one failed, so the working connection is kept.
        return;
      }
      try {
        // Parsed from the current PROVIDER_URL, which line 328 rewrites. Scheme, user info, path,
        // query and fragment are carried over from the last host set.
        URI uri = new URI(jndiEnv.getProperty(Context.PROVIDER_URL));

        // Set up the variables so the logging messages are correct
        String failoverHost = failoverList.get(i);
        final String host;
        final int port;
        Matcher matcher = SPLIT_HOST_PORT.matcher(failoverHost);
        if (matcher.matches()) {
          host = matcher.group(1);

          if (matcher.group(2) != null)
            port = Integer.parseInt(matcher.group(2));
          else
            port = defaultPort;
        } else {
          // An entry the pattern rejects reuses the host and port of the current URL.
          host = uri.getHost();
          port = uri.getPort();
        }

        // Now, reconnect
        LOGGER.finest("Opening new JNDI connection to " + host + ':' + port);
        jndiEnv.setProperty(Context.PROVIDER_URL, new URI(uri.getScheme(), uri.getUserInfo(), host, port, uri.getPath(), uri.getQuery(), uri.getFragment()).toString());
        realCtx = new InitialDirContext(jndiEnv);
        LOGGER.fine("Opened new JNDI connection to " + host + ':' + port);

        setHostIndex(i);
        return;
      } catch (NamingException ne) {
        LOGGER.finest("failed binding to '" + jndiEnv.getProperty(Context.PROVIDER_URL) + "'");
        if (firstEx == null) firstEx = ne;

        // We only retry for certain error conditions
        if ((firstRetriable == null && ne instanceof CommunicationException) ||
            ne instanceof ServiceUnavailableException) {
          // The first CommunicationException is kept, but any ServiceUnavailableException replaces
          // it. A retriable exception is thrown ahead of others so that invoke() retries.
          firstRetriable = ne;
        }
      } catch (URISyntaxException e) {
        LOGGER.log(Level.SEVERE, "URI syntax problem in '" + jndiEnv.getProperty(Context.PROVIDER_URL) + "'", e);
      }
    }
    // Every host failed, so the context is dropped and the factory is left for the background
    // thread to retest.
    setHostIndex(NO_HOST_INDEX);
    throw firstRetriable != null? firstRetriable : firstEx;
  }

  /**
   * Overridable by inheritors.  Used to make any connection-open / close type
   * changes before/after doing the actual invocation.
   * @param method the method to invoke
   * @param args the arguments to pass to the method
   * @return the retval of method
   * @throws InvocationTargetException
   * @throws NamingException
   */
  protected Object doInvoke(Method method, Object[] args)
  throws IllegalAccessException, InterruptedException, NamingException, InvocationTargetException {
    // Exceptions raised by the target arrive wrapped in InvocationTargetException.
    final DirContext ctx = realCtx;
    // Another thread may have dropped the context since invoke() checked it; that is retried.
    if (ctx == null) throw new CommunicationException("no open JNDI context");
    return method.invoke(ctx, args);
  }

  /**
   * All calls to {@link #getContext} end up in this method.  All this method does
   * at the moment is simply avoid communication failure errors spamming all threads.
   * It does this by trapping the failure, waiting for some time, and then retrying.
   * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
   */
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    // toString is answered without connecting or retrying.
    if ("toString".equals(method.getName())) {
      if (realCtx == null)
        return "ResilientDirContextFactory proxy, real context currently null";
      else
        return method.invoke(realCtx, args);
    }

    NamingException commEx = null;

    // Allows retries + 1 attempts; with 100 retries that is up to 101 calls.
    int tries = retries;
    for (int i=0;i<=tries;i++){
      DirContext ctx = null;
      try {
        // If existing realCtx is null, try to create a new one
        if (realCtx == null) {
          testContexts();
        }

        ctx = realCtx;
        return doInvoke(method,args);
      }
      catch (InvocationTargetException e){
        // Only communication and service-unavailable failures, and failures of a context that
        // another thread has since dropped, are retried. Any other cause is unwrapped and
        // rethrown as it is.
        if (e.getCause() instanceof  CommunicationException
            || e.getCause() instanceof ServiceUnavailableException
            || (realCtx != ctx && e.getCause() instanceof NamingException)) {
          commEx = (NamingException) e.getCause();
        } else {
          throw e.getCause();
        }
      }
      catch( CommunicationException e) {
        // Thrown directly by testContexts(). Other NamingExceptions from it, such as
        // authentication failures, are not caught here and reach the caller.
        commEx = e;
      } catch (ServiceUnavailableException e) {
        commEx = e;
      }

      assert commEx != null;

      // At this point, we assume the connection failed, so we reset it to test with in the background,
      // unless another thread has already replaced the failed context
      synchronized (this) {
        if (realCtx == ctx) setHostIndex(NO_HOST_INDEX);
      }

      // If an exception occurred, see what we should do
      if (i < tries) {
        // The first retry happens immediately, unless there is exactly one failover host. Every
        // later retry waits for the delay.
        if (failoverList.size() == 1 || i > 0)
        {
          LOGGER.info("JNDI Communication failure, sleeping " + delay + "ms before retry. Try = " + i);
          Thread.sleep(delay);
        }
        else {
          LOGGER.info("JNDI Communication failure. Try = " + i);
        }
      }
      else {
        LOGGER.fine("JNDI Communication failure, maximum tries (" + i + ") reached, either throwing exception or trying failover hosts if any have been configured");
      }
    }

    assert commEx != null;
    // All attempts used up; the most recent communication failure is thrown.
    throw commEx;
  }
}
