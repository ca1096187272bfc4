/*
 * Tests loading of the bean map and the JNDIBeanStore entry operations against one in-memory
 * directory shared by the whole class. The mapped Person spans two entries, one under ou=people
 * and one under ou=ext, so create, save, rename and delete are checked on both. Other tests cover
 * schema validation of map XML, the conversions done by each property handler, load levels,
 * tenant-key DN rewriting and escaping of the primary key in a DN. The load helper sets only the
 * uid and the DN computed by the store before loading, so every other property seen afterwards
 * came from the directory.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.datamodel.DataModelBinaryValue;
import com.ca.commons.jndi.beans.JndiTestSupport.Person;
import com.ca.commons.jndi.beans.xmlbind.JNDIObjectType;
import com.ca.commons.jndi.beans.xmlbind.Jndibeanmap;
import com.ca.commons.jndi.beans.xmlbind.ReadWriteType;
import com.ca.commons.jndi.beans.xmlbind.ScopeType;
import com.ca.commons.jndi.dsml.DSMLFilter;
import com.ca.commons.util.ByteData;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.mail.internet.InternetAddress;
import javax.naming.ldap.LdapName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The bean map, the bean store's entry operations, tenant DNs and the attribute
 * handlers, against an in-JVM directory on 127.0.0.1.
 */
public class JNDIBeanStoreTest {
    private static InMemoryDirectoryServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = JndiTestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        server.shutDown(true);
    }

    /**
     * Builds a bean with only its uid and the DN the store derives for it, then loads properties
     * up to the given level.
     */
    private static Person load(JNDIBeanStore store, String uid, int level) throws Exception {
        final Person p = new Person();
        p.setUid(uid);
        p.setDn(store.getDN(Person.class, uid));
        store.load(p, level, JNDIBeanStore.LEVEL_NONE, null, null, false);
        return p;
    }

    @Test
    public void beanMapLoadsAndConfiguresTheFactory() throws Exception {
        final JNDIBeanStoreFactory factory = JndiTestSupport.factory();
        final BeanStoreClassSpec<Person> spec = BeanStoreClassSpec.getInstance(Person.class);
        // The DN is the primary-key RDN, then the mapped base, then the given suffix: uid=x plus
        // ou=people,dc=eta plus o=top.
        assertEquals("uid=x,ou=people,dc=eta,o=top", factory.getDN(spec, "x", "o=top"));
        // each jndi-object id lists its own searchable properties; a primary key always counts
        assertEquals(new HashSet<String>(Arrays.asList("uid", "fullName", "surname")),
            new HashSet<String>(factory.getSearchableProperties(spec)));
        // Load levels come from the map: uid at 100 and age at 300.
        assertEquals(100, factory.getLoadLevel(spec, "uid"));
        assertEquals(300, factory.getLoadLevel(spec, "age"));
        assertEquals("ou=people,dc=eta", factory.getBeanClassProperty(spec, "peopleBase"));
        assertTrue(factory.getHandler("email") instanceof EmailAddressPropertyHandler);
        // The binary attributes collected from the map are exactly jpegPhoto and audio.
        assertEquals(new HashSet<String>(Arrays.asList("jpegPhoto", "audio")), factory.getBinaryAttributes());
        // With no suffix the store's DN ends at the mapped base.
        assertEquals("uid=x,ou=people,dc=eta",
            factory.newBeanStore(JndiTestSupport.env(server)).getDN(Person.class, "x"));
    }

    @Test
    public void mapsAreValidatedAgainstTheSchema() throws Exception {
        // Every map document here opens with the map's namespace.
        final String head = "<jndibeanmap xmlns='http://www.ca.com/xml/commons/jndi/beans/jndibeanmap'>";
        // A map that uses nearly every element and attribute must unmarshal and keep each value.
        final Jndibeanmap full = JNDIBeanStoreFactory.loadJNDIBeanMap(new java.io.ByteArrayInputStream((head +
            "<bean><description>d</description><bean-class subtype='s'>a.B</bean-class>" +
            "<jndi-object id='i'><returnclass>a.B</returnclass><basedn>o=x</basedn><scope>SubTree</scope>" +
            "<filter><and xmlns='urn:oasis:names:tc:DSML:2:0:core'><present name='cn'/><substrings name='cn'>" +
            "<initial>a</initial><any>b</any><final>c</final></substrings></and></filter>" +
            "<dnproperty commonOnly='true' level='5'><name>dn</name></dnproperty>" +
            "<unexpectedAttrsProperty>extra</unexpectedAttrsProperty>" +
            "<property format='{0}' forceRead='alwaysRead' readwrite='readonly'><name>p</name>" +
            "<attr index='2' ordered='true'>x</attr></property></jndi-object>" +
            "<action name='a'><description>d</description><delete><dn>o=x</dn></delete></action></bean>" +
            "</jndibeanmap>").getBytes("UTF-8")));
        final JNDIObjectType obj = full.getBean().get(0).getJndiObject().get(0);
        assertEquals("s", full.getBean().get(0).getBeanClass().getSubtype());
        assertEquals(ScopeType.SUB_TREE, obj.getScope());
        // The DSML filter prints back as LDAP: present becomes cn=*, and the substrings with
        // initial a, any b and final c become cn=a*b*c.
        assertEquals("(&(cn=*)(cn=a*b*c))", DSMLFilter.getLDAPFilter(obj.getFilter()));
        assertEquals(2, obj.getProperty().get(0).getAttr().get(0).getIndex());
        assertEquals(ReadWriteType.READONLY, obj.getProperty().get(0).getReadwrite());

        try {   // scope token outside Object/OneLevel/SubTree
            JNDIBeanStoreFactory.loadJNDIBeanMap(new java.io.ByteArrayInputStream((head +
                "<bean><bean-class>a.B</bean-class><jndi-object><scope>Base</scope></jndi-object></bean>" +
                "</jndibeanmap>").getBytes("UTF-8")));
            fail();
        } catch (javax.xml.bind.UnmarshalException e) {
            // The schema rejects the token at unmarshal time, and the linked exception carries the
            // underlying validation error.
            assertNotNull(e.getLinkedException());
        }
        try {
            // A handler class that is not a property handler, String here, is refused by addMap
            // with a message saying it does not implement the required type.
            new JNDIBeanStoreFactory().addMap(new java.io.ByteArrayInputStream((head +
                "<handler><name>x</name><class>java.lang.String</class></handler>" +
                "<bean><bean-class>a.B</bean-class></bean></jndibeanmap>").getBytes("UTF-8")), null);
            fail();
        } catch (JNDIBeanStoreException e) {
            assertTrue(e.getMessage().contains("does not implement"));
        }
    }

    @Test
    public void beanLifecycleOverTwoEntries() throws Exception {
        final JNDIBeanStoreFactory factory = JndiTestSupport.factory();
        final JNDIBeanStore store = factory.newBeanStore(JndiTestSupport.env(server));
        final Person p = JndiTestSupport.person("ann", "Lee");
        p.setNote("first");
        // note is named, so it is written, and it lands in the ext entry's description and not in
        // the people entry.
        store.create(p, Arrays.asList("note"));
        assertTrue(store.objectExists("uid=ann,ou=people,dc=eta"));
        assertEquals("first", server.getEntry("uid=ann,ou=ext,dc=eta").getAttributeValue("description"));

        // LEVEL_ALL reads from both entries: fullName from the people entry and note from the ext
        // entry.
        Person q = load(store, "ann", JNDIBeanStore.LEVEL_ALL);
        assertEquals("ann Lee", q.getFullName());
        assertEquals("first", q.getNote());

        q.setSurname("Lee-Wong");
        q.setNote("second");
        q.setPhones(Arrays.asList("1", "2"));
        // With no original values given, the listed properties are written in full.
        store.save(q, Arrays.asList("surname", "note", "phones"), null, null);
        // with the original values only the difference is sent
        q.setPhones(Arrays.asList("2", "3"));
        // The originals 1,2 and the new 2,3 differ by removing 1 and adding 3; the set check below
        // ends at exactly 2 and 3.
        store.save(q, Arrays.asList("phones"), null,
            Collections.singletonMap("phones", Arrays.asList("1", "2")));
        assertEquals(new HashSet<String>(Arrays.asList("2", "3")), new HashSet<String>(Arrays.asList(
            server.getEntry("uid=ann,ou=people,dc=eta").getAttributeValues("telephoneNumber"))));
        assertEquals("Lee-Wong", server.getEntry("uid=ann,ou=people,dc=eta").getAttributeValue("sn"));
        assertEquals("second", server.getEntry("uid=ann,ou=ext,dc=eta").getAttributeValue("description"));
        // note lives only on the ext entry, so the people entry never gains a description.
        assertNull(server.getEntry("uid=ann,ou=people,dc=eta").getAttributeValue("description"));

        // Each of the bean's two entries is renamed with its own call, by DN.
        store.rename("uid=ann,ou=people,dc=eta", "uid=anne,ou=people,dc=eta");
        store.rename("uid=ann,ou=ext,dc=eta", "uid=anne,ou=ext,dc=eta");
        assertFalse(store.objectExists("uid=ann,ou=people,dc=eta"));
        // A load by the new uid works once both entries are renamed.
        assertEquals("anne", load(store, "anne", JNDIBeanStore.LEVEL_STANDARD).getUid());
        store.check();

        // delete works from the bean's uid, so the uid is set to the new name first; both entries
        // are then removed.
        q.setUid("anne");
        store.delete(q);
        assertNull(server.getEntry("uid=anne,ou=people,dc=eta"));
        assertNull(server.getEntry("uid=anne,ou=ext,dc=eta"));

        // the class stays mapped after a delete
        final Person r = JndiTestSupport.person("bob", "Lee");
        store.create(r, Collections.<String>emptyList());
        assertEquals("bob Lee", load(store, "bob", JNDIBeanStore.LEVEL_ALL).getFullName());
        store.delete(r);
        assertFalse(store.objectExists("uid=bob,ou=people,dc=eta"));
    }

    @Test
    public void loadOfAMissingBeanThrowsNameNotFound() throws Exception {
        final JNDIBeanStore store = JndiTestSupport.factory().newBeanStore(JndiTestSupport.env(server));
        // A uid with no entry must surface from load as NameNotFoundException, not as an empty
        // bean.
        try {
            load(store, "nobody", JNDIBeanStore.LEVEL_ALL);
            fail();
        } catch (javax.naming.NameNotFoundException e) {
            // expected
        }
    }

    @Test
    public void handlersConvertEachPropertyType() throws Exception {
        final JNDIBeanStore store = JndiTestSupport.factory().newBeanStore(JndiTestSupport.env(server));
        final Person p = JndiTestSupport.person("cal", "Ng");
        p.setEmail(new InternetAddress("cal@example.com"));
        p.setPhones(Arrays.asList("+1 555 0100", "+1 555 0101"));
        p.setAge(42);
        p.setActive(true);
        p.setInitial('C');
        p.setLevel("high");
        p.setHomePage(new URI("http://example.com/cal"));
        p.setManager(new LdapName("uid=boss,ou=people,dc=eta"));
        p.setPhoto(ByteData.newByteData(new byte[]{1, 2, 3}));
        p.setVoice(new DataModelBinaryValue(DataModelBinaryValue.OCTETSTREAM, new byte[]{9, 8}));
        // Every converted property is named, so each handler writes its attribute.
        store.create(p, Arrays.asList("email", "phones", "age", "active", "initial", "level", "homePage",
            "manager", "photo", "voice"));

        final Entry e = server.getEntry("uid=cal,ou=people,dc=eta");
        // The stored forms differ from the bean forms: active true is stored as 1, level high as
        // H, the initial as a single character and age as a decimal string.
        assertEquals("1", e.getAttributeValue("employeeType"));
        assertEquals("H", e.getAttributeValue("title"));
        assertEquals("C", e.getAttributeValue("initials"));
        assertEquals("42", e.getAttributeValue("employeeNumber"));

        // Reading back must give equal values of each Java type, which shows every handler
        // converts in both directions.
        final Person q = load(store, "cal", JNDIBeanStore.LEVEL_ALL);
        assertEquals(p.getEmail(), q.getEmail());
        assertEquals(p.getPhones(), q.getPhones());
        assertEquals(Integer.valueOf(42), q.getAge());
        assertEquals(Boolean.TRUE, q.getActive());
        assertEquals(Character.valueOf('C'), q.getInitial());
        assertEquals("high", q.getLevel());
        assertEquals(p.getHomePage(), q.getHomePage());
        assertEquals(p.getManager(), q.getManager());
        assertEquals(p.getPhoto(), q.getPhoto());
        assertEquals(p.getVoice(), q.getVoice());
        // age is mapped at level 300, so a standard load leaves it out
        assertNull(load(store, "cal", JNDIBeanStore.LEVEL_STANDARD).getAge());
    }

    @Test
    public void tenantKeyGoesBelowEta() throws Exception {
        // Only this first case gains a tenant component, dc=TENANTKEY:t1, just above dc=eta.
        // CommonObjects, the root itself, a DN that already carries a tenant (even a different
        // one) and a null key are left as they are, and an unparsable DN gives null.
        assertEquals("cn=u1,dc=Users,dc=TENANTKEY:t1,dc=eta",
            JNDIBeanStore.adjustDnForTenant("cn=u1,dc=Users,dc=eta", "t1"));
        assertEquals("dc=CommonObjects,dc=eta", JNDIBeanStore.adjustDnForTenant("dc=CommonObjects,dc=eta", "t1"));
        assertEquals("dc=eta", JNDIBeanStore.adjustDnForTenant("dc=eta", "t1"));
        assertEquals("dc=Users,dc=TENANTKEY:t2,dc=eta",
            JNDIBeanStore.adjustDnForTenant("dc=Users,dc=TENANTKEY:t2,dc=eta", "t1"));
        assertEquals("cn=u1,dc=eta", JNDIBeanStore.adjustDnForTenant("cn=u1,dc=eta", null));
        assertNull(JNDIBeanStore.adjustDnForTenant("not a dn", "t1"));

        // The t1 subtree exists, so with key t1 the DN dc=Users,dc=eta resolves to it; with t2 the
        // rewritten DN has no entry.
        server.add("dn: dc=TENANTKEY:t1,dc=eta", "objectClass: domain", "dc: TENANTKEY:t1");
        server.add("dn: dc=Users,dc=TENANTKEY:t1,dc=eta", "objectClass: domain", "dc: Users");
        final JNDIBeanStore store = JndiTestSupport.factory().newBeanStore(JndiTestSupport.env(server));
        store.setTenantKey("t1");
        assertTrue(store.objectExists("dc=Users,dc=eta"));
        store.setTenantKey("t2");
        assertFalse(store.objectExists("dc=Users,dc=eta"));

        // a basedn with ${...} is expanded before the tenant component goes in
        server.add("dn: ou=staff,dc=Users,dc=TENANTKEY:t1,dc=eta", "objectClass: organizationalUnit", "ou: staff");
        // A separate factory uses an inline map whose basedn refers to the bean-class property org
        // and whose filter uses the bean's uid.
        final JNDIBeanStoreFactory factory = new JNDIBeanStoreFactory();
        factory.addMap(new java.io.ByteArrayInputStream(("<jndibeanmap xmlns='http://www.ca.com/xml/commons/jndi/beans/jndibeanmap'>" +
            "<bean><bean-class>" + Person.class.getName() + "</bean-class><property name='org' value='dc=Users,dc=eta'/>" +
            "<jndi-object><basedn>ou=staff,${org}</basedn><scope>OneLevel</scope><filter>" +
            "<equalityMatch xmlns='urn:oasis:names:tc:DSML:2:0:core' name='uid'><value>${bean.uid}</value></equalityMatch></filter>" +
            "<property primarykey='true'><name>uid</name><attr>uid</attr></property>" +
            "<property required='true' readwrite='writeonly'><name>objectClasses</name><attr>objectClass</attr></property>" +
            "<property required='true'><name>fullName</name><attr>cn</attr></property>" +
            "<property required='true'><name>surname</name><attr>sn</attr></property></jndi-object></bean>" +
            "</jndibeanmap>").getBytes("UTF-8")), Person.class.getClassLoader());
        final JNDIBeanStore staff = factory.newBeanStore(JndiTestSupport.env(server));
        staff.setTenantKey("t1");
        // The entry lands under ou=staff in t1's subtree: ${org} is expanded to dc=Users,dc=eta
        // and then the tenant component is added.
        staff.create(JndiTestSupport.person("dee", "Fox"), Collections.<String>emptyList());
        assertEquals("dee Fox", server.getEntry("uid=dee,ou=staff,dc=Users,dc=TENANTKEY:t1,dc=eta").getAttributeValue("cn"));
        final Person d = new Person();
        d.setUid("dee");
        // No DN is set, so load has to find the entry by the OneLevel search for uid dee under the
        // expanded, tenant-adjusted base.
        staff.load(d, JNDIBeanStore.LEVEL_ALL, JNDIBeanStore.LEVEL_NONE, null, null, false);
        assertEquals("Fox", d.getSurname());
    }

    @Test
    public void primaryKeyValueIsEscapedInTheDn() throws Exception {
        final JNDIBeanStore store = JndiTestSupport.factory().newBeanStore(JndiTestSupport.env(server));
        // The comma in the uid must be escaped in the RDN, giving uid=lee\, ann; left unescaped it
        // would split the DN into more RDNs.
        final Person p = JndiTestSupport.person("lee, ann", "Lee");
        store.create(p, Collections.<String>emptyList());
        assertEquals("lee, ann Lee", server.getEntry("uid=lee\\, ann,ou=people,dc=eta").getAttributeValue("cn"));
        // delete builds the same escaped DN, so the entry is gone afterwards.
        store.delete(p);
        assertNull(server.getEntry("uid=lee\\, ann,ou=people,dc=eta"));
    }
}
