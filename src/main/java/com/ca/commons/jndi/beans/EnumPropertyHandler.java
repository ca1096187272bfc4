package com.ca.commons.jndi.beans;

import java.util.HashMap;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * Maps attribute values to property values and back, using the
 * configured properties as the mapping table.  Unmapped values pass
 * through unchanged; a property mapped to an empty string has no
 * attribute value.
 */
public class EnumPropertyHandler extends MultiValuedAttribHandler {
    private HashMap<String, String> propToAttrMap = new HashMap<String, String>();
    private HashMap<String, String> attrToPropMap = new HashMap<String, String>();

    @Override
    public void init(Properties props) throws JNDIBeanStoreConfigException {
        // Each config entry maps property name to attribute value both ways. If two names share a
        // value, the reverse map keeps whichever comes last in keySet order, which is unspecified.
        for (Object key : props.keySet()) {
            propToAttrMap.put((String) key, props.getProperty((String) key));
            attrToPropMap.put(props.getProperty((String) key), (String) key);
        }
    }

    @Override
    protected Object attrib2Property(Object attrValue) throws JNDIBeanStoreException {
        // E.g. with {"high"="H"}, attribute "H" reads as "high" and "X" passes through as "X".
        String mappedVal = attrToPropMap.get(attrValue);
        return mappedVal != null ? mappedVal : attrValue;
    }

    @Override
    @Nullable
    protected Object property2Attrib(Object propValue) throws JNDIBeanStoreException {
        String mappedVal = propToAttrMap.get(propValue);
        // E.g. with {"high"="H", "none"=""}: "high" -> "H", "none" -> null, "low" -> "low".
        if("".equals(mappedVal)) {
            return null;
        }
        return mappedVal != null ? mappedVal : propValue;
    }
}
