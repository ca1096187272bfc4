package com.ca.commons.dynclass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A more specialized AccessHandler for use with property names and property values.
 * This is used to provide a hook-based system for custom handling of property names
 * and values.
 */
public interface PropertyAccessHandler {

    /**
     * Retrieves the value corresponding to propertyName.
     *
     * @param readOnly the object whose value is being retrieved
     * @param propertyName the name of the property
     * @return a value corresponding to the property in question.
     */
    @Nullable Object getProperty(@NotNull Object readOnly, @NotNull String propertyName);

    /**
     * Retrieves the value corresponding to the indexed propertyName.  For example, if you're looking
     * for x#4, you might set propertyName to "x" and index to 4.
     *
     * @param readOnly the object whose value is being retrieved
     * @param propertyName the name of the property
     * @param index the index for the property, like [0] or [7]
     * @return a value corresponding to the property in question.
     */
    @Nullable Object getIndexedProperty(@NotNull Object readOnly, @NotNull String propertyName, int index);

    /**
     * Sets the value corresponding to propertyName to newValue
     * @param object the object whose property is being set
     * @param propertyName the name of the property
     * @param newValue the new value to set
     */
    void setProperty(@NotNull Object object, @NotNull String propertyName, @Nullable Object newValue);

    /**
     * Sets the value corresponding to indexed property propertyName[index] to newValue.
     * This is suitable for setting values for arrays and other multi-valued properties.
     *
     * @param object the object whose property is being set
     * @param propertyName the name of the property
     * @param index the index in an array, or whatever value corresponds to an array
     * @param newValue the new value to set
     */
    void setIndexedProperty(@NotNull Object object, @NotNull String propertyName, int index, @Nullable Object newValue);

}
