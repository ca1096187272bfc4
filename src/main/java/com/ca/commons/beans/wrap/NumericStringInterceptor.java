package com.ca.commons.beans.wrap;

/**
 * This class converts a numeric String getter/setter property to a Number (property value)
 */
public abstract class NumericStringInterceptor implements PropertyValueInterceptor {
  public static NumericStringInterceptor createIntegerFilter() {
    return new IntegerInterceptor();
  }

  public static NumericStringInterceptor createShortFilter() {
    return new ShortInterceptor();
  }

  protected int radix = 10;

  public final void setRadix(int radix) {
    this.radix = radix;
  }

  public final int getRadix() {
    return radix;
  }

  public final void set(InterceptorContext context) {
    // A null, non-numeric or out-of-range string throws NumberFormatException, for example "40000"
    // for a short. With radix 16, "ff" gives 255. A non-String value throws ClassCastException.
    context.setValue(getNumber((String) context.getValue()));
  }

  public final void get(InterceptorContext context) {
    Object value = context.getValue();
    assert value instanceof Number;
    // Printed in the radix set parses with. A null value throws NullPointerException here.
    context.setValue(Long.toString(((Number) value).longValue(), radix));
  }

  abstract Object getNumber(String s);

  private static final class IntegerInterceptor extends NumericStringInterceptor {
    Object getNumber(String s) {
      return Integer.valueOf(s, radix);
    }
  }

  private static final class ShortInterceptor extends NumericStringInterceptor {
    Object getNumber(String s) {
      return Short.valueOf(s, radix);
    }
  }
}
