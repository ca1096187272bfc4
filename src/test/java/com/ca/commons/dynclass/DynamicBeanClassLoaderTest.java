/*
 * Tests a class loader that builds classes and interfaces from registered BeanInfo descriptions
 * and the beans that JavaBeans introspection and BeanUtil then use. Each test makes its own loader
 * and registers descriptions by class name before loadClass asks for them. THING is a shared
 * template, and copyProperties gives each registration its own name, superclass and optional
 * interfaces. Classes come either from StandardBeanClassGenerator, whose beans hold their own
 * values, or from AccessHandlerBeanClassGenerator, whose beans send each property access to a
 * handler object.
 */
package com.ca.commons.dynclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.commons.beans.BeanUtil;
import org.junit.Test;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DynamicBeanClassLoaderTest {

    /** Keeps each generated bean's values in a map. */
    public static class MapHandler implements PropertyAccessHandler {
        /**
         * Values are keyed by property name only, because the bean argument of each method is
         * ignored.
         */
        public final Map<String, Object> values = new HashMap<String, Object>();
        public Object getProperty(Object bean, String name) { return values.get(name); }
        /**
         * Indexed access is not stored: reads give null and writes are dropped, so the tests use
         * only plain properties.
         */
        public Object getIndexedProperty(Object bean, String name, int index) { return null; }
        public void setProperty(Object bean, String name, Object value) { values.put(name, value); }
        public void setIndexedProperty(Object bean, String name, int index, Object value) { }
    }

    /**
     * Unlike MapHandler this class is not public, and the generator constructor is expected to
     * reject it with IllegalArgumentException when its second argument is true.
     */
    static class HiddenHandler extends MapHandler {
    }

    public static class Base {
        private int size;
        public int getSize() { return size; }
        public void setSize(int size) { this.size = size; }
    }

    /**
     * Sized adds unit on top of Base's size, so a description built from Sized can take Base as
     * superclass and generate only unit itself.
     */
    public static class Sized extends Base {
        private String unit;
        public String getUnit() { return unit; }
        public void setUnit(String unit) { this.unit = unit; }
    }

    /**
     * Template with a String title and an int count, both flags set on each, over Object; tests
     * use it only through copyProperties.
     */
    private static final BeanInfo THING = BeanInfo.newInstance("gen.Thing",
            Arrays.asList(new PropertyInfo("title", String.class, true, true),
                    new PropertyInfo("count", int.class, true, true)), Object.class);

    @Test
    public void generatedClassAndInterfaceAreBeans() throws Exception {
        DynamicBeanClassLoader loader = new DynamicBeanClassLoader(getClass().getClassLoader());
        // The interface is registered and loaded first because the class description at the next
        // step takes the loaded interface as one it implements.
        loader.registerBeanInterface(THING.copyProperties("gen.IThing", Object.class));
        Class<?> iface = loader.loadClass("gen.IThing");
        loader.registerBean(new StandardBeanClassGenerator(), THING.copyProperties("gen.Thing", Object.class, iface));
        Class<?> cls = loader.loadClass("gen.Thing");

        assertTrue(iface.isInterface() && iface.isAssignableFrom(cls));
        PropertyDescriptor title = null;
        // Scans the introspected properties for title to check that the generated accessors follow
        // getTitle/setTitle naming.
        for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
            if ("title".equals(pd.getName())) title = pd;
        }
        assertEquals("getTitle", title.getReadMethod().getName());
        assertEquals("setTitle", title.getWriteMethod().getName());

        Object thing = cls.newInstance();
        BeanUtil.setProperty(thing, "title", "Dune");
        // count is given as the string "3", and the Integer 3 read back below shows BeanUtil
        // converts it to int.
        BeanUtil.setProperty(thing, "count", "3");
        // Calling the interface's method on the instance works only because the generated class
        // implements it.
        assertEquals("Dune", iface.getMethod("getTitle").invoke(thing));
        assertEquals(3, iface.getMethod("getCount").invoke(thing));
    }

    @Test
    public void accessHandlerClassStoresInItsHandler() throws Exception {
        DynamicBeanClassLoader loader = new DynamicBeanClassLoader(getClass().getClassLoader());
        AccessHandlerBeanClassGenerator<MapHandler> gen =
                new AccessHandlerBeanClassGenerator<MapHandler>(MapHandler.class, false);
        loader.registerBean(gen, THING.copyProperties("gen.HandledThing", Object.class));
        Object thing = loader.loadClass("gen.HandledThing").newInstance();

        // The write goes to the bean's handler, whose map then holds 5 under "count".
        BeanUtil.setProperty(thing, "count", 5);
        BeanUtil.setProperty(thing, "title", "T");
        MapHandler handler = gen.getAccessHandler(thing);
        assertEquals(5, handler.values.get("count"));
        assertEquals("T", BeanUtil.getProperty(thing, "title"));
        // The static lookup by the PropertyAccessHandler type finds the same handler instance as
        // the generator's own lookup above.
        assertSame(handler, AccessHandlerBeanClassGenerator.getAccessHandler(thing, PropertyAccessHandler.class));
    }

    @Test
    public void extendBeanClassExtendsItsSuperclass() throws Exception {
        // With the third argument true the description takes Sized's superclass, Base, and its own
        // properties; the check at the end shows that without it the superclass is Object.
        BeanInfo info = BeanInfo.newInstance("gen.SizedCopy", Sized.class, true);
        assertSame(Base.class, info.superClass);
        DynamicBeanClassLoader loader = new DynamicBeanClassLoader(getClass().getClassLoader());
        loader.registerBean(new StandardBeanClassGenerator(), info);
        Base copy = (Base) loader.loadClass("gen.SizedCopy").newInstance();
        // The copy extends Base but not Sized, so size comes from inherited methods and unit from
        // generated ones.
        assertFalse(copy instanceof Sized);
        copy.setSize(4);
        BeanUtil.setProperty(copy, "unit", "cm");
        assertEquals(4, BeanUtil.getProperty(copy, "size"));
        assertEquals("cm", BeanUtil.getProperty(copy, "unit"));
        assertSame(Object.class, BeanInfo.newInstance("gen.Other", Base.class).superClass);
    }

    @Test
    public void generatorAndLoaderErrors() throws Exception {
        DynamicBeanClassLoader loader = new DynamicBeanClassLoader(getClass().getClassLoader());
        try {
            // A name never registered makes loadClass throw ClassNotFoundException.
            loader.loadClass("gen.Unregistered");
            fail();
        } catch (ClassNotFoundException expected) {
        }
        loader.registerBean(new StandardBeanClassGenerator(), THING.copyProperties("gen.Once", Object.class));
        // The same name is registered as class and then as interface, and the assertion shows
        // loadClass still returns the non-interface class.
        loader.registerBeanInterface(THING.copyProperties("gen.Once", Object.class));
        assertTrue(!loader.loadClass("gen.Once").isInterface());
        try {
            new AccessHandlerBeanClassGenerator<HiddenHandler>(HiddenHandler.class, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A plain Base was not made by the generator, so looking up its handler throws
            // IllegalArgumentException.
            AccessHandlerBeanClassGenerator.getAccessHandler(new Base(), MapHandler.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
