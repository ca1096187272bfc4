package com.ca.commons.jndi.beans;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.jetbrains.annotations.Nullable;

/**
 * Default handler: every value of every attribute becomes one list element, unchanged unless a
 * subclass overrides attrib2Property or property2Attrib.
 */
public class MultiValuedAttribHandler implements JNDIBeanPropertyHandler {

    public void init(Properties props) throws JNDIBeanStoreConfigException {
    }

    /**
     * Takes an array of attributes and returns a list of objects to
     * be installed in the corresponding property.  As this is a
     * multi-valued attribute handler, it retrieves all values of
     * all attributes and stores them.  It turns the entire array
     * of attributes into a list of values.
     *
     * @param attr JNDI Attribute objects
     *
     * @return a list containing, in sequence, all the values of all
     *         attributes in the array.
     *
     * @throws NamingException if the attribute value can't be read
     */

    public Object getPropertyValue(final Attribute[] attr)
        throws NamingException {

        // LinkedList keeps values in attribute order, then in value order within each attribute.
        final Collection<Object> result = new LinkedList<Object>();

        for (Attribute anAttr : attr) {

            // A missing attribute still takes one null slot, so [null, {a, b}] gives [null, a, b].
            if (anAttr == null) {
                result.add(null);
            } else {
                final NamingEnumeration<?> enumeration = anAttr.getAll();
                try {
                    while (enumeration.hasMore()) {
                        final Object o = enumeration.next();
                        // Null values inside an attribute are dropped rather than converted.
                        if (o != null) {
                            result.add(attrib2Property(o));
                        }
                    }
                } finally {
                    // Closed even when attrib2Property throws.
                    enumeration.close();
                }
            }
        }

        // An empty array gives an empty list, never null.
        return result;
    }

    /**
     * Takes a bean property value and converts it to a list of
     * attribute values which it returns.
     *
     * @param value property value object; may be null to clear
     *              the attribute
     *
     * @return list with a single element: the converted value, or a
     *         collection of converted values if <code>value</code> is a
     *         <code>Collection</code>
     *
     * @throws JNDIBeanStoreException if the value can't be processed
     */

    public List<?> getAttributeValues(final Object value)
        throws JNDIBeanStoreException {
        List<?> result;
        if (value instanceof Collection) {
            final Collection<Object> c = new LinkedList<Object>();
            final Collection valueCollection = (Collection) value;
            final Iterator itor = valueCollection.iterator();
            while (itor.hasNext()) {
                c.add(property2Attrib(itor.next()));
            }
            // Always a one-element list; for a collection that element is itself the list of
            // converted values, so {1, 2} gives [[1, 2]].
            result = Collections.singletonList(c);
        } else {
            // A null value yields a list holding property2Attrib(null), which is [null] for this
            // class.
            result = Collections.singletonList(property2Attrib(value));
        }
        return result;
    }

    /**
     * Converts a JNDI <code>Attribute</code> value to a bean property value.
     * Called from {@link #getPropertyValue} for each non-null value.
     *
     * @param attrValue JNDI <code>Attribute</code> value object; may be null
     *
     * @return object that's installed in the bean property; may be null
     *         (i.e. an un-transformed form of the property name-value)
     *
     * @throws JNDIBeanStoreException if the transformation fails
     *
     * @see #getPropertyValue for handler-specific documentation
     */
    @Nullable
    protected Object attrib2Property(@Nullable final Object attrValue)
        throws JNDIBeanStoreException {
        // Default handler returns the value unchanged
        return attrValue;
    }


    /**
     * Converts a bean property value to a JNDI <code>Attribute</code> value.
     *
     * @param propValue bean property's value to be stored as an attribute
     *                  value; may be null
     *
     * @return converted object to be passed to JNDI directory as an attribute
     *         value; may be null
     *
     * @throws JNDIBeanStoreException if the transformation fails
     *
     * @see #getAttributeValues(Object) for handler-specific documentation
     */
    @Nullable
    protected Object property2Attrib(@Nullable final Object propValue)
        throws JNDIBeanStoreException {
        // Default handler returns the value unchanged
        return propValue;
    }
}
