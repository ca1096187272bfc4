package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;

import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * This class converts attribute values to and from strings, optionally
 * rejecting empty strings.
 */
public final class StringPropertyHandler extends MultiValuedAttribHandler {
  /** Property name which indicates whether or not to accept empty strings. */
  public static final String PROPNAME_ACCEPTEMPTY = "acceptEmpty";

  private boolean acceptEmptyStrings = true;

  /**
   * Initializes this handler from the given properties.
   *
   * @param props the properties to configure this handler with
   * @throws JNDIBeanStoreConfigException if there was a problem with the mapping or one of the elements of the mapping (e.g. mapping names)
   */
  @Override
  public void init(Properties props) throws JNDIBeanStoreConfigException {
    super.init(props);

    // When the property is absent it defaults to "yes", so empty strings are accepted unless
    // configured otherwise.
    acceptEmptyStrings = StringUtil.isTrue(props.getProperty(PROPNAME_ACCEPTEMPTY, "yes"));
  }

  @Override
  protected Object attrib2Property(Object attrValue) {
    // A null value would throw here. Any other object becomes its string form.
    return attrValue.toString();
  }

  @Nullable
  @Override
  protected Object property2Attrib(Object propValue) {
    String s = propValue.toString();

    // When empty strings are rejected, an empty value becomes a null attribute value instead of
    // "".
    if (!acceptEmptyStrings && StringUtil.isStringEmpty(s)) {
      return null;
    }

    return s;
  }
}
