package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.jetbrains.annotations.Nullable;

/**
 * A property handler to store/retrieve Java String values as parsed LDAP DN
 * values.  The actual <code>javax.naming.ldap.LdapName</code> class is
 * returned by the {@link #attrib2Property} method.
 */
public final class LdapNamePropertyHandler
    extends MultiValuedAttribHandler {

    protected Object attrib2Property(@Nullable final Object obj)
        throws JNDIBeanStoreException {

        if (obj == null) {
            return null;
        }
        try {
            return new LdapName(obj.toString());
        } catch (InvalidNameException e) {
            // An unparsable DN is logged and becomes null instead of failing the whole read;
            // getPropertyValue adds that null to its list.
            logger.info(String.format("Invalid LDAP DN value: '%s'", obj));
            return null;
        }
    }


    protected Object property2Attrib(@Nullable final Object prop)
        throws JNDIBeanStoreException {

        // Written back as text; reading parses it into an LdapName again.
        return StringUtil.objectToString(prop);
    }
}
