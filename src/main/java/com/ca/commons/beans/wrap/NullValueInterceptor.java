/*
 * Replaces a null property value with createNewValue on get and leaves sets alone.
 */
package com.ca.commons.beans.wrap;

/**
 * This class returns a default value whenever a bean property is null.
 *
 */
public abstract class NullValueInterceptor implements PropertyValueInterceptor {
  private final boolean setOnBean;

  public NullValueInterceptor(boolean setOnBean) {
    this.setOnBean = setOnBean;
  }

  public NullValueInterceptor() {
    this(true);
  }

  public final void set(InterceptorContext context) {
  }

  public final void get(InterceptorContext context) {
    if (context.getValue() == null) {
      context.setValue(createNewValue());
      if (setOnBean) {
        // Passes the new value to the set method of each interceptor called earlier in this get,
        // including the terminal interceptor, which writes it to the bean.
        context.setOnBean();
      }
    }
  }

  protected abstract Object createNewValue();
}
