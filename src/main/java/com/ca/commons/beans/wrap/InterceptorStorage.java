/*
 * Scratch storage for one interceptor on one wrapper, kept in two maps. Arbitrary keys hold the
 * interceptor's own state and property-name keys hold per-property values, and clear empties both
 * maps.
 */
package com.ca.commons.beans.wrap;

import java.util.HashMap;
import java.util.Map;

/**
 * Storage (or scratch pad) for {@link PropertyValueInterceptor} to use during get or set property
 * operations
 */
public final class InterceptorStorage {
  private final Map<Object, Object> values = new HashMap<Object, Object>(20);
  private final Map<String, Object> propValues = new HashMap<String, Object>(20);

  public void put(Object key, Object value) {
    values.put(key, value);
  }

  public Object get(Object key) {
    return values.get(key);
  }

  public void remove(Object key) {
    values.remove(key);
  }

  public boolean containsKey(Object key) {
    return values.containsKey(key);
  }

  public void clear() {
    values.clear();
    propValues.clear();
  }

  public void putPropertyValue(String propName, Object value) {
    propValues.put(propName, value);
  }

  public Object getPropertyValue(String propName) {
    return propValues.get(propName);
  }

  public void removePropertyValue(String propName) {
    propValues.remove(propName);
  }

  public boolean containsPropertyValue(String propName) {
    return propValues.containsKey(propName);
  }

  /**
   * Returns the live map, so removing entries through its iterator, as LatchedInterceptor.release
   * does, changes this storage.
   */
  public Map<String, Object> getPropertyValues() {
    return propValues;
  }
}
