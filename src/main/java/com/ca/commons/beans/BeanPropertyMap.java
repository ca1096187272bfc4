/*
 * Gives reflective read and write access to JavaBean properties through one map object per bean
 * class, which getInstance builds on first request and caches. Classes that implement
 * HasProperties get a HasPropertiesBeanPropertyMap and all others a StandardBeanPropertyMap; those
 * subclasses supply the abstract lookup, get, set and metadata operations declared here. The
 * static helpers convert an incoming String or Boolean to a property's declared type before it is
 * written. The two final set methods apply a whole name-to-value map by calling the
 * single-property set once per entry.
 */
package com.ca.commons.beans;

import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Functions;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.util.Util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A map of properties for JavaBean classes.
 *
 */
public abstract class BeanPropertyMap
{
    public static final String METADATA_PREFIX = "ca.metadata.";

    /**
     * Conversion outcomes are logged at FINEST on success and FINE when a string cannot be turned
     * into the property type, so they stay silent at default log levels.
     */
    @NotNull
    public static final Logger LOGGER = LogUtil.getLogger(BeanPropertyMap.class.getName());

    /**
     * WeakHashMap holds its class keys weakly and is not thread-safe, so every access goes through
     * the synchronized getInstance; the capacity of 40 is only an initial size.
     */
    private static final Map<Class<?>, BeanPropertyMap> cache = new WeakHashMap<Class<?>,BeanPropertyMap>(40);

    /**
     * Synchronized on the class object, so two threads asking for the same new class cannot both
     * build and store a map.
     */
    @NotNull
    public synchronized static BeanPropertyMap getInstance(@NotNull final Class<?> clazz)
        throws IntrospectionException
    {
        // Arrays are rejected before the cache is touched, so no map is ever stored for an array
        // type; for String[] the message names java.lang.String.
        if (clazz.isArray())
        {
            throw new IllegalArgumentException(
                    String.format("Bean introspection of an array makes no sense. Array component type: %s",
                            clazz.getComponentType().getName()));
        }

        @Nullable BeanPropertyMap propMap = cache.get(clazz);
        // On a miss the class is introspected once; later calls for the same class return the same
        // instance for as long as the weak entry survives.
        if (propMap == null)
        {
            // The unchecked cast to Class<? extends HasProperties> is backed by the
            // isAssignableFrom test right before it.
            propMap = HasProperties.class.isAssignableFrom(clazz)
                     ? new HasPropertiesBeanPropertyMap((Class<? extends HasProperties>)clazz)
                    : new StandardBeanPropertyMap(clazz);
            cache.put(clazz, propMap);
        }
        return propMap;
    }

    /**
     * Convert the property value based on the property class and
     * return the value back.
     *
     * @param propName	Name of the property
     * @param propClass	Class of the property
     * @param oValue	Value of the property
     * @return the converted value
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Nullable static Object noCastConvertPropValue(@NotNull final String propName,
                                                   @NotNull final Class<?> propClass,
                                                   @Nullable final Object oValue)
        throws IllegalAccessException, InvocationTargetException
    {
        // The value comes back unchanged when it is null, is neither a String nor a Boolean, or is
        // a String aimed at a type that String can be assigned to, such as String, Object or
        // CharSequence.
        Object convertedValue = oValue;
        if (oValue instanceof String && !propClass.isAssignableFrom(String.class))
        {
            // Only primitive targets match these branches; a wrapper such as Integer falls through
            // to the String-constructor branch below. A badly formed number, such as "abc" for an
            // int property, throws NumberFormatException out of this method.
            if (Integer.TYPE.equals(propClass))
            {
                convertedValue = new Integer((String) oValue);
            }
            else if (Short.TYPE.equals(propClass))
            {
                convertedValue = new Short((String) oValue);
            }
            else if (Boolean.TYPE.equals(propClass))
            {
                // Boolean.valueOf never throws: "TRUE" or "true" give true, while any other text,
                // including "yes" or "1", gives false.
                convertedValue = Boolean.valueOf((String) oValue);
            }
            else if (Byte.TYPE.equals(propClass))
            {
                convertedValue = new Byte((String) oValue);
            }
            else if (Double.TYPE.equals(propClass))
            {
                convertedValue = new Double((String) oValue);
            }
            else if (Float.TYPE.equals(propClass))
            {
                convertedValue = new Float((String) oValue);
            }
            else if (Long.TYPE.equals(propClass))
            {
                convertedValue = new Long((String) oValue);
            }
            else if (Character.TYPE.equals(propClass)
                     || (Character.class.equals(propClass) && ((CharSequence)oValue).length() == 1))
            {
                // For a char primitive the first character is taken, so "abc" becomes 'a' and an
                // empty string throws from charAt; the Character wrapper only reaches this branch
                // when the string is exactly one character long.
                convertedValue = ((CharSequence)oValue).charAt(0);
            }
            else if (DataModelEnumValue.class.equals(propClass))
            {
                // The string becomes the first constructor argument and the remaining three are
                // fixed at 0, null and null.
                convertedValue = new DataModelEnumValue((String) oValue, 0, null, null);
            }
            else if (!Modifier.isAbstract(propClass.getModifiers()))
            {
                // Any other non-abstract class, interfaces excluded since their modifiers include
                // abstract, is built through a public constructor taking one String. An exception
                // thrown by that constructor reaches the caller as InvocationTargetException; a
                // missing constructor leaves the original string as the result.
                try
                {
                    final Constructor<?> ctor = propClass.getConstructor(String.class);
                    convertedValue = ctor.newInstance(oValue);

                    LOGGER.finest("Converted string value to " + propClass + " for property " + propName);
                }
                catch (NoSuchMethodException e)
                {
                    LOGGER.fine("Automatic conversion of property " + propName + " to " + propClass
                                                + " not possible, lacks constructor that accepts a string");
                }
                catch (InstantiationException e)
                {
                    // The abstract check above keeps this branch from being reached; with
                    // assertions disabled it only logs.
                    assert false : "Already checked the class wasn't abstract??";

                    LOGGER.fine("Automatic conversion of property " + propName + " to " + propClass
                                                + " not possible, as " + propClass + " is abstract.");
                }
            }
        }
        else if (oValue instanceof Boolean && !propClass.isAssignableFrom(Boolean.class))
        {
            // Map boolean values onto int and short properties as 1 or 0
            if (Integer.TYPE.equals(propClass))
                convertedValue = ((Boolean)oValue).booleanValue() ? 1 : 0;
            else if (Short.TYPE.equals(propClass))
                convertedValue = (short)(((Boolean)oValue).booleanValue() ? 1 : 0);
        }
        // A Boolean aimed at any type other than primitive int or short, the Integer wrapper
        // included, is returned still as a Boolean.
        return convertedValue;
    }

    /**
     * Convert the property value based on the property class and
     * return the value back.
     *
     * @param propName	Name of the property
     * @param propClass	Class of the property
     * @param oValue	Value of the property
     * @return the converted value
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    @Nullable static <T> T convertPropValue(@NotNull final String propName,
                                                   @NotNull final Class<? extends T> propClass,
                                                   @Nullable final Object oValue)
        throws IllegalAccessException, InvocationTargetException
    {
        // Class.cast on a primitive class such as int.class rejects every non-null value, so the
        // target passes through Util.primitiveClassToWrapper before the cast. If conversion left a
        // string unconverted, for example because the target has no String constructor, the cast
        // throws ClassCastException here; null always casts to null.
        return Util.primitiveClassToWrapper(propClass)
                .cast(noCastConvertPropValue(propName, propClass, oValue));
    }

    @Nullable
    protected abstract String beanClassName();

    /** Get an indexed or simple property from the bean. */
    @Nullable
    public abstract Object get(@NotNull PropertyName property, @Nullable final Object bean)
            throws IllegalAccessException, InvocationTargetException;

    /** Get a simple property from the bean. */
    @Nullable
    public abstract Object get(@NotNull String property, @Nullable final Object bean)
            throws InvocationTargetException, IllegalAccessException;

    @Nullable
    public abstract Object get(@NotNull String propName, @Nullable final Object bean, int index)
            throws InvocationTargetException, IllegalAccessException;

    /** Write an indexed or simple property in the bean */
    public abstract void set(@NotNull PropertyName property, @Nullable Object oValue, @Nullable Object bean)
            throws InvocationTargetException, IllegalAccessException;

    /** Get the settability of an indexed or simple property from the bean. */
    public abstract boolean isSettable(@NotNull PropertyName.Component property, @Nullable Object bean)
                            throws InvocationTargetException, IllegalAccessException;

    /** Get the settability of a simple property from the bean. */
    public abstract boolean isSettable(@NotNull String propName, @Nullable Object bean)
            throws InvocationTargetException, IllegalAccessException;

    /** Write a simple property in the bean */
    public abstract void set(@NotNull String propName, @Nullable Object oValue, @Nullable Object bean)
            throws InvocationTargetException, IllegalAccessException;


    /** Write an indexed property in the bean */
    public abstract void set(@NotNull String propName, @Nullable Object oValue, @Nullable Object bean, int index)
            throws InvocationTargetException, IllegalAccessException;

    /** Try to write a property in the pojo.  If it isn't possible simply ignore it. */
    public abstract void trySet(@Nullable String propName, @Nullable Object oValue, @Nullable Object bean)
            throws IllegalAccessException, InvocationTargetException;

    public abstract boolean hasProperty(@Nullable PropertyName.Component property);

    public abstract boolean hasProperty(@Nullable String propName);

    public abstract boolean hasProperty(@Nullable PropertyName property);

    public abstract boolean isIndexed(@Nullable PropertyName.Component property);

    public abstract boolean isIndexed(@Nullable String propName);

    @NotNull
    public abstract Set<String> getPropertyNames();

    @NotNull
    public abstract Collection<PropertyDescriptor> getDescriptions();

    @NotNull
    public abstract Set<String> getWritablePropertyNames();

    @NotNull
    public abstract Set<String> getReadablePropertyNames();

    @Nullable
    public abstract PropertyDescriptor getDescription(@NotNull PropertyName name)
            throws IntrospectionException;

    @Nullable
    public abstract Class<?> getPropertyType(@NotNull PropertyName.Component name);

    @Nullable
    public abstract PropertyDescriptor getDescription(@Nullable PropertyName.Component propName);

    @Nullable
    public abstract PropertyDescriptor getDescription(@Nullable String propName);

    public abstract boolean isReadable(@Nullable PropertyName property)
            throws IntrospectionException;

    public abstract boolean isReadable(@Nullable PropertyName.Component property);

    public abstract boolean isReadable(@Nullable String propName);

    public abstract boolean isWritable(@Nullable PropertyName property)
            throws IntrospectionException;

    public abstract boolean isWritable(@Nullable PropertyName.Component property);

    public abstract boolean isWritable(@Nullable String propName);

    @NotNull
    public abstract MethodInfo getMethodInfo(@NotNull Method method);

    public abstract void setPropertyMetaData(@NotNull final String propName, @NotNull String key,
                                             @Nullable Object value);

    @Nullable
    public abstract Object getPropertyMetaData(@NotNull final PropertyName property, @NotNull String key)
            throws IntrospectionException;

    @Nullable
    public abstract Object getPropertyMetaData(@Nullable final PropertyName.Component property, @NotNull String key);

    @Nullable
    public abstract Object getPropertyMetaData(@NotNull final String propName, @NotNull String key);

    public abstract void setBeanMetaData(@NotNull String key, @Nullable Object value);

    @Nullable
    public abstract Object getBeanMetaData(@NotNull String key);

    @NotNull
    public abstract Class<?> getBeanClass();

    /**
     * Entries are applied in the map's iteration order, one single-property set call each; an
     * exception on one entry stops the loop and leaves the entries before it already written to
     * the bean.
     */
    public final void set(@NotNull final Map<String,?> values, @Nullable Object bean,
                          @NotNull Fn<? super String,String> propertyNameMapper)
            throws IllegalAccessException, InvocationTargetException
    {
        for (Map.Entry<String,?> inParameter : values.entrySet())
        {
            // The mapper turns each incoming key into a property name and must return a non-null
            // name; returning an empty string skips that entry, so the mapper can also act as a
            // key filter.
            @NotNull final String propertyName = propertyNameMapper.apply(inParameter.getKey());
            if (propertyName.length() > 0)
                set(propertyName, inParameter.getValue(), bean);
        }
    }

    /**
     * With the identity mapper each key is used as the property name as given, so only empty keys
     * are skipped.
     */
    public final void set(@NotNull final Map<String,?> values, @Nullable Object bean)
            throws IllegalAccessException, InvocationTargetException
    {
        set(values, bean, Functions.<String>identity());
    }
}
