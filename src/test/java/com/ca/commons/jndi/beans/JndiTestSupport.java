/*
 * Supplies the shared fixtures for the bean-store tests: an in-memory directory rooted at dc=eta
 * on a free loopback port, the JNDI environment that binds to it as its admin, a factory loaded
 * with the person map resource, and the Person bean that the map binds. Tests start a server,
 * build an environment from its port with env and pass that environment to a factory from
 * factory(). person() fills in the uid, both names and the object classes of both entries. Each
 * server is independent, so a test that needs two servers calls startServer twice.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.datamodel.DataModelBinaryValue;
import com.ca.commons.util.ByteData;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.InMemorySASLBindHandler;

import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.naming.Context;
import javax.naming.ldap.LdapName;

/**
 * An in-JVM directory on 127.0.0.1 for the directory tests, and the bean they map.
 */
public final class JndiTestSupport {
    private JndiTestSupport() {
    }

    /**
     * Any SASL handlers passed in are registered on the config before the server is built.
     */
    public static InMemoryDirectoryServer startServer(InMemorySASLBindHandler... saslHandlers) throws Exception {
        final InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=eta");
        for (InMemorySASLBindHandler h : saslHandlers) {
            cfg.addSASLBindHandler(h);
        }
        // Adds a single bind DN, cn=admin, with the password that env() sends.
        cfg.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system pick a free port, and callers read it back with getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), 0, null));
        final InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        // The base entry and the people, ext and groups units are added before listening starts,
        // so every test begins with them.
        server.add("dn: dc=eta", "objectClass: domain", "dc: eta");
        for (String ou : new String[]{"people", "ext", "groups"}) {
            server.add("dn: ou=" + ou + ",dc=eta", "objectClass: organizationalUnit", "ou: " + ou);
        }
        server.startListening();
        return server;
    }

    /**
     * Stops a server the way one goes down between requests: the client's reader sees the closed
     * connection before the next request (a request already sent when it closes fails otherwise).
     */
    public static void stopBetweenRequests(InMemoryDirectoryServer server) throws InterruptedException {
        server.shutDown(true);
        // The fixed 1000 ms pause is the whole wait, and the method returns only after it.
        Thread.sleep(1000);
    }

    public static Properties env(InMemoryDirectoryServer server) {
        final Properties env = new Properties();
        // Uses the JDK's LDAP provider over plain ldap to the given server's loopback port.
        env.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.setProperty(Context.PROVIDER_URL, "ldap://127.0.0.1:" + server.getListenPort());
        env.setProperty(Context.SECURITY_PRINCIPAL, "cn=admin");
        env.setProperty(Context.SECURITY_CREDENTIALS, "secret");
        return env;
    }

    public static JNDIBeanStoreFactory factory() throws Exception {
        final JNDIBeanStoreFactory factory = new JNDIBeanStoreFactory();
        // The map comes from the classpath resource /jndi/person-map.xml, and this class's loader
        // is passed as addMap's second argument.
        factory.addMap(JndiTestSupport.class.getResourceAsStream("/jndi/person-map.xml"),
            JndiTestSupport.class.getClassLoader());
        return factory;
    }

    public static Person person(String uid, String surname) {
        final Person p = new Person();
        p.setUid(uid);
        // fullName is the uid and surname joined by a space; person("ann", "Lee") gives "ann Lee",
        // which the load tests compare against.
        p.setFullName(uid + " " + surname);
        p.setSurname(surname);
        // There are two object-class lists, one for each entry of the bean: inetOrgPerson classes
        // for the people entry, and top and account for the ext entry.
        p.setObjectClasses(java.util.Arrays.asList("top", "person", "organizationalPerson", "inetOrgPerson"));
        p.setExtClasses(java.util.Arrays.asList("top", "account"));
        return p;
    }

    /** The mapped bean: an inetOrgPerson plus an account entry (id "ext"). */
    public static class Person {
        /**
         * Fields use boxed and reference types, so null means a property was not set or not
         * loaded, which the age check on a standard load relies on.
         */
        private String dn, uid, fullName, surname, level, note;
        private InternetAddress email;
        private List<String> phones, objectClasses, extClasses;
        private Integer age;
        private Boolean active;
        private Character initial;
        private URI homePage;
        private LdapName manager;
        private ByteData photo;
        private DataModelBinaryValue voice;

        public String getDn() { return dn; }
        public void setDn(String dn) { this.dn = dn; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getFullName() { return fullName; }
        public void setFullName(String fullName) { this.fullName = fullName; }
        public String getSurname() { return surname; }
        public void setSurname(String surname) { this.surname = surname; }
        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public String getNote() { return note; }
        public void setNote(String note) { this.note = note; }
        public InternetAddress getEmail() { return email; }
        public void setEmail(InternetAddress email) { this.email = email; }
        public List<String> getPhones() { return phones; }
        public void setPhones(List<String> phones) { this.phones = phones; }
        public List<String> getObjectClasses() { return objectClasses; }
        public void setObjectClasses(List<String> objectClasses) { this.objectClasses = objectClasses; }
        public List<String> getExtClasses() { return extClasses; }
        public void setExtClasses(List<String> extClasses) { this.extClasses = extClasses; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public Boolean getActive() { return active; }
        public void setActive(Boolean active) { this.active = active; }
        public Character getInitial() { return initial; }
        public void setInitial(Character initial) { this.initial = initial; }
        public URI getHomePage() { return homePage; }
        public void setHomePage(URI homePage) { this.homePage = homePage; }
        public LdapName getManager() { return manager; }
        public void setManager(LdapName manager) { this.manager = manager; }
        public ByteData getPhoto() { return photo; }
        public void setPhoto(ByteData photo) { this.photo = photo; }
        public DataModelBinaryValue getVoice() { return voice; }
        public void setVoice(DataModelBinaryValue voice) { this.voice = voice; }
    }
}
