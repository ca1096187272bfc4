/*
 * Builds wrapper objects for beans: wrap generates a wrapper class through a dynamic class loader,
 * and WrapperAccessHandler sends each property get or set on the wrapper to filterGet or filterSet
 * here. Those methods run three interceptor chains held by this factory: the pre list, the
 * per-type lists and the post list. A get runs them forward and a set runs them backward, and
 * either stops as soon as an interceptor aborts the context. A terminal interceptor at the start
 * of the pre list does the real read or write on the wrapped bean.
 */
package com.ca.commons.beans.wrap;

import com.ca.commons.beans.BeanUtil;
import com.ca.commons.dynclass.AccessHandlerBeanClassGenerator;
import com.ca.commons.dynclass.BeanInfo;
import com.ca.commons.dynclass.DynamicBeanClassLoader;
import com.ca.commons.logging.LogUtil;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * This class allows properties of a bean to be wrapped by a
 * {@link PropertyValueInterceptor} that intercepts all get/set calls to bean
 * properties. This allows a filtered version of the bean to be returned.
 * <p/> To create a filtered bean, call {@link #wrap(Object)} on the factory,
 * passing in the bean to filter. The returned {@link Object} is the filtered
 * version.
 */
public final class BeanWrapperFactory {
  public static final Logger LOGGER = LogUtil.getLogger(BeanWrapperFactory.class
      .getName());
  /**
   * The constructor seeds this list with TERMINAL_INTERCEPTOR at index 0. On a get it runs before
   * every other interceptor, and on a set, which walks the lists backwards, it runs after all of
   * them.
   */
  private List<PropertyValueInterceptor> preInterceptors =
      new ArrayList<PropertyValueInterceptor>(10);
  private List<PropertyValueInterceptor> postInterceptors =
      new ArrayList<PropertyValueInterceptor>(10);
  /**
   * Interceptors are keyed by exact property type, because Class keys compare by identity. An
   * interceptor registered for a supertype is not found for a property declared with a subtype.
   */
  private Map<Class<?>, List<PropertyValueInterceptor>> interceptorTypeMap =
      new HashMap<Class<?>, List<PropertyValueInterceptor>>(15);

  /**
   * Reads or writes the real bean property. Failures are logged rather than thrown, so a failed
   * get leaves the context value as it was, which is null for a fresh get.
   */
  private static final PropertyValueInterceptor TERMINAL_INTERCEPTOR =
      new PropertyValueInterceptor() {
        public void set(InterceptorContext context) {
          try {
            if (context.isIndexed()) {
              BeanUtil.setProperty(context.bean, context.propertyName,
                  context.propertyIndex,
                  context.getValue());
            } else {
              BeanUtil.setProperty(context.bean, context.propertyName,
                  context.getValue());
            }
          } catch (IntrospectionException e) {
            LOGGER.log(Level.SEVERE, "Could not set property "
                + context.propertyName, e);
          } catch (IllegalAccessException e) {
            LOGGER.log(Level.SEVERE, "Could not set property "
                + context.propertyName, e);
          } catch (InvocationTargetException e) {
            LOGGER.log(Level.SEVERE, "Could not set property "
                + context.propertyName, e.getCause());
          }
        }

        public void get(InterceptorContext context) {
          try {
            if (context.isIndexed()) {
              context.setValue(
                  BeanUtil.getProperty(context.bean, context.propertyName,
                      context.propertyIndex));
            } else {
              context.setValue(
                  BeanUtil.getProperty(context.bean, context.propertyName));
            }
          } catch (IntrospectionException e) {
            LOGGER.log(Level.SEVERE, "Could not get property "
                + context.propertyName, e);
          } catch (IllegalAccessException e) {
            LOGGER.log(Level.SEVERE, "Could not get property "
                + context.propertyName, e);
          } catch (InvocationTargetException e) {
            LOGGER.log(Level.SEVERE, "Could not get property '"
                + context.propertyName + '\'', e.getCause());
          }
        }
      };

  /**
   * This field is static, so every factory shares the one generator that builds wrapper classes
   * whose property calls go to WrapperAccessHandler.
   */
  private static final AccessHandlerBeanClassGenerator<WrapperAccessHandler>
      beanClassGen =
      new AccessHandlerBeanClassGenerator<WrapperAccessHandler>(
          WrapperAccessHandler.class, true);
  private final DynamicBeanClassLoader dynClassLoader;

  public BeanWrapperFactory() {
    this(new DynamicBeanClassLoader(BeanWrapperFactory.class.getClassLoader()));
  }

  public BeanWrapperFactory(@NotNull DynamicBeanClassLoader dynClassLoader) {
    preInterceptors.add(TERMINAL_INTERCEPTOR);
    this.dynClassLoader = dynClassLoader;
  }

  @NotNull
  public Object wrap(@NotNull Object bean) throws IntrospectionException {
    // For a bean of class a.b.Person the wrapper class is named a.b.PersonWrapped, so there is one
    // name per bean class.
    String generatedClassName = bean.getClass().getName() + "Wrapped";
    // The class is registered just before it is loaded. For that reason the checked exceptions
    // below are turned into AssertionError.
    dynClassLoader.registerBean(beanClassGen,
        BeanInfo.newInstance(generatedClassName, bean.getClass()));
    try {
      Class<?> wrapperClass = dynClassLoader.loadClass(generatedClassName);
      Object proxy = wrapperClass.newInstance();
      WrapperAccessHandler handler = beanClassGen.getAccessHandler(proxy);
      // The handler keeps this factory rather than a copy of its lists, so interceptors added
      // after wrapping still apply to existing wrappers.
      handler.initBean(this, bean);
      return proxy;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(
          "Can't happen because we just registered the bean");
    } catch (IllegalAccessException e) {
      throw new AssertionError("Wrapper bean classes should always be accessible");
    } catch (InstantiationException e) {
      throw new AssertionError("Wrapper bean class instantiation should always work");
    }
  }

  public void addPreValueInterceptor(PropertyValueInterceptor interceptor) {
    preInterceptors.add(interceptor);
  }

  public void addPostValueInterceptor(PropertyValueInterceptor interceptor) {
    postInterceptors.add(interceptor);
  }

  /**
   * The list for a type is created on first use. Duplicates are not filtered, so adding the same
   * interceptor twice makes it run twice.
   */
  public void addPropertyValueInterceptor(Class<?> propType,
                                          PropertyValueInterceptor interceptor) {
    List<PropertyValueInterceptor> typeInterceptors =
        interceptorTypeMap.get(propType);
    if (typeInterceptors == null) {
      typeInterceptors = new ArrayList<PropertyValueInterceptor>(4);
      interceptorTypeMap.put(propType, typeInterceptors);
    }
    typeInterceptors.add(interceptor);
  }

  /**
   * Runs the post, type and pre lists in that order, each from last to first, so the terminal
   * interceptor writes last. Example: pre = [T, A] and post = [B] give a set order of B, A, T. An
   * abort skips the rest, including the write.
   */
  void filterSet(Class<?> propType, InterceptorContext context) {
    if (!callSetInterceptors(postInterceptors, context)) return;
    List<PropertyValueInterceptor> typeInterceptors =
        interceptorTypeMap.get(propType);
    if (typeInterceptors != null) {
      if (!callSetInterceptors(typeInterceptors, context)) return;
    }

    callSetInterceptors(preInterceptors, context);
  }

  /**
   * Runs the pre, type and post lists in that order, each from first to last. Example: pre = [T,
   * A] and post = [B] give a get order of T, A, B. An abort returns whatever value the context
   * holds at that moment.
   */
  void filterGet(Class<?> propType, InterceptorContext context) {
    if (!callGetInterceptors(preInterceptors, context)) return;
    List<PropertyValueInterceptor> typeInterceptors =
        interceptorTypeMap.get(propType);
    if (typeInterceptors != null) {
      if (!callGetInterceptors(typeInterceptors, context)) return;
    }
    callGetInterceptors(postInterceptors, context);
  }

  /**
   * Runs only the type interceptors for propType, in get or set order, without the terminal
   * interceptor. An abort stops the list, but nothing reports it to the caller.
   */
  public void callInterceptors(Class<?> propType, InterceptorContext ctx,
                               boolean set) {
    List<PropertyValueInterceptor> typeInterceptors =
        interceptorTypeMap.get(propType);
    if (typeInterceptors != null) {
      if (set)
        callSetInterceptors(typeInterceptors, ctx);
      else
        callGetInterceptors(typeInterceptors, ctx);
    }
  }

  private static boolean callGetInterceptors(
      List<PropertyValueInterceptor> interceptors, InterceptorContext context) {
    for (PropertyValueInterceptor interceptor : interceptors) {
      if (!callInterceptor(interceptor, context, false)) return false;
    }
    return true;
  }

  private static boolean callSetInterceptors(
      List<PropertyValueInterceptor> interceptors, InterceptorContext context) {
    ListIterator<PropertyValueInterceptor> iter =
        interceptors.listIterator(interceptors.size());
    while (iter.hasPrevious()) {
      if (!callInterceptor(iter.previous(), context, true)) return false;
    }
    return true;
  }

  private static boolean callInterceptor(PropertyValueInterceptor interceptor,
                                         InterceptorContext context,
                                         boolean set) {
    LOGGER.finest("Calling interceptor " + interceptor + ", set = " + set);
    // Recording the interceptor lets context.getStorage find this interceptor's storage. It also
    // moves the interceptor called before it into the context's previous list, which setOnBean
    // uses.
    context.setCurrentInterceptor(interceptor);
    if (set)
      interceptor.set(context);
    else
      interceptor.get(context);
    // The flag stays set for the rest of this context's life. The false result is what stops the
    // remaining chains.
    if (context.isAborted()) {
      LOGGER.finest("Interceptor " + interceptor + " aborted, set = " + set);
      return false;
    }
    return true;
  }

  /**
   * Finds the access handler behind a wrapper made by wrap and returns the storage it keeps for
   * this interceptor, which is created on first request.
   */
  public static InterceptorStorage getStorage(Object beanWrapper,
                                              PropertyValueInterceptor interceptor) {
    WrapperAccessHandler handler =
        AccessHandlerBeanClassGenerator.getAccessHandler(beanWrapper,
            WrapperAccessHandler.class);
    return handler.getStorage(interceptor);
  }
}
