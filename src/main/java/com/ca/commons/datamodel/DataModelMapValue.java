package com.ca.commons.datamodel;

import com.ca.commons.util.Util;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The object value that is a map of key value pairs. Map key is allowed to be any value type.
 */
public final class DataModelMapValue {
    private final DataModelValue keyType;
    private final DataModelValue valueType;
    private final Map<? extends DataModelValue, ? extends DataModelValue> values;


    /**
     * Construct a new datamodel map value.
     *
     * @param keyType   the type of the key
     * @param valueType The value type represented by this map
     * @param values    The map of key value pairs
     */
    public DataModelMapValue(@NotNull final DataModelValue keyType, @NotNull final DataModelValue valueType, @NotNull final Map<? extends DataModelValue, ? extends DataModelValue> values) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.values = Util.tryClone(values);
    }

    /**
     * Get the map of values
     *
     * @return the values
     */
    @NotNull
    public Map<DataModelValue, DataModelValue> getValues() {
        // Read-only view; callers cannot change the stored map through it.
        return Collections.unmodifiableMap(values);
    }

    /**
     * Get a {@link DataModelValue} for the given key.
     *
     * @param key  the key DataModelValue
     * @return the {@link DataModelValue} or {@code null} if {@code key} is not valid
     */
    @NotNull
    public DataModelValue get(@NotNull final DataModelValue key) {
        return values.get(key);
    }

    /**
     * Return the key type
     *
     * @return the key type
     */
    @NotNull
    public DataModelValue getKeyType() {
        return keyType;
    }

    /**
     * Return the value type of this map
     *
     * @return the value type of this map
     */
    @NotNull
    public DataModelValue getValueType() {
        return valueType;
    }

    @Override
    public boolean equals(final Object o) {
        // The instanceof test also returns false for null.
        if (!(o instanceof DataModelMapValue)) {
            return false;
        }

        final DataModelMapValue ov = (DataModelMapValue) o;
        if (!keyType.equals(ov.keyType)) {
            return false;
        }

        if (!valueType.equals(ov.valueType)) {
            return false;
        }

        if (values == null) {
            return ov.values == null;
        } else {
            return values.equals(ov.values);
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;

        // Uses the same three fields as equals, so equal map values hash equally.
        hash = hash * 29 + keyType.hashCode();
        hash = hash * 29 + valueType.hashCode();
        hash = hash * 29 + ((values == null) ? 0 : values.hashCode());

        return hash;
    }

    @Override
    @NotNull
    public String toString() {
        // Size is the number of key/value entries.
        return String.format("DataModel map, key type=%s, value type=%s, size=%d", keyType.getType(), valueType.getType(), values.size());
    }
}
