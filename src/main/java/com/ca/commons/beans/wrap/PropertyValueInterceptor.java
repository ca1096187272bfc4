package com.ca.commons.beans.wrap;

/**
 * This interface is implemented by classes that must processed when getting or
 * setting a property value. This interface allows the property value to be
 * changed in some way - for example, converting a {@link
 * java.util.Calendar} to a {@link java.util.Date} when a client is setting the
 * property value. It is also possible to prevent the set from continuing.
 * <p>
 * In order to store context information in the get or set context, use the
 * interceptor storage, which can be retrieved as follows:
 * <p/>
 * <pre>
 *   InterceptorStorage storage = context.getStorage()
 * </pre>
 */
public interface PropertyValueInterceptor {
  /**
   * Called when the property value is set via a setter method. The context,
   * which represents the bean being changed, as well as the property name and
   * value being set
   *
   * @param context the context for the set operation.
   */
  void set(InterceptorContext context);

  /**
   * Called when the property value is retrieved via a getter method.
   *
   * @param context the context for the get operation.
   */
  void get(InterceptorContext context);
}
