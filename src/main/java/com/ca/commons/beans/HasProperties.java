package com.ca.commons.beans;

import com.ca.commons.functional.Option;
import com.ca.commons.functional.PartialFn;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for classes that have properties and do not conform to the
 * standard Java Beans spec.
 *
 * The signatures for setter methods can be flexible.
 */
public interface HasProperties {

    /**
     * Get the properties.
     * @return The property names of this properties. These are the names to be
     *         passed to {@link #property(String)}, {@link #setProperty(String,Object)}, etc.
     */
    @NotNull
    Set<String> propertyNames();

    /**
     * Return a property by name.
     * @param name A property name. Must not be null.
     * @return The value of the property, or null if there is no such property.
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     */
    @Nullable
    Object property(@NotNull String name);

    /**
     * Return a property's value represented as a string. This returns the same value
     * as {@link #property(String)}, represented as a string using parse-able Java literal
     * encoding, that is, a string, a boolean, char, short, int, long, by base, float
     * double or a simple collection,
     * that is, a Set, List, Map, Map.Entry.
     * @param name A property name. Must not be null.
     * @return The property's value represented as a string.
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     */
    @Nullable
    String propertyAsString(@NotNull String name);

    /**
     * Same role as propertyAsString(String), but declared to throw any checked Exception, so
     * callers must catch or propagate it. This follows the same pairing as property(String,
     * PartialFn) and getProperty(String, PartialFn) further down, where the get-prefixed form is
     * the one allowed to throw.
     */
    @Nullable
    String getPropertyAsString(@NotNull String name) throws Exception;

    /**
     * Set a property. The return value or an exception if all the details of this method
     * are pedantic; for most casual uses, the return value and an exception thrown if
     * the property name is illegal or the value is illegal can be ignored.
     * @param name A property name. Must not be null.
     * @param value A property value.
     * @return The previous value of the property; may be null.
     *   Collections and Maps are mutable and still part of the property and will reflect any changes made
     *   to <tt>value</tt> after this method is called.
     *   May be null;
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     * @throws java.lang.ClassCastException if the value is not an instance of
     *         the property's type, or cannot be converted to the content
     *   type of a collection and there is sufficient type safety for implementation to
     *   perform the required conversions.
     */
    @Nullable
    Object setProperty(@NotNull String name, @Nullable Object value);

    /**
     * Sets a property's value. The value may be a string (ie for a string value), or
     * a collection of strings (for a set or list), or a map of strings, (for a map).
     * @throws java.lang.IllegalArgumentException if the named property does not exist or if
     *   unable to convert the supplied string value to the
     *   property's value.
     * @param name The name of a property. Must not be null.
     * @param value The property value represented as a string.
     */
    void setPropertyAsString(@NotNull String name, @Nullable String value);

    /**
     * Returns a bean representing a compound property. All properties on
     * the returned bean must be prefixed with <tt>name</tt>.
     * @param name A property name. Must not be null.
     * @return A compound property. The returned object must not
     *   be null. Any property names on returned object must be prefixed with <tt>name</tt>
     *   followed by a period (".").
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     * @throws java.lang.ClassCastException if the value is not an instance of
     *         the property's type.
     */
    @Nullable
    HasProperties compoundProperty(@NotNull String name);

    /**
     * Adds one or more values a property that is a collection.
     * @param name A property name.
     * @param values The values to add to the property. Must not be null.
     *   All values must be instances of collection's content type.
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     * @throws java.lang.UnsupportedOperationException if property exists and does not hold a Collection or a Map.Entry,
     *         or an improperly initialized Collection or Map.Entry
     * @throws java.lang.ClassCastException if one of the values is not an instance of
     *         the collection's content type.
     */
    void addValues(@NotNull String name, @NotNull Object... values);

    /**
     * Removes one or more values a property that is a collection.
     * @param name A property name.
     * @param values The values to remove from the property. Must not be null.
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     * @throws java.lang.UnsupportedOperationException if property exists and is not a Collection, Map, or Map.Entry.
     *         or an improperly initialized Collection or Map.Entry
     * @throws java.lang.ClassCastException if one of the values cannot be converted to the
     *         collection's content type.
     */
    void removeValues(@NotNull String name, @NotNull Object... values);

    /**
     * Adds one or more values to a property that is a collection.
     * @param name A property name.
     * @param values The values to add to the property. Must not be null.
     *   All values must be convertible to the collection's content type.
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     *   If a single value is being added to a non-collection, an exception is
     *   only thrown if the property exists but cannot be set as a single value.
     *   If multiple values are being added to a non-collection value, then the value
     *   is set to null first (presuming it can be set to null)..
     * @throws java.lang.ClassCastException if one of the values cannot be converted to the
     *         collection's content type.
     */
    void addValuesAsStrings(@NotNull String name, @NotNull String... values);

    /**
     * Removes one or more values a property that is a collection or other indexed container.
     * @param name A property name.
     * @param values The values to remove from the property. May be null.
     *   All values must be convertible to the collection's content type.
     * @throws java.lang.IllegalArgumentException if the property name is not a valid property.
     *         (ie does not occur in the set returned by {@link #propertyNames}.
     * @throws java.lang.ClassCastException if one of the values cannot be converted to the
     *         collection's content type.
     */
    void removeValuesAsStrings(@NotNull String name, @NotNull String... values);

    /**
     * Returns a property's value mapped through a partial function.
     * @param name A property name.
     * @param mapper The partial function applied to the property's value.
     * @throws java.lang.IllegalArgumentException if <tt>name</tt> is not a valid property name.
     */
    @NotNull
    <T> Option<T> property(@NotNull String name, @NotNull PartialFn<Object, T> mapper);

    /**
     * Works exactly equals {@link #property(String, com.ca.commons.functional.PartialFn)}, except that the partial function
     * may throw an exception.
     */
    <T> Option<T> getProperty(@NotNull String name, @NotNull PartialFn<Object, T> mapper) throws Exception;
}
