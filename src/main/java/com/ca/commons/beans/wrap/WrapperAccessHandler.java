/*
 * Receives each property get and set made on a wrapper and builds an InterceptorContext for it. It
 * looks up the property's type on the wrapped bean and hands the context to the factory's
 * filterGet or filterSet, with plain properties using index -1. It also owns the per-interceptor
 * storage for its wrapper. initBean must run before any property access, as wrap ensures.
 */
package com.ca.commons.beans.wrap;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.beans.PropertyName;
import com.ca.commons.dynclass.PropertyAccessHandler;
import com.ca.commons.util.Util;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Internal class used to handle bean property access to wrapped beans
 */
public final class WrapperAccessHandler implements PropertyAccessHandler {
  private Object bean;
  /**
   * Holds one storage per interceptor, created on first request and kept as long as this handler.
   */
  private final Map<PropertyValueInterceptor, InterceptorStorage> storage =
      new HashMap<PropertyValueInterceptor, InterceptorStorage>(5);
  private BeanWrapperFactory factory;
  private BeanPropertyMap beanPropMap;

  void initBean(@NotNull BeanWrapperFactory factory, @NotNull Object bean) {
    this.bean = bean;
    this.factory = factory;
    try {
      this.beanPropMap = BeanPropertyMap.getInstance(bean.getClass());
    } catch (IntrospectionException e) {
      // A bean class that cannot be introspected is rejected here, so wrap fails before returning
      // the wrapper.
      throw new IllegalArgumentException("Object is not a valid bean", e);
    }
  }

  InterceptorStorage getStorage(PropertyValueInterceptor interceptor) {
    InterceptorStorage is = storage.get(interceptor);
    if (is == null) {
      is = new InterceptorStorage();
      storage.put(interceptor, is);
    }
    return is;
  }
  @Nullable
  public Object getIndexedProperty(@NotNull Object proxy, @NotNull String propertyName, int propertyIndex) {
    // The context starts with a null value and the terminal interceptor fills it. If that read
    // fails, the result is whatever later interceptors set, or null.
    InterceptorContext context = new InterceptorContext(bean, proxy, propertyName, propertyIndex, null);
    PropertyName.Component nameComponent = new PropertyName.Component(propertyName, propertyIndex);
    // The type comes from the wrapped bean's class and selects the per-type interceptors.
    Class<?> propType = beanPropMap.getPropertyType(nameComponent);
    BeanWrapperFactory.LOGGER.finer("Calling filterGet for class " + bean.getClass().getName() + ", prop name = "
        + nameComponent + ", prop type = " + propType);
    factory.filterGet(propType, context);
    BeanWrapperFactory.LOGGER.finer("filterGet returned " + context.getValue() + ", class = "
        + Util.getClassName(context.getValue()));
    return context.getValue();
  }

  @Nullable
  public Object getProperty(@NotNull Object proxy, @NotNull String propertyName) {
    return getIndexedProperty(proxy, propertyName, -1);
  }

  public void setIndexedProperty(@NotNull Object proxy, @NotNull String propertyName, int propertyIndex, @Nullable Object value) {
    InterceptorContext context = new InterceptorContext(bean, proxy, propertyName, propertyIndex, value);
    PropertyName.Component nameComponent = new PropertyName.Component(propertyName, propertyIndex);
    Class<?> propType = beanPropMap.getPropertyType(nameComponent);
    BeanWrapperFactory.LOGGER.finer("Calling filterSet for class " + bean.getClass().getName() + ", prop name = "
        + nameComponent + ", prop type = " + propType);
    // Nothing is returned, so a set aborted by an interceptor is silently not applied to the bean.
    factory.filterSet(propType, context);
  }

  public void setProperty(@NotNull Object proxy, @NotNull String propertyName, @Nullable Object value) {
    setIndexedProperty(proxy, propertyName, -1, value);
  }

}
