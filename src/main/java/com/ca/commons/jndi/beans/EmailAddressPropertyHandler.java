/*
 * Converts an email address property to and from a single attribute value, using JavaMail's
 * InternetAddress to parse the text when reading. A null attribute value reads as null, and a null
 * property writes as a one-element list that holds null. Text that InternetAddress rejects raises
 * a JNDIBeanStoreException wrapping the AddressException.
 */
package com.ca.commons.jndi.beans;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public final class EmailAddressPropertyHandler implements JNDIBeanPropertyHandler {
    public void init(Properties props) {
        // doesn't do anything
    }

    public Object getPropertyValue(Attribute[] attr) throws NamingException, JNDIBeanStoreException {
        if (attr == null || attr.length != 1) {
            throw new JNDIBeanStoreException("Email address properties require exactly 1 attribute");
        }

        try {
            return (attr[0].get() == null) ? null : new InternetAddress(attr[0].get().toString());
        } catch (AddressException excep) {
            throw new JNDIBeanStoreException("Invalid email address", excep);
        }
    }

    /**
     * Any javax.mail.Address subtype is accepted and written as its toString form; other types are
     * rejected.
     */
    public List getAttributeValues(Object value) throws JNDIBeanStoreException {
        if (value == null) {
            return Collections.singletonList(null);
        } else if (!(value instanceof Address)) {
            throw new JNDIBeanStoreException("Property value must be an email address");
        } else {
            return Collections.singletonList(value.toString());
        }
    }
}
