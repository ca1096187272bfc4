package com.ca.commons.beans;

import com.ca.commons.beans.xmlbind.BeanMetaDataType;
import com.ca.commons.beans.xmlbind.BeanType;
import com.ca.commons.beans.xmlbind.MetaDataType;
import com.ca.commons.beans.xmlbind.PropertyType;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;
import com.ca.commons.util.HorribleBugException;
import com.ca.commons.util.Util;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

/**
 * This class contains utility methods for manipulating JavaBeans.
 */
public final class BeanUtil {

    /**
     * Used with indexed property methods to indicate that
     * a name refers to an entire array rather than a single
     * element of an array.
     */
    public static final int NOT_INDEXED = -1;

    // ----------------------------------------------------------------------

    /**
     * Regsiters a persistence delegate so that the delegate will be used
     * when persisting instances of the specified bean class.
     * @param beanCls The class of beans that the delegate applies to
     *        Must not be null;
     * @param delegate The persistence delegate.
     *        Must not be null;
     * @throws IntrospectionException
     * @throws NullPointerException If either parameter is null
     */
    public static void registerPersistenceDelegate(@NotNull Class<?> beanCls, @NotNull PersistenceDelegate delegate)
            throws IntrospectionException {
        // Introspector caches BeanInfo per class, so the descriptor returned here is the cached
        // one. A value stored on it is seen by later getBeanInfo calls for the same class until
        // the cache is flushed.
        BeanDescriptor beanDesc = Introspector.getBeanInfo(beanCls).getBeanDescriptor();
        // The key must be exactly "persistenceDelegate": java.beans.Encoder looks up this bean
        // descriptor attribute when choosing a delegate.
        beanDesc.setValue("persistenceDelegate", delegate);
    }

    // ----------------------------------------------------------------------

    /**
     * Creates a name for an indexed property.
     * @param propName A property name describing an indexed property,
     *        such as "a.b.c". Must not be null.
     * @param index The property index. If <tt>index</tt> is
     *        {@link #NOT_INDEXED}, then <tt>propName</tt> is
     *        returned unchanged.
     * @return The new name, eg <tt>a.b.c[2]</tt>
     * @see #NOT_INDEXED
     */
    @NotNull
    public static String getIndexedPropertyName(@NotNull String propName, int index) {
        // Only -1 leaves the name unchanged. Any other value, including other negatives, is
        // appended: ("a.b.c", 2) gives "a.b.c[2]" and ("x", -2) gives "x[-2]".
        if (index == NOT_INDEXED) {
            return propName;
        } else {
            return propName + '[' + index + ']';
        }
    }

    // ----------------------------------------------------------------------

    /**
     * Load bean metadata from an input stream. The metadata is in XML format,
     * as defined by the bean metadata XML schema.
     * If the classes refer to by the bean metadata XML document have not previously been loaded,
     * then this method will cause them to be loaded.
     *
     * @param is The input stream containing the XML document.
     *        Must not be null.
     * @throws NullPointerException If <tt>is</tt> is null
     * @throws ClassNotFoundException If the stream contained XML metadata for
     *         a class that cannot be found
     * @throws javax.xml.bind.JAXBException If unable to parse the input stream.
     * @throws IntrospectionException If an exception is thrown during introspection.
     * @see com.ca.commons.beans.xmlbind.BeanMetaDataType
     * @see com.ca.commons.beans.xmlbind.BeanType
     * @see com.ca.commons.beans.xmlbind.PropertyType
     * @see com.ca.commons.beans.xmlbind.MetaDataType
     * @see #getPropertyMetaData(Class,PropertyName,String)
     * @see #setPropertyMetaData(Class, String,String,Object)
     * @see #getBeanMetaData(Class,String)
     */
    @SuppressWarnings("unchecked")
    public static void loadBeanMetaData(@NotNull InputStream is) throws JAXBException, ClassNotFoundException,
            IntrospectionException {
        // A new Unmarshaller is made on every call, because the shared JAXBContext may be used
        // from several threads but an Unmarshaller may not.
        final Unmarshaller u = jaxbContext.createUnmarshaller();
        u.setSchema(beanMetadataSchema);
        // getValue unwraps a JAXBElement root and returns a plain bound object unchanged, so the
        // cast holds for either root mapping.
        final BeanMetaDataType beanMetaData = (BeanMetaDataType) JAXBIntrospector.getValue(u.unmarshal(is));
        // Class.forName loads and initialises each named class in document order. If a class is
        // missing, ClassNotFoundException stops the loop; metadata for beans earlier in the
        // document stays applied and later beans are skipped.
        for (final BeanType bean : beanMetaData.getBean()) {
            loadBeanMetaData(bean, Class.forName(bean.getBeanclass()));
        }
    }

    /**
     * Applies one bean element's metadata to the property map of beanClass. The element's
     * beanclass attribute is not consulted here, so the caller decides which class receives the
     * data.
     */
    public static void loadBeanMetaData(@NotNull BeanType bean, @NotNull Class<?> beanClass)
            throws IntrospectionException {
        final BeanPropertyMap propMap = BeanPropertyMap.getInstance(beanClass);
        for (final MetaDataType metaData : bean.getMetadata()) {
            // special case single value (nothing to accumulate)
            // and multivalued=false
            if (metaData.getValue().size() == 1 && !metaData.isMultivalued()) {
                propMap.setBeanMetaData(metaData.getName(), metaData.getValue().get(0));
            } else {
                // value is a collection - make sure previous value is also
                // a collection, and set
                @SuppressWarnings("unchecked") final Collection<String> value = metaData.getValue();
                final Object oldValue = propMap.getBeanMetaData(metaData.getName());
                if (oldValue instanceof Collection) {
                    //noinspection unchecked
                    ((Collection) oldValue).addAll(value);
                } else {
                    // This stores the unmarshalled value list itself, so a later addAll for the
                    // same name grows this same list in place without another set call.
                    propMap.setBeanMetaData(metaData.getName(), value);
                }
            }
        }
        // Property metadata is applied after the bean-level metadata of the same bean element.
        for (final PropertyType prop : bean.getProperty()) {
            for (final MetaDataType metaData : prop.getMetadata()) {
                // special case single value (nothing to accumulate)
                // and multivalued=false
                if (metaData.getValue().size() == 1 && !metaData.isMultivalued()) {
                    // Same rule as for bean metadata: a single non-multivalued value is stored as
                    // a String and overwrites, otherwise a Collection is stored.
                    propMap.setPropertyMetaData(
                            prop.getName(),
                            metaData.getName(),
                            metaData.getValue().get(0));
                } else {
                    // value is a collection - make sure previous value is also
                    // a collection, and set
                    @SuppressWarnings("unchecked") final Collection<String> value = metaData.getValue();
                    final Object oldValue = propMap.getPropertyMetaData(prop.getName(), metaData.getName());
                    if (oldValue instanceof Collection) {
                        //noinspection unchecked
                        ((Collection) oldValue).addAll(value);
                    } else {
                        propMap.setPropertyMetaData(prop.getName(), metaData.getName(), value);
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------------------

    /**
     * Returns the value of a bean property, as selected using a dotted property name.
     * If null is found at anypoint while traversing the property name, then null
     * is returned.
     *
     * @param bean The bean from which to get the value.
     *        May be null.
     * @param name The name of the property whose value will be returned.
     *        Must not contain array indices. For example a.b.c is valid, but a.[2].c is not.
     * @return The value of the property, or null if the bean is null, or
     *         null is encountered traversing the property path.
     * @throws NullPointerException If <tt>propName</tt> is null
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IntrospectionException   If a property used in the property name is not defined.
     * @throws IllegalAccessException   If a property in the property name
     *         is not accessible in the current security context.
     * @throws java.lang.reflect.InvocationTargetException If an exception occurs when accessing the
     *         property name.
     */
    @Nullable
    public static <E> Object getProperty(@Nullable E bean, @NotNull PropertyName name)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean == null) {
            return null;
        } else {
            // The property map is chosen from the bean's runtime class, not from the static type
            // E.
            return BeanPropertyMap.getInstance(bean.getClass()).get(name, bean);
        }
    }

    /**
     * Returns the value of a bean property, as selected using a dotted property name.
     * If null is found at anypoint while traversing the property name, then null
     * is returned.
     *
     * @param bean The bean from which to get the value.
     *        May be null.
     * @param propName The name of the property whose value will be returned.
     *        Must not contain array indices. For example a.b.c is valid, but a.[2].c is not.
     * @return The value of the property, or null if the bean is null, or
     *         null is encountered traversing the property path.
     * @throws NullPointerException If <tt>propName</tt> is null
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IntrospectionException   If a property used in the property name is not defined.
     * @throws IllegalAccessException   If a property in the property name
     *         is not accessible in the current security context.
     * @throws java.lang.reflect.InvocationTargetException If an exception occurs when accessing the
     *         a property name.
     */
    @Nullable
    public static Object getProperty(Object bean, String propName)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean == null) {
            return null;
        } else {
            // A null bean returns null before any introspection, so no class lookup happens.
            return BeanPropertyMap.getInstance(bean.getClass()).get(propName, bean);
        }
    }

    /**
     * Returns the value of a bean property, as selected using a dotted property name.
     * If null is found at anypoint while traversing the property name, then null
     * is returned.
     *
     * @param bean The bean from which to get the value.
     *        May be null.
     * @see #NOT_INDEXED
     * @param propName The name of the property whose value will be returned.
     *        Must not contain array indices. For example a.b.c is valid, but a.[2].c is not.
     *        Must not be null.
     * @param index The index to use for indexed property names.
     *        If <tt>index</tt> is anything other than NOT_INDEXED,
     *        then the get method
     *        for indexed properties is used with the specified number
     *        as the index.
     * @return The value of the property, or null if the bean is null, or
     *         null is encountered traversing the property path.
     * @throws NullPointerException If both <tt>propName</tt> and <tt>index</tt> are null.
     * @throws IllegalArgumentException If <tt>index>=0</tt> but the last element of <tt>propName</tt> does
     *                                  not refer to an indexed property.
     * @throws java.lang.reflect.InvocationTargetException If an exception occurs when accessing <tt>propName</tt>.
     * @throws IntrospectionException   If a property used in the property name is not defined.
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IllegalAccessException   If a property in the property name
     *         is not accessible in the current security context.
     *
     * @see #NOT_INDEXED
     * @see BeanPropertyMap#get(String, Object, int)
     */
    @Nullable
    public static Object getProperty(Object bean, String propName, int index)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean == null) {
            return null;
        } else {
            // With index NOT_INDEXED (-1) the whole value is read; any other index goes to the
            // map's indexed read.
            return BeanPropertyMap.getInstance(bean.getClass()).get(propName, bean, index);
        }
    }

    // ----------------------------------------------------------------------
    // setProperty

    /**
     * Sets the value of a bean property, as selected using a dotted property name.
     *
     * @param bean The bean on which to set the value. Must not be null.
     * @param propertyName The name of the property whose value will be set.
     *        Must not contain array indices. For example a.b.c is valid, but a.[2].c is not.
     *        Must not be null.
     * @param value The value to set
     * @throws NullPointerException If <tt>bean</tt> is null
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IllegalAccessException  If a property in the property name
     *         is not accessible in the current security context, or if the set
     *         method is not accessible.
     * @throws java.lang.reflect.InvocationTargetException If an exception occurs when accessing <tt>propName</tt>.
     * @see #setProperty(Object,String,int,Object)
     *
     */
    public static void setProperty(Object bean, PropertyName propertyName, Object value)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        // Unlike getProperty, a null bean is an error here rather than a null result.
        if (bean == null) {
            throw new NullPointerException("Cannot set property on a null bean");
        } else {
            BeanPropertyMap.getInstance(bean.getClass()).set(propertyName, value, bean);
        }
    }

    /**
     * Sets the value of a bean property, as selected using a dotted property name.
     *
     * @param bean The bean on which to set the value. Must not be null.
     * @param propertyName The name of the property whose value will be set.
     *        Must not contain array indices. For example a.b.c is valid, but a.[2].c is not.
     *        Must not be null.
     * @param value The value to set
     * @throws NullPointerException If <tt>bean</tt> is null
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IllegalAccessException  If a property in the property name
     *         is not accessible in the current security context, or if the set
     *         method is not accessible.
     * @throws java.lang.reflect.InvocationTargetException If an exception occurs when accessing <tt>propName</tt>.
     * @see #setProperty(Object,String,int,Object)
     *
     */
    public static void setProperty(Object bean, String propertyName, Object value)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean == null) {
            throw new NullPointerException("Cannot set property on a null bean");
        } else {
            BeanPropertyMap.getInstance(bean.getClass()).set(propertyName, value, bean);
        }
    }

    /**
     * Tries to set the value of a bean property, as selected using a dotted property name.
     * Does nothing if the bean is null.
     */
    public static void trySetProperty(Object bean, String propName, Object value)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        // A null bean is a silent no-op here, whereas the setProperty overloads throw
        // NullPointerException.
        if (bean == null) {
            return;
        } else {
            // What counts as "try" beyond a null bean is decided by the map's trySet.
            // HasPropertiesBeanPropertyMap only skips a null name.
            BeanPropertyMap.getInstance(bean.getClass()).trySet(propName, value, bean);
        }
    }

    /**
     * Sets the value of a bean property (selected using a dotted property name) with the specified index.
     * @see #NOT_INDEXED
     */
    public static void setProperty(Object bean, String propertyName, int index, Object value)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean == null) {
            throw new NullPointerException("Cannot set property on a null bean");
        } else {
            // With NOT_INDEXED the whole property is written; any other index selects one element.
            BeanPropertyMap.getInstance(bean.getClass()).set(propertyName, value, bean, index);
        }
    }

    /**
     * Sets the value of a bean properties (selected using a dotted property name) from a map in which the
     * keys are property names.
     * If a map entry's key is null, or the value corresponding to the entry is null then the entry is not
     * written no a property is not set into the bean.
     *
     * @param bean The bean on which to set the value. Must not be null.
     * @param props The properties to set. May be null.
     * @param keyMapper A function to map each property name key to the actual property name
     *        on the bean.
     *        The keys of the map may be property names, or symbolic names understood by the mapper.
     * @throws NullPointerException If <tt>bean</tt> is null
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IllegalAccessException  If a property in the property name
     *         is not accessible in the current security context, or if the set
     *         method is not accessible.
     * @throws java.lang.reflect.InvocationTargetException If an exception occurs when accessing <tt>propName</tt>.
     * @throws IntrospectionException   If a property used in the property name is not defined.
     */
    public static void setProperty(
            Object bean,
            Map<String, ?> props,
            Fn<? super String, String> keyMapper)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        if (bean == null) {
            throw new NullPointerException("Cannot set property on a null bean");
        } else {
            // The null-bean check comes first, so a null bean throws even when props is empty or
            // null.
            BeanPropertyMap.getInstance(bean.getClass()).set(props, bean, keyMapper);
        }
    }

    /**
     * Sets the values of a bean properties (selected using a dotted property name) from a map in which the
     * keys are property names.
     * If a map entry's key is null, or the value corresponding to the entry is null then the entry is not
     * written no a property is not set into the bean.
     *
     * @param bean The bean on which to set the value. Must not be null.
     * @param props The properties to set. May be null.
     * @throws NullPointerException If <tt>bean</tt> is null
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws IllegalAccessException  If a property in the property name
     *         is not accessible in the current security context, or if the set
     *         method is not accessible.
     * @throws InvocationTargetException If an exception occurs when accessing <tt>propName</tt>.
     * @throws IntrospectionException   If a property used in the property name is not defined.
     */
    public static void setProperty(Object bean, Map<String, ?> props)
            throws IllegalAccessException, InvocationTargetException, IntrospectionException {
        // The identity mapper means each map key is used unchanged as the property name.
        setProperty(bean, props, Functions.identity());
    }

    // ----------------------------------------------------------------------

    /**
     * @throws IntrospectionException
     * @throws NullPointerException If either parameter is null
     */
    public static boolean hasProperty(Class<?> beanClass, PropertyName propName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).hasProperty(propName);
    }

    public static boolean hasProperty(Class<?> beanClass, PropertyName.Component propName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).hasProperty(propName);
    }

    /**
     * Determines if the specified property exists.
     * @return True if the property exists. If <tt>propName</tt> is a dotted name, then
     *         this will return true if all of the simple property names exist.
     * @throws IntrospectionException
     */
    public static boolean hasProperty(Class<?> beanClass, String propName)
            throws IntrospectionException {
        // When the class's map is a HasPropertiesBeanPropertyMap, every name, including a null
        // one, reports as present.
        return BeanPropertyMap.getInstance(beanClass).hasProperty(propName);
    }

    // ----------------------------------------------------------------------

    /**
     * Determines if a property can be written, that is, if it presents
     * a java.bean "settable" property (via a bean descriptor).
     *
     * @param beanClass The Class which has the property
     *        Must not be null.
     * @param propName The property name. May be a dotted property name.
     *        May be null.
     * @return False if there is no such property, or there is no setter for the property, else true.
     * @throws NullPointerException If <tt>beanClass</tt} is null.
     * @throws IntrospectionException If an error occurs during introspection
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     *
     * @see #isReadable(Class,String)
     */
    public static boolean isWritable(Class<?> beanClass, String propName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).isWritable(propName);
    }

    /**
     * Determines if a property can be read, that is, if it can be get using a no-arg
     * method and presents a java.bean "gettable" property (via a bean descriptor).
     *
     * @param beanClass The Class which has the property
     *        Must not be null.
     * @param propName The property name. May be a dotted property name.
     *        May be null.
     * @return False if there is no such property, or there is no getter for the property, else true.
     * @throws NullPointerException If <tt>beanClass</tt} is null.
     * @throws IntrospectionException If an error occurs during introspection
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     *
     * @see #isWritable(Class,String)
     */
    public static boolean isReadable(Class<?> beanClass, String propName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).isReadable(propName);
    }

    // ----------------------------------------------------------------------
    // getPropertyNames

    /**
     * Returns an array of the property names for the specified class.
     * If <tt>beanClass.equals(HasProperty.class)</tt> then an empty
     * set is returned.
     * @throws IntrospectionException If an error occurs during introspection
     * @throws IllegalStateException If the bean's class does not have a public bean descriptor
     *         created using the default Introspector, as required by the JavaBeans specification
     * @throws NullPointerException If <tt>beanClass</tt} is null.
     */
    public static Set<String> getPropertyNames(Class<?> beanClass) throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getPropertyNames();
    }

    /**
     * Returns property meta descriptions for the specified class.
     * If <tt>beanClass.equals(HasProperty.class)</tt> then an empty
     * set is returned.
     * @throws IntrospectionException    If an error occurs during introspection
     * @throws NullPointerException If <tt>beanClass</tt} is null.
     * @see #getDescription(Class,String)
     * @see #getDescription(Class,PropertyName)
     * @see #getDescription(Class,PropertyName.Component)
     * @see java.beans.PropertyDescriptor
     */
    @SuppressWarnings("unchecked")
    public static Collection<PropertyDescriptor> getDescriptions(Class<?> beanClass) throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getDescriptions();
    }

    /**
     * Returns an array of the names for all the properties that
     * aren't read only and have public set methods.
     * If <tt>beanClass.equals(HasProperty.class)</tt> then an empty
     * set is returned.
     * @throws IntrospectionException   If an error occurs during introspection
     * @throws NullPointerException If <tt>beanClass</tt} is null.
     * @see #isWritable(Class,String)
     */
    public static Set<String> getWritablePropertyNames(Class<?> beanClass) throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getWritablePropertyNames();
    }

    /**
     * Returns an array of the names for all the properties that
     * aren't write only and have public get methods.
     * If <tt>beanClass.equals(HasProperty.class)</tt> then an empty
     * set is returned.
     * @throws IntrospectionException    If an error occurs during introspection
     * @throws NullPointerException If <tt>beanClass</tt} is null.
     * @see #isReadable(Class,String)
     */
    public static Set<String> getReadablePropertyNames(Class<?> beanClass) throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getReadablePropertyNames();
    }

    // ----------------------------------------------------------------------
    // getMethodInfo

    /**
     * Returns method info for a method.
     * @throws IntrospectionException   If an error occurs during introspection
     * @throws NullPointerException If either parameter is null
     * @throws PropertyNotFoundException If the method is unknown.
     */
    public static MethodInfo getMethodInfo(Class<?> beanClass, Method method) throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getMethodInfo(method);
    }

    /**
     * Returns property meta description for the specified class and property
     * or null if the no such property exists. Changes to the returned meta
     * description may or may not be reflected in property accesses.
     * If <tt>beanClass.equals(HasProperty.class)</tt> then an empty description
     * is returned.
     *
     * @throws IntrospectionException    If an error occurs during introspection
     * @throws NullPointerException If either parameter is null.
     * @see java.beans.PropertyDescriptor
     */
    @Nullable
    public static PropertyDescriptor getDescription(Class<?> beanClass, PropertyName prop)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getDescription(prop);
    }

    /**
     * Returns property meta description for the specified class and single property
     * (non-indexed) component
     * or null if the no such property exists. Changes to the returned meta
     * description may or may not be reflected in property accesses.
     * If <tt>beanClass.equals(HasProperty.class)</tt> then an empty description
     * is returned.
     *
     * @throws IntrospectionException    If an error occurs during introspection
     * @throws NullPointerException If either parameter is null.
     * @see java.beans.PropertyDescriptor
     */
    @Nullable
    public static PropertyDescriptor getDescription(Class<?> beanClass, PropertyName.Component prop)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getDescription(prop);
    }

    /**
     * Shortcut for {@link #getDescription(Class,PropertyName.Component)}.
     * @throws IntrospectionException    If an error occurs during introspection
     * @throws NullPointerException If either parameter is null.
     */
    @Nullable
    public static PropertyDescriptor getDescription(Class<?> beanClass, String propName)
            throws IntrospectionException {
        // The string is wrapped as a PropertyName.Component and resolved through the Component
        // overload.
        return getDescription(beanClass, PropertyName.newComponent(propName));
    }

    @Nullable
    public static Class<?> getPropertyType(Class<?> beanClass, PropertyName.Component propName)
            throws IntrospectionException {
        // HasPropertiesBeanPropertyMap answers Object.class for every name.
        return BeanPropertyMap.getInstance(beanClass).getPropertyType(propName);
    }

    // ----------------------------------------------------------------------

    /**
     * Copies properties from one bean to another.
     *
     * @param src The bean to copy property values from.
     *        Must not be null.
     * @param dst The bean to copy property values to.
     *        Must not be null.
     * @throws NullPointerException If either parameter is null.
     * @throws IntrospectionException If an exception is raised during
     *         introspection of the bean.
     */
    public static void copy(Object src, Object dst)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {
        // No names are collected and compare is false, so every eligible property is written even
        // when the value is unchanged.
        doCopy(src, dst, null, false, Collections.<String>emptyList());
    }

    /**
     * Copies properties from one bean to another.
     *
     * @param src The bean to copy property values from.
     *        Must not be null.
     * @param dst The bean to copy property values to.
     *        Must not be null.
     * @param compare If true, then properties are only copied
     *        if the source and destination value is different. If
     *        false, then all values are copied.
     * @return A collection of Strings of the name of the properties that were copied.
     *         Entries in the list are unique. If <tt>compare</tt> is true,
     *         then the collection only contains the names of properties
     *         that were changed.
     * @throws NullPointerException If either parameter is null.
     * @throws IntrospectionException If an exception is raised during
     *         introspection of the bean.
     */
    public static Collection<String> copy(Object src, Object dst, boolean compare)
            throws IllegalAccessException, InvocationTargetException, IntrospectionException {
        // Each source property name is visited once from a Set and added at most once, so entries
        // are unique. They appear in the source map's iteration order.
        Collection<String> propNames = new LinkedList<>();
        doCopy(src, dst, propNames, compare, Collections.<String>emptyList());
        return propNames;
    }

    /**
     * Copies properties from one bean to another.
     *
     * @param src The bean to copy property values from.
     *        Must not be null.
     * @param dst The bean to copy property values to.
     *        Must not be null.
     * @param compare If true, then properties are only copied
     *        if the source and destination value is different. If
     *        false, then all values are copied.
     * @param excludeProps Names of any properties that should be excluded
     *        from the copy.
     * @return A collection of the names of the properties that were copied.
     *         Entries in the list are unique. If <tt>compare</tt> is true,
     *         then the collection only contains the names of properties
     *         that were changed.
     * @throws NullPointerException If either parameter is null.
     * @throws IntrospectionException If an exception is raised during
     *         introspection of the bean.
     */
    public static Collection<String> copy(Object src, Object dst, boolean compare, Collection<String> excludeProps)
            throws IllegalAccessException, InvocationTargetException, IntrospectionException {
        Collection<String> propNames = new LinkedList<>();
        doCopy(src, dst, propNames, compare, excludeProps);
        return propNames;
    }

    /**
     * Copies properties from one bean to another.
     *
     * @param src The bean to copy property values from.
     *        Must not be null.
     * @param dst The bean to copy property values to.
     *        Must not be null.
     * @param compare If true, then properties are only copied
     *        if the source and destination value is different. If
     *        false, then all values are copied.
     * @param excludeProps Names of any properties that should be excluded
     *        from the copy.
     * @return A collection of the names of the properties that were copied.
     *         Entries in the list are unique. If <tt>compare</tt> is true,
     *         then the collection only contains the names of properties
     *         that were changed.
     * @throws NullPointerException If either parameter is null.
     * @throws IntrospectionException If an exception is raised during
     *         introspection of the bean.
     */
    @NotNull
    public static Collection<String> copy(@NotNull Object src, @NotNull Object dst, boolean compare, String... excludeProps)
            throws IllegalAccessException, InvocationTargetException, IntrospectionException {
        // An empty varargs array yields an empty list, so nothing is excluded.
        return copy(src, dst, compare, Arrays.asList(excludeProps));
    }

    // worker method for copy()
    private static void doCopy(Object src,
                               Object dst,
                               Collection<String> propNames,
                               boolean compare,
                               Collection<String> excludeProps)
            throws IntrospectionException, IllegalAccessException, InvocationTargetException {

        // Source and destination may be different classes. Properties are matched by name only.
        final BeanPropertyMap srcMap = BeanPropertyMap.getInstance(src.getClass());
        final BeanPropertyMap dstMap = BeanPropertyMap.getInstance(dst.getClass());
        for (final String propName : srcMap.getPropertyNames()) {
            // Exclusion is an exact, case-sensitive name match. contains on a List scans it once
            // for each source property.
            if (!excludeProps.contains(propName)) {
                final PropertyDescriptor srcPropDesc = srcMap.getDescription(propName);
                final PropertyDescriptor dstPropDesc = dstMap.getDescription(propName);
                // The names come from srcMap itself, so a descriptor is expected. With assertions
                // off, a missing one surfaces as a NullPointerException on the next line.
                assert srcPropDesc != null;
                // A property is copied only if it is readable on the source, exists and is
                // writable on the destination, and both declare exactly the same type. For
                // example, int on one side and Integer on the other is skipped, as is a subtype.
                if (srcPropDesc.getReadMethod() != null
                    && dstPropDesc != null
                    && dstPropDesc.getPropertyType().equals(srcPropDesc.getPropertyType())
                    && dstPropDesc.getWriteMethod() != null) {

                    final Object srcValue = srcMap.get(propName, src);
                    // copy source value if it
                    // is not equal to destination value
                    boolean copy;
                    if (compare) {
                        final Object dstValue = dstMap.get(propName, dst);
                        // This is a null-safe inequality test. null vs null is not copied, null vs
                        // "x" is copied, and "a" vs an equal "a" is not copied. The destination
                        // value is read through dstMap, so the destination property must also be
                        // readable when compare is true.
                        copy = srcValue == null ? dstValue != null : !srcValue.equals(dstValue);
                    } else {
                        copy = true;
                    }
                    if (copy) {
                        dstMap.set(propName, srcValue, dst);
                        // propNames is null only for copy(src, dst), which records nothing.
                        if (propNames != null) propNames.add(propName);
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------------------
    // Property meta data methods

    /**
     * Returns an property's meta data. All selected meta data is returned as a
     * string or a collection of stings.
     *
     * @param propName The name of the property to return metadata for.
     *        Must not be null.
     *        The property name must refer to an existing property.
     * @param dataName The name of the meta data name to select
     *        Must not be null.
     * @return object A string, a Collection of Strings, or null
     *         if the metadata doesn't exist.
     * @throws NullPointerException If any parameter is null.
     * @throws PropertyNotFoundException If there is no such property.
     * @throws IntrospectionException If an Introspection error occurs.
     * @see #setPropertyMetaData(Class, String,String,Object)
     * @see #getBeanMetaData(Class,String)
     */
    @Nullable
    public static Object getPropertyMetaData(Class<?> beanClass, PropertyName propName, String dataName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getPropertyMetaData(propName, dataName);
    }

    @Nullable
    public static Object getPropertyMetaData(Class<?> beanClass, PropertyName.Component propName, String dataName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getPropertyMetaData(propName, dataName);
    }

    /** Shortcut for {@link #getPropertyMetaData(Class,PropertyName,String)} */
    @Nullable
    public static Object getPropertyMetaData(Class<?> beanClass, String propName, String dataName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getPropertyMetaData(propName, dataName);
    }

    /**
     * Sets a property's meta data.
     *
     * @param beanClass The class of the bean to set metadata for.
     *        Must not be null.
     * @param propName The name of the property to set metadata for.
     *        Must not be null.
     * @param dataName The name of the meta data to set.
     *        Must not be null.
     * @throws NullPointerException If <tt>beanClass</tt>, <tt>propName</tt>
     *         or <tt>dataName</tt> is null.
     * @throws IntrospectionException If there is no such property for the bean,
     *         or if an Introspection error occurs.
     * @see #getPropertyMetaData(Class,String,String)
     * @see #setBeanMetaData(Class,String,Object)
     */
    public static void setPropertyMetaData(Class<?> beanClass, String propName, String dataName, Object metadata)
            throws IntrospectionException {
        BeanPropertyMap.getInstance(beanClass).setPropertyMetaData(propName, dataName, metadata);
    }


    /**
     * Returns bean's metadata. All selected meta data is returned as a
     * string or a collection of stings. This method is similar to
     * {@link #getPropertyMetaData(Class,String,String)} except
     * that it is used to get meta data for the bean itself.
     *
     * @param dataName The name of the meta data name to select
     *        Must not be null.
     * @return object A string, a Collection of Strings, or null
     *         if the metadata doesn't exist.
     * @throws NullPointerException If <tt>dataName</tt> is null.
     * @throws IntrospectionException If an Introspection error occurs.
     * @see #setBeanMetaData(Class,String,Object)
     * @see #getPropertyMetaData(Class,PropertyName,String)
     */
    @Nullable
    public static Object getBeanMetaData(Class<?> beanClass, String dataName)
            throws IntrospectionException {
        return BeanPropertyMap.getInstance(beanClass).getBeanMetaData(dataName);
    }

    /**
     * Sets a bean's metadata.
     *
     * @param beanClass The class of the bean to set metadata for.
     *        Must not be null.
     * @param dataName The name of the meta data to set.
     *        Must not be null.
     * @throws NullPointerException If <tt>dataName</tt> is null.
     * @throws IntrospectionException If an Introspection error occurs.
     * @see #getBeanMetaData(Class,String)
     * @see #setPropertyMetaData(Class, String,String,Object)
     */
    public static void setBeanMetaData(Class<?> beanClass, String dataName, Object metadata)
            throws IntrospectionException {
        BeanPropertyMap.getInstance(beanClass).setBeanMetaData(dataName, metadata);
    }

    // ----------------------------------------------------------------------
    // Dynamic proxy support

    @Deprecated
    public static Object createMapBackedBean(Class[] beanClasses, Map map) {
        // Unlike the varargs overload, this one checks for a null map up front instead of failing
        // on first property access.
        if (beanClasses == null || map == null) {
            throw new NullPointerException("Neither the bean class or the map may be null");
        }
        if (beanClasses.length == 0) {
            throw new IllegalArgumentException("At least one interface must be provided");
        }
        // The proxy is defined in the first interface's class loader. Every interface must be
        // visible from that loader, or newProxyInstance throws IllegalArgumentException.
        return Proxy.newProxyInstance(
                beanClasses[0].getClassLoader(),
                beanClasses,
                new MapBackedBeanInvocationHandler(map));
    }

    /**
     * Returns an object that implements one or more interfaces by using an
     * {@link InvocationHandler} that accesses a map. The key for each map entry is the
     * name of the property, and the value for the each map entry is the property value.
     *
     * <p>When methods are invoked on the object that use the
     * corresponding getters and setters are invoked, then the
     * invocation handler accesses the map. Any non getter/setter methods are
     * handled as follows:
     * <ul>
     * <li><tt>toString</tt> Returns "Map backed bean"
     * <li>Anything else returns the default for the result of the method's return type.
     * </ul>
     *
     * @param map The map to delegate to
     *        Must not be null.
     * @param interfaces A collection of interfaces the meta data describes.
     *        Must not be null and must contain at least one element.
     * @throws NullPointerException If <tt>interfaces</tt> is null.
     * @throws IllegalArgumentException If the length of <tt>interfaces</tt>
     *         is 0.
     */
    public static Object createMapBackedBean(@NotNull Map<String, Object> map, Class<?>... interfaces) {
        // A null interfaces array fails here with NullPointerException from .length; an empty one
        // is rejected explicitly.
        if (interfaces.length == 0) {
            throw new IllegalArgumentException("At least one interface must be provided");
        }
        return Proxy.newProxyInstance(
                interfaces[0].getClassLoader(),
                interfaces,
                new MapBackedBeanInvocationHandler(map));
    }

    /** @deprecated Use {@link #createMapBackedBean(java.util.Map,Class[])} */
    @Deprecated
    public static Object createMapBackedBean(Class<?> beanClass, Map<String, Object> map) {
        // The class is passed as the only interface.
        return createMapBackedBean(map, beanClass);
    }

    /**
     * Receives every call on the proxy, including equals and hashCode, which are neither getters
     * nor setters and so reach the last branch.
     */
    private static final class MapBackedBeanInvocationHandler implements InvocationHandler {
        final Map<String, Object> map;

        MapBackedBeanInvocationHandler(Map<String, Object> valueProvider) {
            this.map = valueProvider;
        }

        @Nullable
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            // The getter/setter role is looked up by introspecting the proxy's own class, which
            // implements the requested interfaces.
            final MethodInfo methodInfo = getMethodInfo(proxy.getClass(), method);
            if (methodInfo.isGetter()) {
                // The map key is the descriptor name, so getFooBar() and setFooBar(..) share the
                // key "fooBar". The return type is passed on because a proxy that returns null for
                // a primitive return type throws NullPointerException.
                return Util.defaultPrimitive(map.get(methodInfo.getDesc().getName()), method.getReturnType());
            } else if (methodInfo.isSetter()) {
                // Only the first argument is stored. The setter's void return is satisfied by
                // returning null.
                map.put(methodInfo.getDesc().getName(), args[0]);
                return null;
            } else if ("toString".equals(method.getName())) {
                return "Map backed bean";
            } else {
                // Covers every other method, so an unknown method returns a default instead of
                // throwing.
                return Util.defaultPrimitive(null, method.getReturnType());
            }
        }
    }

    // ----------------------------------------------------------------------
    private BeanUtil() {
    }

    // ----------------------------------------------------------------------

    @NotNull
    public static final Schema beanMetadataSchema;

    static {
        // The schema is built once at class initialisation from a classpath resource. A
        // SAXException here makes the class fail to initialise, so every BeanUtil call fails.
        try {
            SchemaFactory fact = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            beanMetadataSchema = fact.newSchema(BeanUtil.class.getResource("/xsd/beanmetadata.xsd"));
        } catch (SAXException e) {
            throw new HorribleBugException(e);
        }
    }

    // ----------------------------------------------------------------------
    public static final JAXBContext jaxbContext;

    static {
        try {
            // The context is built from the package name using BeanUtil's own class loader, which
            // must be able to see that package's bound classes. loadBeanMetaData creates
            // unmarshallers from this shared context.
            jaxbContext = JAXBContext.newInstance(
                    "com.ca.commons.beans.xmlbind",
                    BeanUtil.class.getClassLoader());
        } catch (JAXBException e) {
            // Failing here also aborts class initialisation, even though the schema initialiser
            // above succeeded.
            throw new HorribleBugException(e);
        }
    }
}
