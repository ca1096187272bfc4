/*
 * Converts a Character property to and from one attribute value, keeping only the first character
 * of the value's text when reading; null or empty text reads as null. Writing accepts only a
 * Character or null, and null becomes a one-element list that holds null.
 */
package com.ca.commons.jndi.beans;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public final class CharacterPropertyHandler implements JNDIBeanPropertyHandler {
    public void init(Properties props) {
        // no properties
    }

    public Object getPropertyValue(Attribute[] attr) throws NamingException, JNDIBeanStoreException {
        if (attr == null || attr.length != 1) {
            throw new JNDIBeanStoreException("Character properties require exactly 1 attribute");
        } else {
            if ((attr[0].get() == null) || (attr[0].get().toString().length() == 0)) {
                return null;
            } else {
                // For example, the attribute text "abc" gives 'a', and the remaining characters
                // are dropped.
                return new Character(attr[0].get().toString().charAt(0));
            }
        }
    }

    /**
     * A null property still yields a one-element list, holding null, instead of an empty list.
     */
    public List getAttributeValues(Object value) throws JNDIBeanStoreException {
        if (value != null) {
            if (value instanceof Character) {
                return Collections.singletonList(value.toString());
            } else {
                throw new JNDIBeanStoreException("Received non-Character object: " + value);
            }
        } else {
            return Collections.singletonList(null);
        }
    }

}
