package com.ca.commons.datamodel;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Stores a string value along with its type qualifier (such as "DN").
 * The class is thread safe because it is immutable.
 */
public final class DataModelFlexiStrValue {

    private final String type;

    private final String value;

    /**
     * @param type the type qualifier.
     * @param value the string value.
     */
    public DataModelFlexiStrValue(@NotNull String type, @NotNull String value) {
        this.type = type;
        this.value = value;
    }

    public
    @NotNull
    String getType() {
        return type;
    }

    public
    @NotNull
    String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (this.getClass() != o.getClass())) return false;

        DataModelFlexiStrValue that = (DataModelFlexiStrValue) o;
        return Objects.equals(type, that.type) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(type) + value.hashCode();
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
