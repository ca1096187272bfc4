/*
 * Exercises BeanUtil and related classes on small beans declared here. It covers reading and
 * writing properties by dotted and indexed names, name validation, bean metadata loaded from XML,
 * map-backed proxies for interfaces, XMLEncoder persistence delegates, HasProperties bags, and
 * serialization of part of a PropertyName. Person has a plain property, an int, an indexed array
 * and a nested bean, so one instance covers every kind of access. Metadata loads for the same
 * class add to what is already registered, as beanMetaDataXml shows.
 */
package com.ca.commons.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.PartialFn;
import org.junit.Test;

import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BeanUtilTest {

    public static class Person {
        private String name;
        private int age;
        /**
         * Starting with two tags lets indexes 0 and 1 resolve through the indexed getter and
         * setter.
         */
        private String[] tags = {"a", "b"};
        private Person friend;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getAge() { return age; }
        public void setAge(int age) { this.age = age; }
        public String[] getTags() { return tags; }
        public void setTags(String[] tags) { this.tags = tags; }
        public String getTags(int i) { return tags[i]; }
        public void setTags(int i, String tag) { tags[i] = tag; }
        public Person getFriend() { return friend; }
        public void setFriend(Person friend) { this.friend = friend; }
    }

    /** No no-arg constructor: XMLEncoder needs a persistence delegate for it. */
    public static class Point {
        private final String label;
        public Point(String label) { this.label = label; }
        public String getLabel() { return label; }
    }

    /**
     * Shape has no implementation here; createMapBackedBean supplies one.
     */
    public interface Shape {
        int getSides();
        void setSides(int sides);
        String getColour();
        void setColour(String colour);
    }

    /**
     * A HashMap backs the bag. The multi-value operations do nothing and compoundProperty returns
     * null, because the tests only use single values.
     */
    public static class Bag implements HasProperties {
        final Map<String, Object> values = new HashMap<String, Object>();
        public Set<String> propertyNames() { return values.keySet(); }
        public Object property(String name) { return values.get(name); }
        /**
         * String.valueOf turns a missing value into the text "null".
         */
        public String propertyAsString(String name) { return String.valueOf(values.get(name)); }
        public String getPropertyAsString(String name) { return propertyAsString(name); }
        public Object setProperty(String name, Object value) { return values.put(name, value); }
        public void setPropertyAsString(String name, String value) { values.put(name, value); }
        public HasProperties compoundProperty(String name) { return null; }
        public void addValues(String name, Object... v) { }
        public void removeValues(String name, Object... v) { }
        public void addValuesAsStrings(String name, String... v) { }
        public void removeValuesAsStrings(String name, String... v) { }
        public <T> Option<T> property(String name, PartialFn<Object, T> mapper) {
            Object v = values.get(name);
            // The mapper is consulted only for a value that is present; a missing value or one the
            // mapper does not cover gives none.
            return v != null && mapper.isDefined(v) ? Option.some(mapper.apply(v)) : Option.<T>none();
        }
        public <T> Option<T> getProperty(String name, PartialFn<Object, T> mapper) { return property(name, mapper); }
    }

    @Test
    public void propertyAccessByName() throws Exception {
        Person p = new Person();
        p.setFriend(new Person());
        // The string "33" is converted to the property's int type.
        BeanUtil.setProperty(p, "age", "33");
        BeanUtil.setProperty(p, "friend.name", "Bo");
        BeanUtil.setProperty(p, "tags", 1, "z");
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("name", "Al");
        values.put("friend.age", 5);
        // A LinkedHashMap applies the entries in insertion order, and the keys may be dotted
        // names.
        BeanUtil.setProperty(p, values);

        assertEquals(33, p.getAge());
        assertEquals("Bo", BeanUtil.getProperty(p, "friend.name"));
        assertEquals("z", BeanUtil.getProperty(p, "tags", 1));
        assertEquals("a", BeanUtil.getProperty(p, PropertyName.propertyName("tags[0]")));
        assertEquals("Al", p.getName());
        assertEquals(5, p.getFriend().getAge());
        assertEquals(int.class, BeanUtil.getPropertyType(Person.class, PropertyName.newComponent("age")));
        assertTrue(BeanUtil.getWritablePropertyNames(Person.class).containsAll(Arrays.asList("name", "age", "friend")));
        // getClass gives a readable "class" property but no setter, so it is not listed as
        // writable.
        assertFalse(BeanUtil.getWritablePropertyNames(Person.class).contains("class"));

        Person q = new Person();
        q.setName("Al");
        // friend is excluded by name. name is writable but missing from the result, and both beans
        // hold "Al" there.
        Collection<String> copied = BeanUtil.copy(p, q, true, "friend");
        // The names are sorted because the returned collection has no fixed order.
        assertEquals(Arrays.asList("age", "tags"), sortedList(copied));
        assertEquals(33, q.getAge());
        assertNull(q.getFriend());
    }

    @Test
    public void nestedNamesAreValidPropertyNames() throws Exception {
        // A valid name is made of identifiers joined by dots, each with an optional numeric index.
        assertTrue(PropertyName.isValid("a.b[2].c"));
        assertFalse(PropertyName.isValid("a."));
        assertFalse(PropertyName.isValid(".a"));
        assertFalse(PropertyName.isValid("a..b"));
        assertFalse(PropertyName.isValid("a b"));
        // A non-numeric index is rejected, just like an empty component or a space.
        assertFalse(PropertyName.isValid("a[x]"));

        assertTrue(BeanUtil.hasProperty(Person.class, "friend.name"));
        assertFalse(BeanUtil.hasProperty(Person.class, "friend.nope"));
        assertTrue(BeanUtil.isReadable(Person.class, "friend.name"));
        assertTrue(BeanUtil.isWritable(Person.class, "friend.age"));
        assertFalse(BeanUtil.isReadable(Person.class, "friend.nope"));

        Person p = new Person();
        p.setFriend(new Person());
        BeanUtil.trySetProperty(p, "friend.name", "Cy");
        // trySetProperty ignores a name the bean lacks instead of throwing.
        BeanUtil.trySetProperty(p, "friend.nope", "x");
        assertEquals("Cy", p.getFriend().getName());
    }

    @Test
    public void propertyAccessErrors() throws Exception {
        Person p = new Person();
        try {
            BeanUtil.getProperty(p, "nope");
            fail();
        } catch (IllegalPropertyNameException expected) {
        }
        try {
            // The conversion failure surfaces as NumberFormatException, not as a property
            // exception.
            BeanUtil.setProperty(p, "age", "abc");
            fail();
        } catch (NumberFormatException expected) {
        }
        try {
            BeanUtil.setProperty(null, "age", 1);
            fail();
        } catch (NullPointerException expected) {
        }
        // A null friend makes a nested read give null rather than fail.
        assertNull(BeanUtil.getProperty(p, "friend.name"));
        // each component starts where the one before it ended: no text is skipped
        for (String name : new String[] {"my name", "1name", "a-name", "name.x!"}) {
            try {
                // Each of these names has a valid beginning, such as "name" or "a", but a parse
                // that stops there must still reject the rest.
                BeanUtil.setProperty(p, name, "Emma");
                fail(name);
            } catch (IllegalPropertyNameException expected) {
            }
        }
    }

    public static class Tagged {
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    private static void load(String beans) throws Exception {
        String xml = "<beanmetadata xmlns='http://www.ca.com/xml/commons/beans/metadata'>" + beans + "</beanmetadata>";
        BeanUtil.loadBeanMetaData(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void beanMetaDataXml() throws Exception {
        String cls = Tagged.class.getName();
        load("<bean class='" + cls + "'>"
                + "<metadata name='label'><value>A tagged thing</value></metadata>"
                + "<metadata name='tags' multivalued='true'><value>bean</value></metadata>"
                + "<property name='title'><metadata name='tags' multivalued='true'><value>x</value><value>y</value></metadata>"
                + "<metadata name='width'><value>10</value></metadata></property></bean>");
        // This is a second load for the same class and property: it adds tag "z" and sets width to
        // 20.
        load("<bean class='" + cls + "'><property name='title'>"
                + "<metadata name='tags' multivalued='true'><value>z</value></metadata>"
                + "<metadata name='width'><value>20</value></metadata></property></bean>");

        assertEquals("A tagged thing", BeanUtil.getBeanMetaData(Tagged.class, "label"));
        assertEquals(Arrays.asList("bean"), BeanUtil.getBeanMetaData(Tagged.class, "tags"));
        // Multivalued entries from both loads are appended in order, giving x, y and then z.
        assertEquals(Arrays.asList("x", "y", "z"), BeanUtil.getPropertyMetaData(Tagged.class, "title", "tags"));
        // A single-valued entry is replaced, so 10 becomes "20", and the value comes back as a
        // String.
        assertEquals("20", BeanUtil.getPropertyMetaData(Tagged.class, "title", "width"));
    }

    @Test
    public void beanMetaDataErrors() throws Exception {
        try {
            // The bean's class is resolved while loading, so an unknown class fails there.
            load("<bean class='com.example.NoSuchBean'/>");
            fail();
        } catch (ClassNotFoundException expected) {
        }
        try {
            BeanUtil.loadBeanMetaData(new ByteArrayInputStream("<other/>".getBytes("UTF-8")));
            fail();
        } catch (JAXBException expected) {
        }
    }

    @Test
    public void mapBackedBean() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sides", 4);
        // The proxy's getters and setters read and write the map under the property name, such as
        // "sides" and "colour".
        Shape shape = (Shape) BeanUtil.createMapBackedBean(map, Shape.class);
        shape.setColour("red");
        assertEquals(4, shape.getSides());
        assertEquals("red", map.get("colour"));
        assertEquals(4, BeanUtil.getProperty(shape, "sides"));
        // toString on the proxy returns fixed text, not the map's contents.
        assertEquals("Map backed bean", shape.toString());
        Shape empty = (Shape) BeanUtil.createMapBackedBean(new HashMap<String, Object>(), Shape.class);
        // A missing int property reads as 0, not null.
        assertEquals(0, empty.getSides());
        try {
            // Without an interface to implement, the proxy cannot be made.
            BeanUtil.createMapBackedBean(map);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void persistenceDelegate() throws Exception {
        // The delegate rebuilds a Point by passing its "label" property to the one-argument
        // constructor.
        BeanUtil.registerPersistenceDelegate(Point.class, new DefaultPersistenceDelegate(new String[]{"label"}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder enc = new XMLEncoder(out);
        enc.writeObject(new Point("p1"));
        // close flushes the XML to the stream before it is decoded.
        enc.close();
        XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("p1", ((Point) dec.readObject()).getLabel());
    }

    @Test
    public void propertyBag() throws Exception {
        Bag bag = new Bag();
        BeanUtil.setProperty(bag, "colour", "red");
        assertEquals("red", BeanUtil.getProperty(bag, "colour"));
        // For a HasProperties class, every name counts as a property.
        assertTrue(BeanUtil.hasProperty(Bag.class, "anything"));
        // idPartial covers every value, so the result is some("red"), while a missing name gives
        // none.
        assertEquals("red", PropertyBagUtil.fnProperty("colour", Functions.<Object>idPartial()).apply(bag).get());
        assertFalse(PropertyBagUtil.fnProperty("size", Functions.<Object>idPartial()).apply(bag).isDefined());
        Fn<Object, Boolean> isRed = new Fn<Object, Boolean>() {
            public Boolean apply(Object o) { return "red".equals(o); }
        };
        assertTrue(PropertyBagUtil.fnPropertyMatch("colour", isRed).apply(bag));
        assertFalse(PropertyBagUtil.fnPropertyMatch("size", isRed).apply(bag));
        // a bag has no bean descriptors, so nothing is copied out of it
        assertTrue(BeanUtil.copy(bag, new Person(), false).isEmpty());
    }

    private static java.util.List<String> sortedList(Collection<String> c) {
        java.util.List<String> l = new java.util.ArrayList<String>(c);
        java.util.Collections.sort(l);
        return l;
    }

    public static class Team {
        /**
         * A single member makes index 0 resolve to a Person.
         */
        private Person[] members = {new Person()};
        public Person[] getMembers() { return members; }
        public void setMembers(Person[] members) { this.members = members; }
        public Person getMembers(int i) { return members[i]; }
        public void setMembers(int i, Person member) { members[i] = member; }
    }

    @Test
    public void nestedNameThroughIndexedProperty() throws Exception {
        // The part after the index is checked against the element type, Person.
        assertTrue(BeanUtil.hasProperty(Team.class, "members[0].name"));
        assertFalse(BeanUtil.hasProperty(Team.class, "members[0].nope"));
        Team team = new Team();
        BeanUtil.trySetProperty(team, "members[0].name", "Di");
        assertEquals("Di", team.getMembers(0).getName());
    }

    @Test
    public void partOfPropertyNameSerializes() throws Exception {
        // suffix(1) drops the first component "a" and leaves "b[2].c".
        PropertyName name = PropertyName.propertyName("a.b[2].c").suffix(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(name);
        oos.close();
        Object back = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        // Equality and the printed form both survive Java serialization.
        assertEquals(name, back);
        assertEquals("b[2].c", back.toString());
    }
}
