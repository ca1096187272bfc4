/*
 * Wraps each raw attribute value as a DataModelBinaryValue typed application/octet-stream, and
 * unwraps it with getValue when writing back.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.datamodel.DataModelBinaryValue;

import org.jetbrains.annotations.Nullable;

public final class DataModelBinaryPropertyHandler extends MultiValuedAttribHandler {
    @Override
    protected Object attrib2Property(@Nullable Object attrValue) {
        // An attribute value that is not a byte[] fails this cast with ClassCastException.
        return new DataModelBinaryValue("application/octet-stream", (byte[]) attrValue);
    }

    @Override
    protected Object property2Attrib(@Nullable Object propValue) {
        return ((DataModelBinaryValue) propValue).getValue();
    }
}
