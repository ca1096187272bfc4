/*
 * Checks filter searches and named actions on one JNDIBeanStore shared by every test in the class,
 * over a single in-memory directory. Three people are created once up front: s1 and s2 with
 * surname Doe, and s3 with surname Roe. Search filters are written with bean property names,
 * parsed to DSML and run through filterSearch or filterSearchNames. Action specs name mapped
 * actions that modify, search, create or delete entries, and the results are read straight from
 * the server. Because the store and the server are static, changes made by an action in one test
 * stay visible to the next.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.jndi.beans.JndiTestSupport.Person;
import com.ca.commons.jndi.dsml.DSMLFilter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingEnumeration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Filter searches and mapped actions against an in-JVM directory on 127.0.0.1.
 */
public class JNDIBeanSearchTest {
    private static InMemoryDirectoryServer server;
    private static JNDIBeanStore store;

    @BeforeClass
    public static void start() throws Exception {
        server = JndiTestSupport.startServer();
        store = JndiTestSupport.factory().newBeanStore(JndiTestSupport.env(server));
        for (Person p : new Person[]{JndiTestSupport.person("s1", "Doe"), JndiTestSupport.person("s2", "Doe"),
                                     JndiTestSupport.person("s3", "Roe")}) {
            // The empty list names no extra properties to write; tests that need note or other
            // properties pass their names here.
            store.create(p, Collections.<String>emptyList());
        }
    }

    @AfterClass
    public static void stop() {
        server.shutDown(true);
    }

    /**
     * Drains the enumeration into a set of uids and asserts on the way that each bean's DN is
     * built from its uid under ou=people,dc=eta.
     */
    private static Set<String> uids(NamingEnumeration<?> e) throws Exception {
        final Set<String> uids = new HashSet<String>();
        while (e.hasMore()) {
            final Person p = (Person) e.next();
            assertEquals("uid=" + p.getUid() + ",ou=people,dc=eta", p.getDn());
            uids.add(p.getUid());
        }
        return uids;
    }

    /**
     * Builds a Person search spec whose filter is parsed from an LDAP-syntax string in property
     * names and which returns only uid and fullName.
     */
    private static BeanStoreSearchSpec<Object> spec(String filter) throws Exception {
        final BeanStoreSearchSpec<Object> spec = BeanStoreSearchSpec.create(BeanStoreClassSpec.getInstance(Person.class));
        spec.setFilter(DSMLFilter.getDSMLFilter(filter));
        spec.setPropertiesToReturn("uid", "fullName");
        return spec;
    }

    @Test
    public void filterSearchTranslatesPropertiesToAttributes() throws Exception {
        // The surname property maps to an attribute; Doe matches exactly s1 and s2.
        assertEquals(new HashSet<String>(Arrays.asList("s1", "s2")), uids(store.filterSearch(spec("(surname=Doe)"))));
        // In the OR only the fullName substring matches, because s3's full name is "s3 Roe";
        // uid=nobody matches nothing.
        assertEquals(Collections.singleton("s3"), uids(store.filterSearch(spec("(|(fullName=*Roe)(uid=nobody))"))));
        // filterSearchNames yields DN strings, not beans.
        final NamingEnumeration<?> names = store.filterSearchNames(spec("(&(uid=s2)(surname=D*))"));
        assertEquals("uid=s2,ou=people,dc=eta", names.next());
        assertFalse(names.hasMore());
        // a property with no mapping makes no search
        assertFalse(store.filterSearch(spec("(shoeSize=9)")).hasMore());
        // specs with separately parsed filters are equal
        assertEquals(spec("(surname=Doe)"), spec("(surname=Doe)"));
        assertEquals(spec("(surname=Doe)").hashCode(), spec("(surname=Doe)").hashCode());
        assertFalse(spec("(surname=Doe)").equals(spec("(surname=Roe)")));
    }

    @Test
    public void actionsModifySearchCreateAndDelete() throws Exception {
        final Person s1 = JndiTestSupport.person("s1", "Doe");
        final BeanStoreActionSpec retitle = new BeanStoreActionSpec("retitle", s1);
        // setArguments supplies the action's positional arguments; here argument 0 becomes the new
        // title.
        retitle.setArguments("Chief");
        store.action(retitle);
        assertEquals("Chief", server.getEntry("uid=s1,ou=people,dc=eta").getAttributeValue("title"));

        final BeanStoreActionSpec addPhones = new BeanStoreActionSpec("addPhones", s1);
        // Loop arguments give the action a list of values; both end up on s1's telephoneNumber, in
        // the given order, as the array assertion requires.
        addPhones.setLoopArguments(Arrays.asList("100", "101"));
        store.action(addPhones);
        assertArrayEquals(new String[]{"100", "101"},
            server.getEntry("uid=s1,ou=people,dc=eta").getAttributeValues("telephoneNumber"));

        final Set<String> colleagues = new HashSet<String>();
        for (NamingEnumeration<?> e = store.actionSearch(new BeanStoreActionSpec("colleagues", s1)); e.hasMore(); ) {
            colleagues.add(((Person) e.next()).getUid());
        }
        // The colleagues action returns s1 and s2 but not s3.
        assertEquals(new HashSet<String>(Arrays.asList("s1", "s2")), colleagues);
        // An unknown action name gives an empty enumeration, not an exception.
        assertFalse(store.actionSearch(new BeanStoreActionSpec("noSuchAction", s1)).hasMore());

        final BeanStoreActionSpec group = new BeanStoreActionSpec("group", s1);
        group.setArguments("team");
        store.action(group);
        // The group action created cn=team under ou=groups with s1's DN as its member; ungroup
        // then removes the whole entry.
        assertEquals("uid=s1,ou=people,dc=eta", server.getEntry("cn=team,ou=groups,dc=eta").getAttributeValue("member"));
        final BeanStoreActionSpec ungroup = new BeanStoreActionSpec("ungroup", s1);
        ungroup.setArguments("team");
        store.action(ungroup);
        assertNull(server.getEntry("cn=team,ou=groups,dc=eta"));
    }

    @Test
    public void missingActionArgumentIsAConfigError() throws Exception {
        final BeanStoreActionSpec retitle = new BeanStoreActionSpec("retitle", JndiTestSupport.person("s2", "Doe"));
        // An empty argument array leaves argument 0 of retitle unfilled, and the store reports
        // that as a config error naming the argument.
        retitle.setArguments(new String[0]);
        try {
            store.action(retitle);
            fail();
        } catch (JNDIBeanStoreConfigException e) {
            assertTrue(e.getMessage().contains("argument 0"));
        }
    }
}
