package com.ca.commons.jndi.beans;

import com.ca.commons.logging.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Converts from a JNDI single-value attribute to Java URIs
 */
public final class URIPropertyHandler implements JNDIBeanPropertyHandler
{
  /** Logger */
  public static final Logger logger = LogUtil.getLogger(URIPropertyHandler.class.getName());

  /** Do nothing. */
  public void init(Properties props) {}

  /** Return a URI for a single-value attribute */
  public Object getPropertyValue(Attribute[] attr) throws NamingException, JNDIBeanStoreException
  {
    // Fail if we support only 1 value here & we've got 0 or 2 or more
    if (attr == null || attr.length != 1)
      throw new JNDIBeanStoreException("URL properties require exactly 1 attribute");

    // An attribute that is present but has a null value maps to a null property, not a URI.
    if (attr[0].get() == null) return null;

    try {
      return new URI(attr[0].get().toString());
    } catch (URISyntaxException e) {
      logger.severe("Error parsing URI: " + e.getMessage());
      // The parse error is logged, then wrapped, and no partial value is returned.
      throw new JNDIBeanStoreException(e);
    }
  }

  /**
   * Converts a URI to its single string attribute value.
   * @param value the URI, or null
   * @return a single-element list with the URI string, or with null if value is null
   * @throws JNDIBeanStoreException if the passed-in non-null object is not a URI.
   */
  public List getAttributeValues(Object value) throws JNDIBeanStoreException
  {
    // Null maps to a one-element list holding null, not to an empty list, so the result always has
    // exactly one value.
    if (value == null) return Collections.singletonList(null);

    if (!(value instanceof URI))
      throw new JNDIBeanStoreException("Received non-URI object: " + value);

    // The cast to Object makes the list's element type Object, not String.
    return Collections.singletonList((Object)((URI)value).toString());
  }

}
