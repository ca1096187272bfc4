package com.ca.commons.beans.wrap;

import com.ca.commons.text.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import javax.mail.internet.InternetAddress;

/**
 * This class transforms a String to an object instance using a constructor
 * that takes a string as its argument.
 *
 */
public final class StringInterceptor implements PropertyValueInterceptor {
  /**
   * Creates an interceptor for String values
   * @return a StringInterceptor configured to call the String constructor
   */
  public static PropertyValueInterceptor getStringInterceptor() {
    return new StringInterceptor(String.class);
  }

  /**
   * Creates an interceptor for URI values
   * @return a StringInterceptor configured to call the URI constructor
   */
  public static PropertyValueInterceptor getURIInterceptor() {
    return new StringInterceptor(URI.class);
  }

  /**
   * Creates an interceptor for InternetAddress values
   * @return a StringInterceptor configured to call the InternetAddress constructor
   */
  public static PropertyValueInterceptor getInternetAddressInterceptor() {
    return new StringInterceptor(InternetAddress.class);
  }

  private final Class objClass;

  /**
   * Creates an instance with an object class
   *
   * @param objClass the class to pass for the creation operation.
   */
  private StringInterceptor(Class objClass) {
    this.objClass = objClass;
  }

  public final void set(InterceptorContext context) {
    String s = (String) context.getValue();
    // Empty input becomes null rather than reaching the constructor. Since get turns null back
    // into "", empty and null round-trip to each other.
    if (StringUtil.isStringEmpty(s)) {
      context.setValue(null);
      return;
    }
    try {
      Class[] paramTypes = new Class[]{String.class};
      Object[] params = new Object[]{s};
      // objClass must have a public constructor taking one String, or NoSuchMethodException is
      // thrown.
      Constructor ctor = objClass.getConstructor(paramTypes);
      context.setValue(ctor.newInstance(params));
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      // The constructor's own exception, such as URISyntaxException for a malformed URI, becomes
      // the cause.
      throw new RuntimeException(e.getCause());
    }
  }

  /* ===========================================================================
    FUNCTION: PropertyValueInterceptor::get

    INPUTS:
        context -   Context for the get operation.

    RESULT:
        Converts the value into a String, or an empty String if it is null.
    ======================================================================== */
  public final void get(InterceptorContext context) {
    Object value = context.getValue();
    context.setValue(value == null ? "" : value.toString());
  }

}
