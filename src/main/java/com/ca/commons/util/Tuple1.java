/*
 * A one-element Tuple holding a final value, with a view of it as a Product1.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Product1;

import org.jetbrains.annotations.NotNull;

public final class Tuple1<T1> extends Tuple {

    @NotNull
    public static <T1> Tuple1<T1> make(@NotNull final T1 value1) {
        return new Tuple1<T1>(value1);
    }

    public final T1 value1;

    private Tuple1(@NotNull final T1 value1) {
        this.value1 = value1;
    }

    @Override
    public int arity() {
        return 1;
    }

    @NotNull
    public Object valueImpl(int index) {
        // Ignores index, since Tuple.value rejects anything but 0 before calling here.
        return value1;
    }

    @NotNull
    public Product1<T1> toProduct() {
        // The anonymous view reads value1 on each p1 call.
        return new Product1<T1>() {
            @NotNull
            public T1 p1() {
                return Tuple1.this.value1;
            }
        };
    }

}
