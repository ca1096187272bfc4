package com.ca.commons.jndi.pool;

import java.io.File;
import java.io.FileWriter;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Pool a collection of <code>InitialLdapContexts</code>.
 *
 */
public class JNDIKerberosConnectionFactory extends JNDIConnectionFactory {
	static final Logger log = Logger.getLogger(JNDIKerberosConnectionFactory.class.getName());

    //Directory where Kerberos jndi Auth Config file will be created
    public final static String JCSROOT = System.getProperty("jcsroot") != null
        ? System.getProperty("jcsroot")
        :   "..";
    //JndiKrbAuth.conf file to store login module config
    final public static String KRB_AUTH_CONF_FILE = JCSROOT + "/conf/JndiKrbAuth.conf";
    //use the Sun login module
    final public static String KRB_MIN_LOGIN_MODULE_ENTRY =
                            "{\n" +
                            "\tcom.sun.security.auth.module.Krb5LoginModule required\n" +
                            "\t\trefreshKrb5Config=\"true\";\n" +
                            "};\n";

    /**
     * Holds the LoginContext of the most recently created connection; destroyObject logs out
     * the one recorded for the connection being destroyed.
     */
    protected LoginContext lc = null;
    private final Map<Object, LoginContext> loginContexts =
        Collections.synchronizedMap(new IdentityHashMap<Object, LoginContext>());
	protected String confEntry = "";
    // for synchronizing Config Files
    static Object confLock = new Object();
    // for synchronizing Context Creation
    static Object connectLock = new Object();

	/**
	 * No request controls are passed. confEntry names the login configuration entry used for every
	 * login.
	 */
	public JNDIKerberosConnectionFactory(Properties jndiEnv,  String confEntry) {
		super(jndiEnv, null);
		this.confEntry = confEntry;
	}

   /**
      * Create a Kerberos-authenticated LDAP connection
      */
    
    public Object makeObject() throws Exception {

        Object connection = null;
    	JNDIKerberosCallbackHandler cbHandler =
    		new JNDIKerberosCallbackHandler(jndiEnv);
        //only a single thread should be creating a connection at a time
    	// Lock the Configuration file before setting the system properties.    	

    	// make sure the krb config info. is available
    	Configuration krbConf = null;
        // The configuration is reloaded under confLock, so it is never read while
        // calcKrbLoginModuleEntry is appending to the file. Any failure becomes a NamingException
        // with the original as its cause.
        synchronized(confLock) {

        	try {
                krbConf = Configuration.getConfiguration();
                krbConf.refresh();
            }
        	catch (Exception e) {
        		NamingException ex =
        			new NamingException("error accessing kerberos login module config file");
        		ex.initCause(e);
        		throw ex;
        	}
        }
    // The whole login is serialized because realm and KDC are set as JVM-wide system properties,
    // which a concurrent login would otherwise see or overwrite.
    synchronized(connectLock) {
        // must set the system properties for the KDC and realm before
        // logging in - then the system properties must be restored to
        // their previous values. want to leave the system properties as we found
        // them, just in case something else will be using them.
        String oldRealm = null, realm = null, oldKdc = null, kdc = null;
        try {
            // set the system properties if the corresponding JNDI environment props are set
            realm = (String)jndiEnv.get("java.security.krb5.realm");
        	if (realm != null) {
        		// setProperty returns the previous value, or null if there was none; the finally
        		// block uses it to restore.
        		oldRealm = System.setProperty("java.security.krb5.realm", realm);
        	}
        	kdc = (String)jndiEnv.get("java.security.krb5.kdc");
        	if (kdc != null) {
        		oldKdc = System.setProperty("java.security.krb5.kdc", kdc);
        	}                   	
        	// The callback handler answers the login module's name and password prompts from the
        	// JNDI environment.
        	lc = new LoginContext(confEntry, null, cbHandler, krbConf);
        	lc.login();
        	Subject sub = lc.getSubject();
        	// The context is created as the logged-in Subject, so the bind runs with that
        	// Subject's Kerberos credentials.
        	connection =
                Subject.doAs(sub, new PrivilegedExceptionAction<DirContext>() {

	            public DirContext run() throws Exception {
	                try {
                        DirContext conn = new InitialLdapContext(jndiEnv, null);
                        return conn;
	                } catch (NamingException e) {
	                    log.log(Level.SEVERE, this + ": problem creating InitialDirContext", e);
	                    throw e;
	                }
	            }
	        }); // of PrivilegedExceptionAction
        	loginContexts.put(connection, lc);
        } catch (PrivilegedActionException pae) {
            // The context could not be created, so the login made for it is ended and the
            // underlying exception is rethrown.
            try {
                lc.logout();
            } catch (LoginException le) {
                log.log(Level.WARNING, this + ": problem logging out", le);
            }
            throw pae.getException();
        } catch (LoginException le) {
            // Login failures are rethrown as NamingException, the type callers already handle,
            // with the LoginException as cause.
            NamingException ne = new NamingException("Kerberos authentication failed.");
            ne.initCause(le);
            throw ne;
        } finally {
            // reset the properties to what they were before
            if (realm != null) {
            	// Only properties this method set are touched. A property with no prior value is
            	// cleared, because System.setProperty rejects a null value.
            	if (oldRealm != null) System.setProperty("java.security.krb5.realm", oldRealm);
            	else System.clearProperty("java.security.krb5.realm");
            }
            if (kdc != null) {
            	if (oldKdc != null) System.setProperty("java.security.krb5.kdc", oldKdc);
            	else System.clearProperty("java.security.krb5.kdc");
            }
        }
    } //end of synch on connection block

        return connection;
    }

    public void destroyObject(Object object) throws Exception {
        DirContext connection = (DirContext) object;
        // Logout runs before close; an exception from logout propagates before the context is
        // closed.
        LoginContext connLc = loginContexts.remove(object);
        if (connLc != null) connLc.logout();
        try {
            connection.close();
        } catch (NamingException e) {
            log.log(Level.SEVERE, this + ": problem closing InitialDirContext", e);
            throw e;
        }
    }
    
    /**
     * Supplies the principal and credentials from the JNDI environment
     * to the Kerberos login module.
     */

    class JNDIKerberosCallbackHandler implements CallbackHandler {
        protected final Properties jndiEnv;

        public JNDIKerberosCallbackHandler(Properties jndiEnv) {
            this.jndiEnv = jndiEnv;
        }

        /**
         * Only name and password callbacks are answered; any other type aborts the login with
         * UnsupportedCallbackException.
         */
        public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
            for (int i = 0; i < callbacks.length; i++) {
                if (callbacks[i] instanceof NameCallback) {
                    NameCallback cb = (NameCallback) callbacks[i];
                    String ans = jndiEnv.getProperty(Context.SECURITY_PRINCIPAL);
                    cb.setName(ans);
                } else if (callbacks[i] instanceof PasswordCallback) {
                    PasswordCallback cb = (PasswordCallback) callbacks[i];
                    String ans = jndiEnv.getProperty(Context.SECURITY_CREDENTIALS);
                    cb.setPassword(ans.toCharArray());
                } else {
                    throw new UnsupportedCallbackException(callbacks[i]);
                }
            }
        }
    }
    
    
    /**
     * Check that an entry exists for the given config entry name and
     * use the JVM config factory to validate it.   If not currently there
     * create a default MIN login module entry to use the sun login module.
     * 
     * @param confEntryName
     * @return the value of the parameter passed in
     * @throws NamingException
     */
  
    public static String calcKrbLoginModuleEntry(String confEntryName)
    throws NamingException {

    	// Ensures the named entry exists, appending a minimal Krb5LoginModule entry to
    	// KRB_AUTH_CONF_FILE if it doesn't. The name is returned unchanged.
    	boolean entryExists = true;
    	boolean fileExists = true;
    	AppConfigurationEntry[] entry = null;
    	
    	//lock the config file while modifying or updating
    	synchronized(confLock) {
	      	try {
	     		Configuration krbConf = Configuration.getConfiguration();
	     		krbConf.refresh();	     		
	     		entry = krbConf.getAppConfigurationEntry(confEntryName);
	     		
	    	}
	      	catch (SecurityException e) {
	    		// A SecurityException while loading the configuration is taken to mean the file is
	    		// absent, so it is created below.
	    		fileExists = false;
	    	}
	    	finally {
	    		// Runs on both paths, so a failed load and a missing entry both lead to the
	    		// default being written.
	    		if (entry == null) {
	    			entryExists = false;
	    		}
	    	}
	      	//if entry does not exist, create a default minimal one and add it to the auth
	      	//config file - try to use the sun driver for it
	      	if (!entryExists) {
		      	File confFile = new File(KRB_AUTH_CONF_FILE);
		 
		      	try {      
		      		if (!fileExists) {
		      			// createNewFile does nothing if the file already exists.
		      			confFile.createNewFile();
		      		}
					// Opens in append mode so existing entries in the file are kept.
					FileWriter fw = new FileWriter(confFile,true);
					// refreshKrb5Config makes the module reread the Kerberos configuration at each
					// login, so the realm and KDC properties set per connection take effect.
					fw.append("\n").append(confEntryName).append(" ").append(KRB_MIN_LOGIN_MODULE_ENTRY).append("\n");
					fw.close();
					// Reloads so the entry just appended is read before the lock is released.
					Configuration krbConf = Configuration.getConfiguration();
					krbConf.refresh();
					entry = krbConf.getAppConfigurationEntry(confEntryName);
		    	}
		    	catch (Exception e) {
		        	String msg = "error accessing kerberos login module config file "
		        		+ KRB_AUTH_CONF_FILE;
		        	NamingException ex = new NamingException(msg);
		        	ex.initCause(e);
                    log.log(Level.SEVERE, " kerberos login module error: ", e);
		        	throw ex;
		    	}
	      	}
	    	
    	} // of synchronized confLock block

        return confEntryName;
    }
}
