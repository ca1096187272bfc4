package com.ca.commons.datamodel;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base interface for all datamodel items.
 *
 */
public interface DataModelItem extends HasMetadata {

    /**
     * Separates the segments of an absolute name and of a dotted metadata name. For example, "a.b"
     * in getMetaDataProperty means metadata b of contained property a, not this item's own
     * metadata. This is the character that DataModelInvalidNameException reports as not allowed in
     * a name.
     */
    char NAME_DELIMITER = '.';

    /**
     * The full name of this item resolved from the namespace.
     *
     * @return the absolute name, never null
     */
    String getAbsoluteName();

    /**
     * The name of this item in its container namespace.
     *
     * @return the item name, never null
     */
    String getName();

    /**
     * Checks if this is a metadata property, a property of another item.
     *
     * @return a boolean indicating if this is metadata
     */
    boolean isMetadata();

    /**
     * Returns all metadata properties for this item.
     *
     * @return a (possibly empty or immutable) collection of metadata properties.
     */
    Collection<? extends DataModelProperty> getMetaDataProperties();

    /**
     * Returns a metadata property for this item.
     *
     * @param name the property name to retrieve, which may contain '.' separators to signify that it is a deep metadata value of a contained property rather than this property's metadata.
     * @return a populated object if found, otherwise null.
     * @throws DataModelItemNotFoundException if the property governed by the name is not found. Note this is not the case if a metadata property is not found.
     */
    @Nullable
    DataModelProperty getMetaDataProperty(String name) throws DataModelException;

    /**
     * Gets the container datamodel item that holds this item.
     * Structs, classes and namespaces can contain properties.
     * Enums do not belong to a container.
     * The datamodel root has no container and will return null here
     *
     * @return the container object or null.
     * @throws DataModelException if invalid
     */
    @Nullable
    DataModelItem getContainer() throws DataModelException;

    /**
     * The datamodel in which this item resides.
     *
     * @return the model, never null
     */
    @NotNull
    DataModel getModel();

    /**
     * Documentation text for the item.
     *
     * @return the documentation if set, otherwise null.
     */
    String getDocumentation();

    /**
     * Set the documentation for the item.
     *
     * @param documentation the documentation to set.
     */
    void setDocumentation(@NotNull String documentation);

    /**
     * Adds a metadata property to the item, populating its value, possibly overwriting an existing property with the same name.
     *
     * @param name  the name of the property to add or overwrite, which may contain '.' separators to signify that it is a deep metadata value of a contained property rather than this property's metadata.
     * @return the new or existing property.
     */
    DataModelProperty addMetaDataProperty(String name);

    /**
     * Convenience method to create/overwrite a boolean metadata property.
     *
     * @param name  the property name, which may contain '.' separators to signify that it is a deep metadata value of a contained property rather than this property's metadata.
     * @param value the value to set
     * @throws DataModelException if any '.' separator contained property, or the target property does not exist, fails to validate.
     */
    void setMetaDataPropertyBool(String name, boolean value);

    /**
     * Convenience method to get a boolean metadata property.
     *
     * @param name         the property name to retrieve, which may contain '.' separators to signify that it is a deep metadata value of a contained property rather than this property's metadata.
     * @param defaultValue the value to return if the property does not exist
     * @return the value of the property if found, otherwise {@code defaultValue} if no such property, type mismatch or invalid value at the path represented by {@code name}.
     */
    boolean getMetaDataPropertyBool(String name, boolean defaultValue);

    /**
     * Convenience method to create/overwrite a string metadata property.
     *
     * @param name  the property name, which may contain '.' separators to signify that it is a deep metadata property of a contained property rather than this property's metadata.
     * @param value the value to set
     * @throws DataModelException if any '.' separator contained property, or the target property does not exist, fails to validate, or no value is supplied
     */
    void setMetaDataPropertyStr(String name, String value);

    /**
     * Convenience method to get a string metadata property.
     *
     * @param name         the property name to retrieve, which may contain '.' separators to signify that it is a deep metadata value of a contained property rather than this property's metadata.
     * @param defaultValue the value to return if the property does not exist
     * @return the value of the property if found, otherwise defaultValue if no such property, type mismatch or invalid value at the path represented by {@code name}...
     */
    String getMetaDataPropertyStr(String name, String defaultValue);

    /**
     * Convenience method to get a integer metadata property that's valid within signed 32-bit integer range.
     *
     * @param name         the property name to retrieve, which may contain '.' separators to signify that it is a deep metadata value of a contained property rather than this property's metadata.
     * @param defaultValue the value to return if the property does not exist
     * @return the value of the property if found - otherwise defaultValue if no such property, type mismatch or invalid value at the path represented by {@code name}...
     */
    int getMetaDataPropertyInt(String name, int defaultValue);
}
