package com.ca.commons.beans.wrap;

import com.ca.commons.beans.BeanUtil;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Context passed to {@link PropertyValueInterceptor} instances that allows them to specify whether to abort
 * further processing, change the property value being used, and so on.
 */
public final class InterceptorContext implements Cloneable {
  public final Object bean;
  public final Object wrapper;
  public final String propertyName;
  public final int propertyIndex;
  private Object value;
  private PropertyValueInterceptor currentInterceptor;
  private boolean abort = false;
  /**
   * Interceptors run before the current one, in call order; setOnBean replays set on them.
   */
  private final Collection<PropertyValueInterceptor> previous = new LinkedList<PropertyValueInterceptor>();

  /**
   * The copy is shallow: it shares the previous list and keeps the same current interceptor.
   */
  @Override
  public InterceptorContext clone() {
    try {
      return (InterceptorContext) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  InterceptorContext(Object bean, Object wrapper, String propName, int propertyIndex, Object value) {
    this.bean = bean;
    this.wrapper = wrapper;
    this.propertyName = propName;
    this.propertyIndex = propertyIndex;
    this.value = value;
  }

  void setCurrentInterceptor(PropertyValueInterceptor interceptor) {
    // The first call only records the interceptor; each later call moves the one before it into
    // previous.
    if (currentInterceptor != null) previous.add(currentInterceptor);
    currentInterceptor = interceptor;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public boolean containsStoredPropertyValue() {
    // Stored values are keyed by the name BeanUtil builds from the property name and index, in the
    // current interceptor's storage.
    return getStorage().containsPropertyValue(BeanUtil.getIndexedPropertyName(propertyName, propertyIndex));
  }

  public Object getStoredPropertyValue() {
    return getStorage().getPropertyValue(BeanUtil.getIndexedPropertyName(propertyName, propertyIndex));
  }

  public void putStoredPropertyValue(Object value) {
    getStorage().putPropertyValue(BeanUtil.getIndexedPropertyName(propertyName, propertyIndex), value);
  }

  public void removeStoredPropertyValue() {
    getStorage().removePropertyValue(BeanUtil.getIndexedPropertyName(propertyName, propertyIndex));
  }

  public void abort() {
    this.abort = true;
  }

  boolean isAborted() {
    return abort;
  }

  /**
   * If this method is called, then the current value is passed to the set method of every interceptor
   * that was called before the current one, using a copy of this context.
   */
  public void setOnBean() {
    // During a get, previous starts with the terminal interceptor, so its set writes the value to
    // the bean. Interceptors get the call in the order they ran, and an abort does not stop this
    // loop.
    InterceptorContext ctx = this.clone();
    for (PropertyValueInterceptor interceptor : previous) {
      ctx.currentInterceptor = interceptor;
      interceptor.set(ctx);
    }
  }

  /**
   * Returns the storage used by the current interceptor.
   *
   * @return storage that can be used by this interceptor to store information
   */
  public InterceptorStorage getStorage() {
    return BeanWrapperFactory.getStorage(wrapper, currentInterceptor);
  }

  /**
   * Used to determine if the property is indexed.
   * @return true if the property is indexed
   */
  public boolean isIndexed() {
    // -1 marks a plain, non-indexed property.
    return this.propertyIndex != -1;
  }
}
