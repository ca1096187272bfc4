package com.ca.commons.util;

import com.ca.commons.functional.Product1;

import org.jetbrains.annotations.NotNull;

/**
 * This quick little class encapsulates a mutable, non-null value, which allows a
 * variable to be changed from within an anonymous context.
 *
 * @param <T> The type of element being wrapped in the mutable.
 */
public final class Mutable<T> extends Product1<T> {

    @NotNull
    public static <T> Mutable<T> mutable(@NotNull final T initialValue) {
        return new Mutable<T>(initialValue);
    }

    private T value;

    private Mutable(@NotNull final T initialValue) {
        value = initialValue;
    }

    @NotNull
    public T p1() {
        return value;
    }

    @NotNull
    public T value(@NotNull final T newValue) {
        // Returns the previous value, so a swap and a read of the old value take one call.
        T old = value;
        value = newValue;
        return old;
    }

    public String toString() {
        return String.format("Mutable: %s", value.toString());
    }

    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Mutable that = (Mutable) o;
        // equals and hashCode follow the current value. A Mutable changed while it is a hash key
        // can no longer be found.
        return value.equals(that.value);
    }

    public int hashCode() {
        return value.hashCode();
    }

}
