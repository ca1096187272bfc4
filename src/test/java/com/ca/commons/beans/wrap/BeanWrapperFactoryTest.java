/*
 * Tests the proxies that BeanWrapperFactory builds around beans. A latching interceptor holds
 * writes in the wrapper until released or reset, and a null-value interceptor supplies a default
 * for null. Type interceptors convert between strings and typed values in both directions, and
 * conversion errors surface with their original cause. latchedFactory pairs a LatchedInterceptor
 * with a NullValueInterceptor whose default is an empty ArrayList.
 */
package com.ca.commons.beans.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.commons.beans.BeanUtil;
import org.junit.Test;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeanWrapperFactoryTest {

    /** The wrapper is type-less, so an interface it implements declares Object accessors. */
    public interface Record {
        Object getCount();
        void setCount(Object count);
        Object getTags();
        void setTags(Object tags);
    }

    /**
     * Implementing Record lets the wrapper be cast to Record.
     */
    public static class RecordBean implements Record {
        private Object count;
        private Object tags;
        public Object getCount() { return count; }
        public void setCount(Object count) { this.count = count; }
        public Object getTags() { return tags; }
        public void setTags(Object tags) { this.tags = tags; }
    }

    /**
     * There is one property for each type that typeInterceptorsConvertValues registers a converter
     * for.
     */
    public static class Typed {
        private Integer number;
        private URI home;
        private String text;
        public Integer getNumber() { return number; }
        public void setNumber(Integer number) { this.number = number; }
        public URI getHome() { return home; }
        public void setHome(URI home) { this.home = home; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
    }

    /** A factory that latches values and gives a null property an empty list. */
    private static BeanWrapperFactory latchedFactory(LatchedInterceptor latch) {
        BeanWrapperFactory factory = new BeanWrapperFactory();
        factory.addPostValueInterceptor(latch);
        factory.addPostValueInterceptor(new NullValueInterceptor() {
            protected Object createNewValue() { return new ArrayList<String>(); }
        });
        return factory;
    }

    @Test
    public void wrappedBeanThroughItsInterface() throws Exception {
        LatchedInterceptor latch = new LatchedInterceptor();
        BeanWrapperFactory factory = latchedFactory(latch);
        RecordBean bean = new RecordBean();
        bean.setCount(3);
        Record wrapped = (Record) factory.wrap(bean);

        // Reads see the bean's value until the wrapper holds a write of its own.
        assertEquals(3, wrapped.getCount());
        wrapped.setCount(7);
        // The write to 7 is held in the wrapper; the bean keeps 3 until release.
        assertEquals(3, bean.getCount());
        assertEquals(7, wrapped.getCount());
        latch.release(wrapped);
        assertEquals(7, bean.getCount());

        // The null tags read as an empty list, and the bean holds that list as well.
        assertEquals(new ArrayList<String>(), wrapped.getTags());
        assertEquals(new ArrayList<String>(), bean.getTags());

        wrapped.setCount(9);
        // reset drops the pending 9, so the wrapper shows the bean's 7 again.
        latch.reset(wrapped);
        assertEquals(7, wrapped.getCount());
    }

    @Test
    public void typeInterceptorsConvertValues() throws Exception {
        BeanWrapperFactory factory = new BeanWrapperFactory();
        factory.addPropertyValueInterceptor(Integer.class, NumericStringInterceptor.createIntegerFilter());
        factory.addPropertyValueInterceptor(URI.class, StringInterceptor.getURIInterceptor());
        factory.addPropertyValueInterceptor(String.class, StringInterceptor.getStringInterceptor());
        Typed bean = new Typed();
        bean.setNumber(41);
        Object wrapped = factory.wrap(bean);

        // The Integer 41 is read through the wrapper as the string "41".
        assertEquals("41", BeanUtil.getProperty(wrapped, "number"));
        BeanUtil.setProperty(wrapped, "number", "42");
        BeanUtil.setProperty(wrapped, "home", "http://localhost/x");
        BeanUtil.setProperty(wrapped, "text", "");
        assertEquals(Integer.valueOf(42), bean.getNumber());
        assertEquals(URI.create("http://localhost/x"), bean.getHome());
        assertEquals(null, bean.getText());
        assertEquals("", BeanUtil.getProperty(wrapped, "text"));

        NumericStringInterceptor hex = NumericStringInterceptor.createIntegerFilter();
        // With radix 16, "ff" parses as 15*16+15 = 255, and 255 is read back as "ff".
        hex.setRadix(16);
        BeanWrapperFactory hexFactory = new BeanWrapperFactory();
        hexFactory.addPropertyValueInterceptor(Integer.class, hex);
        Object hexWrapped = hexFactory.wrap(bean);
        BeanUtil.setProperty(hexWrapped, "number", "ff");
        assertEquals(Integer.valueOf(255), bean.getNumber());
        assertEquals("ff", BeanUtil.getProperty(hexWrapped, "number"));
    }

    @Test
    public void interceptorErrors() throws Exception {
        BeanWrapperFactory factory = new BeanWrapperFactory();
        factory.addPropertyValueInterceptor(URI.class, StringInterceptor.getURIInterceptor());
        factory.addPropertyValueInterceptor(Integer.class, NumericStringInterceptor.createIntegerFilter());
        Typed bean = new Typed();
        Object wrapped = factory.wrap(bean);
        try {
            BeanUtil.setProperty(wrapped, "home", "not a uri");
            fail();
        } catch (Exception e) {
            // The URISyntaxException is wrapped, so the test looks at the deepest cause.
            assertTrue(rootCause(e) instanceof URISyntaxException);
        }
        try {
            BeanUtil.setProperty(wrapped, "number", "forty");
            fail();
        } catch (Exception e) {
            assertTrue(rootCause(e) instanceof NumberFormatException);
        }
        // A failed conversion leaves the bean unchanged.
        assertEquals(null, bean.getHome());
        try {
            // A bean that is not a wrapper gives IllegalArgumentException.
            BeanWrapperFactory.getStorage(bean, new LatchedInterceptor());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static Throwable rootCause(Throwable t) {
        while (t.getCause() != null) t = t.getCause();
        return t;
    }

    @Test
    public void defaultValueOfLatchedNullIsKept() throws Exception {
        LatchedInterceptor latch = new LatchedInterceptor();
        BeanWrapperFactory factory = latchedFactory(latch);
        RecordBean bean = new RecordBean();
        Record wrapped = (Record) factory.wrap(bean);

        // Setting null makes the next read return the default list.
        wrapped.setTags(null);
        @SuppressWarnings("unchecked")
        List<String> tags = (List<String>) wrapped.getTags();
        tags.add("x");
        // That list is the stored value itself, so adding to it shows in later reads, and release
        // writes it to the bean.
        assertEquals(Arrays.asList("x"), wrapped.getTags());
        latch.release(wrapped);
        assertEquals(Arrays.asList("x"), bean.getTags());
    }
}
