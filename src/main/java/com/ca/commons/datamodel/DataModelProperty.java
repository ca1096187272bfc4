package com.ca.commons.datamodel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface to represent any property of a datamodel namespace, class, or struct.
 * Also represents metadata "properties" about the properties.
 * Inherits from <code>{@link DataModelItem}</code>.
 *
 */
public interface DataModelProperty extends DataModelItem {

    /**
     * Gets the value of this property.
     * @return the value
     */
    @NotNull
    DataModelValue getValue();

    /**
     * Sets the value of this property, validating that the value conforms to the defined type of the property.
     *
     * @param value the type-coerced value to set
     * @throws DataModelException if invalid
     */
    void setValue(@NotNull DataModelValue value) throws DataModelException;

    /**
     * Sets the value of this property, validating that the value conforms to the defined type of the property.
     *
     * If the value cannot be typed or does not conform to the property type, throws a {@link DataModelException}.
     *
     * @param rawValue the untyped raw value to set, or null to set the default value
     * @throws DataModelException if invalid
     */
    void setValue(@Nullable Object rawValue);

}
