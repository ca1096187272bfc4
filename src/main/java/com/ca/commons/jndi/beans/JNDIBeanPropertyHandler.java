package com.ca.commons.jndi.beans;

import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.jetbrains.annotations.Nullable;

/**
 * Two-way conversion between JNDI attributes and one bean property; init receives the handler's
 * configuration properties.
 */
public interface JNDIBeanPropertyHandler {

    /**
     * An interface field, so it is implicitly public static final and shared by every implementing
     * handler; LdapNamePropertyHandler logs through it.
     */
    static final Logger logger =
        Logger.getLogger(JNDIBeanPropertyHandler.class.getName());

    /**
     * Initialise the handler.  All configuration parameters for the handler
     * are passed into this method as a Java <code>Properties</code> object.
     *
     * @param props property definitions in Java 'key=value' format
     *
     * @throws JNDIBeanStoreConfigException
     *          if a configuration error is detected
     */
    void init(final Properties props) throws JNDIBeanStoreConfigException;

    /**
     * Converts JNDI <code>Attribute</code>s to a bean property value.
     *
     * @param a JNDI <code>Attribute</code> objects; elements may be null
     *
     * @return object that's installed in the bean property; may be null
     *
     * @throws NamingException if an attribute value can't be read
     */

    @Nullable
    Object getPropertyValue(final Attribute[] a) throws NamingException;

    /**
     * Converts a bean property value to a list of JNDI <code>Attribute</code>
     * values.  If the property holds a single-valued (i.e. not a
     * <code>Collection</code> object), the returned list must contain a
     * single value.  If it is a multi-valued attribute, return the attributes'
     * values in the same order as the collection elements.
     *
     * @param a bean property value; may be null
     *
     * @return list of attribute values
     *
     * @throws JNDIBeanStoreException if the transformation fails
     */

    List<?> getAttributeValues(final Object a) throws JNDIBeanStoreException;
}
