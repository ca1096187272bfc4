/*
 * Starts a Kerberos KDC once per class on a free loopback TCP port. It creates a user principal
 * and a service principal whose key is exported to a keytab, and it writes a krb5.conf that points
 * at that KDC. A directory server is then started with a SASL GSSAPI bind handler that runs as the
 * service identity, logged in from the keytab. The system properties jcsroot,
 * java.security.auth.login.config and java.security.krb5.conf are set for the whole JVM before the
 * tests and restored or cleared afterwards, so both tests share that state. One test checks that a
 * pooled context was bound as the user's realm-qualified principal; the other checks that a wrong
 * password fails as a login error.
 */
package com.ca.commons.jndi.pool;

import com.ca.commons.jndi.beans.JndiTestSupport;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.InMemorySASLBindHandler;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.ResultCode;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.sasl.AuthorizeCallback;
import javax.security.sasl.Sasl;
import javax.security.sasl.SaslServer;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Kerberos connections. A KDC (kerby) and a directory that accepts GSSAPI binds run in this JVM
 * on 127.0.0.1; the pool logs in through JAAS as a principal made for the test and binds as it.
 */
public class JNDIKerberosConnectionPoolTest {
    private static final String REALM = "EXAMPLE.COM";
    private static File dir;
    private static SimpleKdcServer kdc;
    private static InMemoryDirectoryServer server;
    /**
     * The directory's Kerberos identity, holding the service key; the bind handler needs it to
     * accept GSSAPI tokens.
     */
    private static Subject service;
    /**
     * Written by the bind handler on a server thread and read by the test thread, hence volatile.
     */
    private static volatile String lastAuthorized;
    /**
     * Kept so that stop can put back any jcsroot value that was set before this class ran.
     */
    private static String oldJcsroot;

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("krb").toFile();
        final int kdcPort;
        // Binding to port 0 makes the OS pick a free loopback port; the socket is closed at once
        // so that the KDC can take the port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            kdcPort = s.getLocalPort();
        }
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir);
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm(REALM);
        // The KDC is given only a TCP port; udp_preference_limit = 1 in krb5.conf makes the client
        // use TCP as well.
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(kdcPort);
        kdc.init();
        kdc.start();
        kdc.createPrincipal("alice", "alice-pw");
        final File keytab = new File(dir, "ldap.keytab");
        // The service principal's key goes into the keytab that the directory's own login reads
        // below.
        kdc.createAndExportPrincipals(keytab, "ldap/localhost");

        final File krb5 = new File(dir, "krb5.conf");
        try (FileWriter w = new FileWriter(krb5)) {
            // Turning off hostname canonicalisation and reverse DNS keeps the host name as
            // "localhost", so the client asks for a ticket to ldap/localhost, the principal
            // exported above.
            w.write("[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
                + " dns_canonicalize_hostname = false\n rdns = false\n"
                + "[realms]\n " + REALM + " = {\n  kdc = 127.0.0.1:" + kdcPort + "\n }\n");
        }
        // This must be set before either login, so that the Kerberos module finds this realm and
        // KDC.
        System.setProperty("java.security.krb5.conf", krb5.getPath());

        // the directory's own Kerberos identity, from the exported keytab
        final Map<String, String> opts = new HashMap<String, String>();
        opts.put("useKeyTab", "true");
        opts.put("keyTab", keytab.getPath());
        opts.put("principal", "ldap/localhost@" + REALM);
        opts.put("storeKey", "true");
        // The directory only accepts contexts, never starts them; storeKey keeps the key in the
        // Subject so that the SaslServer can use it.
        opts.put("isInitiator", "false");
        opts.put("doNotPrompt", "true");
        opts.put("refreshKrb5Config", "true");
        // The inline Configuration returns the same keytab entry for any name; no callback handler
        // is needed because doNotPrompt is set and the key comes from the keytab.
        final LoginContext serviceLogin = new LoginContext("ldap", new Subject(), null, new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[]{new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, opts)};
            }
        });
        serviceLogin.login();
        service = serviceLogin.getSubject();
        // The server starts only after the service login, because its bind handler uses the
        // service Subject.
        server = JndiTestSupport.startServer(new GssapiBindHandler());

        // the factory writes its login entry into ${jcsroot}/conf/JndiKrbAuth.conf
        oldJcsroot = System.getProperty("jcsroot");
        System.setProperty("jcsroot", dir.getPath());
        assertTrue(new File(dir, "conf").mkdir());
        // JAAS is pointed at the file path given by the factory's constant.
        System.setProperty("java.security.auth.login.config", JNDIKerberosConnectionFactory.KRB_AUTH_CONF_FILE);
        // The entry name "JndiKrb" comes back unchanged, and the tests hand that same name to the
        // pool.
        assertEquals("JndiKrb", JNDIKerberosConnectionFactory.calcKrbLoginModuleEntry("JndiKrb"));
    }

    @AfterClass
    public static void stop() throws Exception {
        if (oldJcsroot == null) {
            System.clearProperty("jcsroot");
        } else {
            System.setProperty("jcsroot", oldJcsroot);
        }
        System.clearProperty("java.security.auth.login.config");
        System.clearProperty("java.security.krb5.conf");
        // The null check covers a startup that failed before the directory was created.
        if (server != null) {
            server.shutDown(true);
        }
        kdc.stop();
        // Walking in reverse order deletes files before the directories that contain them.
        Files.walk(dir.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    /**
     * The URL host "localhost" must match the service principal ldap/localhost; the principal is
     * the short name "alice", with the realm supplied by krb5.conf.
     */
    private static Properties env(String password) {
        final Properties env = new Properties();
        env.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.setProperty(Context.PROVIDER_URL, "ldap://localhost:" + server.getListenPort());
        env.setProperty(Context.SECURITY_AUTHENTICATION, "GSSAPI");
        env.setProperty(Context.SECURITY_PRINCIPAL, "alice");
        env.setProperty(Context.SECURITY_CREDENTIALS, password);
        return env;
    }

    @Test
    public void kerberosPoolHandsOutConnectionsBoundAsTheLoggedInPrincipal() throws Exception {
        final JNDIKerberosConnectionPool pool = new JNDIKerberosConnectionPool(env("alice-pw"), "JndiKrb");
        final DirContext ctx = (DirContext) pool.borrowObject();
        assertEquals("alice@" + REALM, lastAuthorized);
        assertEquals("people", ctx.getAttributes("ou=people,dc=eta").get("ou").get());
        pool.returnObject(ctx);
        pool.close();
    }

    @Test
    public void wrongPasswordFailsTheLogin() throws Exception {
        final JNDIKerberosConnectionPool pool = new JNDIKerberosConnectionPool(env("wrong"), "JndiKrb");
        try {
            pool.borrowObject();
            fail();
        } catch (NamingException e) {
            // The pool reports a failed Kerberos login as a NamingException whose cause is the
            // LoginException.
            assertTrue(e.getCause() instanceof LoginException);
        }
    }

    /**
     * Accepts SASL GSSAPI binds with the directory's keytab identity; one SaslServer per connection.
     */
    static final class GssapiBindHandler extends InMemorySASLBindHandler {
        public String getSASLMechanismName() {
            return "GSSAPI";
        }

        /**
         * A GSSAPI bind takes several round trips on one connection, so the SaslServer is kept in
         * the connection state under "gssapi" between requests.
         */
        public BindResult processSASLBind(InMemoryRequestHandler handler, int messageID, DN bindDN,
                                          ASN1OctetString credentials, List<Control> controls) {
            final Map<String, Object> state = handler.getConnectionState();
            try {
                SaslServer sasl = (SaslServer) state.get("gssapi");
                if (sasl == null) {
                    // The server is created inside doAs(service) so that the GSS acceptor finds
                    // the service key in the Subject's credentials.
                    sasl = Subject.doAs(service, new PrivilegedExceptionAction<SaslServer>() {
                        public SaslServer run() throws Exception {
                            return Sasl.createSaslServer("GSSAPI", "ldap", "localhost", null, new CallbackHandler() {
                                public void handle(Callback[] callbacks) {
                                    for (Callback cb : callbacks) {
                                        if (cb instanceof AuthorizeCallback) {
                                            final AuthorizeCallback ac = (AuthorizeCallback) cb;
                                            // A client is authorised only when it asks for no
                                            // identity other than the one it authenticated as.
                                            ac.setAuthorized(ac.getAuthenticationID().equals(ac.getAuthorizationID()));
                                        }
                                    }
                                }
                            });
                        }
                    });
                    state.put("gssapi", sasl);
                }
                final SaslServer s = sasl;
                // A request with no credentials is passed to the SaslServer as an empty token.
                final byte[] in = credentials == null ? new byte[0] : credentials.getValue();
                // Each step runs under the service Subject as well, because evaluating the token
                // needs the stored key.
                final byte[] out = Subject.doAs(service, new PrivilegedExceptionAction<byte[]>() {
                    public byte[] run() throws Exception {
                        return s.evaluateResponse(in);
                    }
                });
                final ASN1OctetString outCreds = out == null ? null : new ASN1OctetString(out);
                // Until the exchange completes, the server's token goes back with
                // SASL_BIND_IN_PROGRESS and the client sends the next one.
                if (!s.isComplete()) {
                    return new BindResult(messageID, ResultCode.SASL_BIND_IN_PROGRESS, null, null, null, null, outCreds);
                }
                // Clearing the state lets a later bind on the same connection start a fresh
                // exchange.
                state.remove("gssapi");
                lastAuthorized = s.getAuthorizationID();
                handler.setAuthenticatedDN(new DN("uid=" + lastAuthorized.split("@")[0] + ",ou=people,dc=eta"));
                return new BindResult(messageID, ResultCode.SUCCESS, null, null, null, null, outCreds);
            } catch (Exception e) {
                // After any failure the half-finished exchange is dropped and the bind fails as
                // invalid credentials, with the exception text as the message.
                state.remove("gssapi");
                return new BindResult(messageID, ResultCode.INVALID_CREDENTIALS, String.valueOf(e), null, null, null);
            }
        }
    }
}
