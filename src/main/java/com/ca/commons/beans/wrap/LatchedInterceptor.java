/*
 * Holds back property writes. While a wrapper is not being released, each set is stored in this
 * interceptor's storage for that wrapper and then aborted, and each get returns the stored value
 * in place of the bean's. release replays the stored values through the wrapper onto the bean and
 * then releases every associated wrapper. reset discards stored values and associations.
 */
package com.ca.commons.beans.wrap;

import com.ca.commons.beans.BeanPropertyMap;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.util.Util;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class stores set property values and doesn't release them until requested. Subsequent get property
 * calls will return the value that is about to be set. This interceptor class uses its own storage for each
 * wrapper it runs against. Objects passed as arguments to the {@link
 * LatchedInterceptor#associateObjects(Object, Object)} are presumed to be wrappers.
 */
public final class LatchedInterceptor implements PropertyValueInterceptor {
  public static final Logger logger =
      LogUtil.getLogger(LatchedInterceptor.class.getName());
  private static final String KEY_ASSOCIATED = "associated";
  /**
   * While this key is present a release is in progress, and set and get pass values through
   * untouched.
   */
  private static final String KEY_RELEASE = "release";

  public void set(InterceptorContext context) {
    InterceptorStorage storage = context.getStorage();
    if (!storage.containsKey(KEY_RELEASE)) {
      logger.finest("Setting latched value for property " + context.propertyName
          + ", value = " + context.getValue() +
          ", class = " + Util.getClassName(context.getValue()));
      // Values are keyed by the indexed property name, so each index is latched separately. The
      // abort stops the set chain before the terminal interceptor, which runs last, can write to
      // the bean.
      context.putStoredPropertyValue(context.getValue());
      context.abort();
    }
  }

  public void get(InterceptorContext context) {
    InterceptorStorage storage = context.getStorage();
    if (!storage.containsKey(KEY_RELEASE)) {
      // On a get this always runs after the terminal interceptor, so the stored value replaces the
      // one just read from the bean.
      if (context.containsStoredPropertyValue()) {
        context.setValue(context.getStoredPropertyValue());
        logger.finest("Using latched value for get of property " + context.propertyName
            + ", value = " + context.getValue());
      }
    }
  }

  @SuppressWarnings({"unchecked"})
  public void associateObjects(Object owner, Object owned) {
    InterceptorStorage storage = BeanWrapperFactory.getStorage(owner, this);
    Collection<Object> c = (Collection<Object>) storage.get(KEY_ASSOCIATED);
    if (c == null) {
      c = new LinkedList<Object>();
      storage.put(KEY_ASSOCIATED, c);
    }
    if (!c.contains(owned)) c.add(owned);
  }
  
  @SuppressWarnings({"unchecked"})
  public void release(Object wrappedBean) {
    InterceptorStorage storage =
        BeanWrapperFactory.getStorage(wrappedBean, this);
    // The flag is set before replaying, so each set made through propMap passes the latched set
    // method and reaches the bean instead of being stored again.
    storage.put(KEY_RELEASE, Boolean.TRUE);
    try {
      BeanPropertyMap propMap = BeanPropertyMap.getInstance(
          wrappedBean.getClass());
      Iterator<Map.Entry<String, Object>>
          iter = storage.getPropertyValues().entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object>  entry = iter.next();
        logger.finest("Releasing latched property " + entry.getKey()
            + ", value class = " + Util.getClassName(entry.getValue()) +
            ", value = " + entry.getValue());
        // The property is set on the wrapper itself, so the value still goes through the factory's
        // chains. Each entry is removed only after its set succeeds, so on failure the remaining
        // values stay latched.
        propMap.set(entry.getKey(), entry.getValue(), wrappedBean);
        iter.remove();
      }
      Collection<Object> associatedObjs =
          (Collection<Object>) storage.get(KEY_ASSOCIATED);
      if (associatedObjs != null) {
        for (Object associatedObj : associatedObjs) {
          // Associated wrappers are released after the owner's own values are written.
          release(associatedObj);
        }
      }
    } catch (IllegalAccessException e) {
      logger.log(Level.SEVERE, "Could not set latched property", e);
      IllegalArgumentException e2 =
          new IllegalArgumentException("Could not set latched property");
      e2.initCause(e);
      throw e2;
    } catch (InvocationTargetException e) {
      logger.log(Level.SEVERE, "Could not set latched property", e.getCause());
      IllegalArgumentException e2 =
          new IllegalArgumentException("Could not set latched property");
      e2.initCause(e.getCause());
      throw e2;
    } catch (IntrospectionException e) {
      logger.log(Level.SEVERE, "Could not set latched property", e);
      IllegalArgumentException e2 =
          new IllegalArgumentException("Could not set latched property");
      e2.initCause(e);
      throw e2;
    } finally {
      // The flag is cleared even on failure, so later sets on this wrapper are latched again.
      storage.remove(KEY_RELEASE);
    }
  }

  public void reset(Collection<Object> beans) {
    for (Object bean : beans) {
      reset(bean);
    }
  }

  public void reset(Object bean) {
    InterceptorStorage storage =
        BeanWrapperFactory.getStorage(bean, this);
    // Drops latched values, associations and any other entries this interceptor kept for the
    // wrapper, without writing anything to the bean.
    storage.clear();
  }
}
