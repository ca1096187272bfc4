/*
 * Adapts a HasProperties class to the BeanPropertyMap contract by forwarding reads and writes to
 * the bean's own property and setProperty methods instead of introspecting getters and setters.
 * PropertyName and Component arguments are turned into strings with toString and routed to the
 * String overloads, which check the bean against the stored class before casting. Existence checks
 * accept every name, and readability and writability checks accept any non-null name. Name
 * listings and descriptors come back empty, every property type is Object, and method info and
 * metadata calls throw UnsupportedOperationException.
 */
package com.ca.commons.beans;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class / bean property map is used for any bean that extends HasProperty.
 * Calls to {@link #get} direct to {@link HasProperties#property(String)};
 * calls to {@link #set} direct to {@link HasProperties#setProperty(String,Object)}.
 * These methods perform validation of the property name and the property value and throw
 * {@link IllegalArgumentException} if the property name is illegal of the property value
 * (usually null) is not legal. No validation of the property name or value is performed
 * by this class.
 * @see com.ca.commons.beans.BeanPropertyMap
 * @see HasProperties
 */
final class HasPropertiesBeanPropertyMap extends BeanPropertyMap {

    /**
     * The HasProperties class this map serves, used for the instance check, the error text and the
     * reported bean class and name.
     */
    private final Class<? extends HasProperties> cl;

    HasPropertiesBeanPropertyMap(Class<? extends HasProperties> cl) {
        this.cl = cl;
    }

    @Override
    protected String beanClassName() {
        return cl.getName();
    }

    public Object get(@NotNull PropertyName prop, @Nullable Object bean) {
        return get(prop.toString(), bean);
    }

    /**
     * A null bean yields null before any check; a bean of another class raises
     * IllegalArgumentException instead of failing in the cast. The name is passed to property as a
     * single string, so any splitting of dotted names is left to the bean.
     */
    public Object get(@NotNull String propertyName, @Nullable Object bean) {
        if (bean == null) return null;
        if (!cl.isInstance(bean)) {
            throw new IllegalArgumentException(String.format("Bean must be instance of %s", cl.getName()));
        }
        return ((HasProperties) bean).property(propertyName);
    }

    public Object get(@NotNull String propertyName, @Nullable Object bean, int index) {
        return null;
    }

    public void set(@NotNull PropertyName propertyName, @Nullable Object value, @Nullable Object bean) {
        set(propertyName.toString(), value, bean);
    }

    public boolean isSettable(@NotNull PropertyName.Component nameComponent, @Nullable Object value) {
        return isSettable(nameComponent.toString(), value);
    }

    /**
     * Every name and value is reported as settable, whatever the bean would accept.
     */
    public boolean isSettable(@NotNull String name, @Nullable Object value) {
        return true;
    }

    /**
     * Same null and class rules as get; the previous value that setProperty returns is dropped.
     */
    public void set(@NotNull String propertyName, @Nullable Object value, @Nullable Object bean) {
        if (bean == null) return;
        if (!cl.isInstance(bean)) {
            throw new IllegalArgumentException(String.format("Bean must be instance of %s", cl.getName()));
        }
        ((HasProperties) bean).setProperty(propertyName, value);
    }

    public void set(@NotNull String propertyName, @Nullable Object value, @Nullable Object bean, int index) {
        return;
    }

    /**
     * A null name is skipped quietly; otherwise this behaves exactly like set, including its
     * exception for a bean of the wrong class.
     */
    public void trySet(@Nullable String propertyName, @Nullable Object value, @Nullable Object bean) {
        if (propertyName != null) set(propertyName, value, bean);
    }

    // ----------------------------------------------------------------------

    public boolean hasProperty(@Nullable PropertyName.Component component) {
        // Every name counts as present, even null, since this map holds only the class and has no
        // instance to ask.
        return true;
    }

    public boolean hasProperty(@Nullable String propName) {
        return true;
    }

    public boolean hasProperty(@Nullable PropertyName propName) {
        return true;
    }

    public boolean isIndexed(@Nullable PropertyName.Component propName) {
        return false;
    }

    public boolean isIndexed(@Nullable String propName) {
        return false;
    }

    // ----------------------------------------------------------------------

    @NotNull
    public Set<String> getPropertyNames() {
        // All listings are empty, so BeanUtil's copy finds no source properties on such a bean and
        // copies nothing from it.
        return Collections.emptySet();
    }

    @NotNull
    public Collection<PropertyDescriptor> getDescriptions() {
        return Collections.emptySet();
    }

    @NotNull
    public Set<String> getWritablePropertyNames() {
        return Collections.emptySet();
    }

    @NotNull
    public Set<String> getReadablePropertyNames() {
        return Collections.emptySet();
    }

    public PropertyDescriptor getDescription(@NotNull PropertyName prop) {
        return getDescription(prop.toString());
    }

    /**
     * Every property is typed as Object, since no getter signature is available to inspect.
     */
    public Class<?> getPropertyType(@NotNull PropertyName.Component name) {
        return Object.class;
    }

    public PropertyDescriptor getDescription(@Nullable PropertyName.Component prop) {
        return prop == null ? null : getDescription(prop.toString());
    }

    /**
     * No descriptor exists for any name, so the PropertyName and Component overloads that delegate
     * here also yield null.
     */
    public PropertyDescriptor getDescription(@Nullable String name) {
        return null;
    }

    public boolean isReadable(@Nullable PropertyName propName) {
        return propName != null && isReadable(propName.toString());
    }

    public boolean isReadable(@Nullable PropertyName.Component propName) {
        return propName != null && isReadable(propName.toString());
    }

    /**
     * Any non-null name is readable; the PropertyName and Component overloads reach this through
     * toString after their own null check.
     */
    public boolean isReadable(@Nullable String propName) {
        return propName != null;
    }

    public boolean isWritable(@Nullable PropertyName propName) {
        return propName != null && isWritable(propName.toString());
    }

    public boolean isWritable(@Nullable PropertyName.Component propName) {
        return propName != null && isWritable(propName.toString());
    }

    public boolean isWritable(@Nullable String propName) {
        return propName != null;
    }

    @NotNull
    public MethodInfo getMethodInfo(@NotNull Method method) {
        // Method info cannot be built here, so this throws for every method passed in.
        throw new UnsupportedOperationException();
    }

    // ----------------------------------------------------------------------

    public void setPropertyMetaData(@NotNull String propName, @NotNull String dataName, @Nullable Object metadata) {
        // Metadata is not kept for these beans: each of the bean and property metadata getters and
        // setters throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public Object getPropertyMetaData(@NotNull PropertyName propName, @NotNull String dataName) {
        throw new UnsupportedOperationException();
    }

    public Object getPropertyMetaData(@Nullable PropertyName.Component prop, @NotNull String dataName) {
        throw new UnsupportedOperationException();
    }

    public Object getPropertyMetaData(@NotNull String name, @NotNull String dataName) {
        throw new UnsupportedOperationException();
    }

    public void setBeanMetaData(@NotNull String dataName, @Nullable Object metadata) {
        throw new UnsupportedOperationException();
    }

    public Object getBeanMetaData(@NotNull String dataName) {
        throw new UnsupportedOperationException();
    }

    @NotNull
    public Class<? extends HasProperties> getBeanClass() {
        // Returns the class given at construction, with its HasProperties bound kept in the return
        // type.
        return cl;
    }
}
