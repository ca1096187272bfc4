/*
 * Maps each attribute value to a ByteData property value and back, by overriding
 * MultiValuedAttribHandler's attrib2Property and property2Attrib. byte[] values are wrapped as
 * they are, and other values are turned into text and encoded with the charset from the "charset"
 * property, which defaults to UTF-8.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.util.ByteData;
import com.ca.commons.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

public final class ByteDataPropertyHandler extends MultiValuedAttribHandler {
    public static final String KEY_CHARSET = "charset";

    private String charset = "UTF-8";

    @Override
    public void init(Properties props) throws JNDIBeanStoreConfigException {
        super.init(props);
        // A missing key keeps UTF-8; an unknown charset name only shows up when a non-binary value
        // is converted, as a JNDIBeanStoreException wrapping UnsupportedEncodingException.
        charset = Util.ifNull(props.getProperty(KEY_CHARSET), charset);
    }

    @Nullable
    @Override
    protected Object attrib2Property(@Nullable Object attrValue) throws JNDIBeanStoreException {
        if (attrValue == null) {
            return null;
        } else if (byte.class.equals(attrValue.getClass().getComponentType())) {
            return ByteData.newByteData((byte[]) attrValue);
        } else {
            try {
                return ByteData.newByteData(attrValue.toString().getBytes(charset));
            } catch (UnsupportedEncodingException e) {
                throw new JNDIBeanStoreException(e);
            }
        }
    }

    @Nullable
    @Override
    protected Object property2Attrib(@Nullable Object propValue) {
        if (propValue == null) {
            return null;
        }
        else return ((ByteData) propValue).copyBytes();
    }
}
