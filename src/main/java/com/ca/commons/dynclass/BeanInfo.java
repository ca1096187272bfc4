package com.ca.commons.dynclass;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Pred;
import com.ca.commons.util.CACollections;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Describes a Java Bean style  class.
 *
 */
@SuppressWarnings("FinalClass")
public final class   BeanInfo {
    @NotNull public final String className;
    @NotNull public final Collection<PropertyInfo> propInfo;
    @NotNull public final Class<?> superClass;
    @NotNull public final List<Class<?>> interfaces;

    /**
     * Constructs a BeanInfo.
     * If possible the input parameter collection 'propInfo' will be copies, leaving the original collection unchanged.
     *
     * @param className The name of the class
     * @param propInfo The properties of the class
     * @param superClass The super class
     * @param interfaces The implemented interfaces
     * @return The constructed BeanInfo
     */
    @NotNull
    public static BeanInfo newInstance(@NotNull final String className,
                                       @NotNull final Collection<PropertyInfo> propInfo,
                                       @NotNull final Class<?> superClass,
                                       @NotNull final List<Class<?>> interfaces) {
        // Both collections go through fixedList. The varargs overload below wraps the array with
        // Arrays.asList instead, which is fixed-size and backed by the caller's array.
        return new BeanInfo(className, CACollections.fixedList(propInfo), superClass, CACollections.fixedList(interfaces));
    }

    /**
     * Constructs a BeanInfo.
     * If possible the input parameter collection 'propInfo' will be copies, leaving the original collection unchanged.
     *
     * @param className The name of the class
     * @param propInfo The properties of the class
     * @param superClass The super class
     * @param interfaces The implemented interfaces
     * @return The constructed BeanInfo
     */
    @NotNull
    public static BeanInfo newInstance(@NotNull final String className,
                                       @NotNull final Collection<PropertyInfo> propInfo,
                                       @NotNull final Class<?> superClass,
                                       @NotNull final Class<?>... interfaces) {
        return new BeanInfo(className, CACollections.fixedList(propInfo), superClass, Arrays.asList(interfaces));
    }

    /**
     * Constructs a BeanInfo
     * The generated class extends Object and implements the interfaces of the bean class.
     *
     * @param className The name of the class
     * @param beanClass The bean class to extract the properties from
     * @param <T> The type of the bean class
     * @return The constructed BeanInfo
     * @throws IntrospectionException If the bean class cannot be introspected
     */
    public static <T> BeanInfo newInstance(@NotNull final String className,
                                           @NotNull final Class<? extends T> beanClass ) throws IntrospectionException {
        // The generated class extends Object.
        return newInstance(className, beanClass, false);
    }

    /**
     * Constructs a BeanInfo
     * The generated class implements the interfaces of the bean class; the "class" property is left out.
     *
     * @param className The name of the class
     * @param beanClass The bean class to extract the properties from
     * @param extendBeanClass If true, the generated class extends the superclass of the given class, otherwise Object.
     * @param <T> The type of the bean class
     * @return The constructed BeanInfo
     * @throws IntrospectionException If the bean class cannot be introspected
     */
    public static <T> BeanInfo newInstance(@NotNull final String className,
                                           @NotNull final Class<? extends T> beanClass,
                                           final boolean extendBeanClass ) throws IntrospectionException {

        final BeanPropertyMap propMap = BeanPropertyMap.getInstance(beanClass);
        Collection<PropertyInfo> live = CACollections.liveTransform(propMap.getPropertyNames(), new Fn<String, PropertyInfo>() {
            @NotNull public PropertyInfo apply(@NotNull String from) {
                final PropertyDescriptor description = propMap.getDescription(from);
                // assert is checked only when assertions are enabled; otherwise a null description
                // fails at getPropertyType.
                assert description != null; // by definition property "names" are those with valid descriptions
                return new PropertyInfo(from, description.getPropertyType(), propMap.isReadable(from), propMap.isWritable(from));
            }
        });
        // java.beans reports a read-only "class" property for every bean because of
        // Object.getClass(). It is dropped so no accessors are generated for it.
        final Collection<PropertyInfo> propInfoCol = CACollections.filterToArrayList(live, new Pred<PropertyInfo>() {
            @NotNull public Boolean apply(@NotNull final PropertyInfo element) {
                return !"class".equals(element.getName());
            }
        });

        // Uses the superclass of beanClass, not beanClass itself. getInterfaces returns only the
        // interfaces declared directly on beanClass, not inherited ones.
        return new BeanInfo(className, propInfoCol, extendBeanClass ? beanClass.getSuperclass() : Object.class, Arrays.asList(beanClass.getInterfaces()));
    }

    private BeanInfo(@NotNull String className,
                     @NotNull Collection<PropertyInfo> propInfo,
                     @NotNull Class<?> superClass,
                     @NotNull List<Class<?>> interfaces) {
        this.className = className;
        this.superClass = superClass;
        this.interfaces = interfaces;
        this.propInfo = propInfo;
    }

    /**
     * Internal class name (ie "a/b/MyClass")
     *
     * @return internal class name
     */
    @NotNull
    public String internalClassName() {
        // Example: "a.b.MyClass" becomes "a/b/MyClass"; a '$' in nested class names is left
        // unchanged.
        return className.replace('.', '/');
    }

    /**
     * Make a bean with the same fields but different class names, super classes and interfaces.
     *
     * @param newClassName The name of the new class
     * @param newSuperClass The new super class
     * @param newInterfaces The classes to be implemented by the new class
     * @return The constructed BeanInfo
     */
    @NotNull public BeanInfo copyProperties(@NotNull String newClassName, @NotNull Class<?> newSuperClass, @NotNull List<Class<?>> newInterfaces) {
        // The property collection is shared with this instance, not copied.
        return new BeanInfo(newClassName, propInfo, newSuperClass, newInterfaces);
    }

    /**
     * Make a bean with the same fields but different class names, super classes and interfaces.
     *
     * @param newClassName The name of the new class
     * @param newSuperClass The new super class
     * @param newInterfaces The classes to be implemented by the new class
     * @return The constructed BeanInfo
     */
    @NotNull public BeanInfo copyProperties(@NotNull String newClassName, @NotNull Class<?> newSuperClass, Class<?>... newInterfaces) {
        return copyProperties(newClassName, newSuperClass, Arrays.asList(newInterfaces));
    }
}
