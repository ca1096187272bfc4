/*
 * Converts a boolean bean property to and from a single directory attribute value. Reading treats
 * text accepted by StringUtil.isTrue, or equal to the configured trueString, as true, and anything
 * else, including a null value, as false. Writing gives "1" or "0" when useNumeric is set,
 * otherwise the configured true and false strings when both exist, otherwise Boolean.toString;
 * init must run first for these options to apply.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public final class BooleanPropertyHandler implements JNDIBeanPropertyHandler {
    public static final String PROP_USENUMERIC = "useNumeric";

    private boolean numeric = false;
    private String trueString, falseString;

    public void init(Properties props) {
        numeric = StringUtil.isTrue(props.getProperty(PROP_USENUMERIC, "false"));
        trueString = props.getProperty("trueString");
        falseString = props.getProperty("falseString");
    }

    /**
     * Rejects a null array or any count other than one; for example, with trueString "on", the
     * value "on" reads as true.
     */
    public Object getPropertyValue(Attribute[] attr) throws NamingException {
        if (attr == null || attr.length != 1) {
            throw new JNDIBeanStoreException("Boolean properties require exactly 1 attribute");
        }
        if (attr[0].get() != null) {
            String s = attr[0].get().toString();
            return (StringUtil.isTrue(s) || s.equals(trueString) ? Boolean.TRUE : Boolean.FALSE);
        }
        return Boolean.FALSE;
    }

    public List<?> getAttributeValues(Object value) {
        if (!(value instanceof Boolean)) {
            // Any value that is not a Boolean, including null, is first turned into one with
            // StringUtil.isTrue.
            value = StringUtil.isTrue(value);
        }
        final Boolean bool = (Boolean) value;
        final String result;
        if (numeric) {
            result = (bool ? "1" : "0");
        } else if (trueString != null && falseString != null) {
            result = (bool ? trueString : falseString);
        } else {
             result = bool.toString();
        }
        return Collections.singletonList(result);
    }
}
