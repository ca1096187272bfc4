package com.ca.commons.util;

import com.ca.commons.functional.Product3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p/> Tuple that contains exactly three values.
 */
public class Tuple3<T1, T2, T3> extends Tuple {
    /** first value of the tuple, can be null */
    public final T1 value1;

    /** second value of the tuple, can be null */
    public final T2 value2;

    /** third value of the tuple, can be null */
    public final T3 value3;

    /**
     * Constructs a new tuple with the given values.
     * @param value1 first value of the tuple, the value can be null
     * @param value2 second value of the tuple, the value can be null
     * @param value3 third value of the tuple, the value can be null
     * @param <T1>   type of the first value, the value can be null
     * @param <T2>   type of the second value, the value can be null
     * @param <T3>   type of the third value, the value can be null
     * @return a new tuple with the given values
     */
    @NotNull
    public static <T1, T2, T3> Tuple3<T1, T2, T3> make(@Nullable T1 value1,
                                                       @Nullable T2 value2,
                                                       @Nullable T3 value3) {
        return new Tuple3<T1, T2, T3>(value1, value2, value3);
    }

    /**
     * Protected so that instances come from make or from subclasses.
     */
    protected Tuple3(@Nullable T1 value1, @Nullable T2 value2, @Nullable T3 value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public final int arity() {
        return 3;
    }

    /**
     * Indices 0 and 1 select value1 and value2. Every other index, including negative ones, falls
     * through to value3.
     */
    @NotNull
    public Object valueImpl(int i) {
        switch (i) {
            case 0:
                return value1;
            case 1:
                return value2;
            default:
                return value3;
        }
    }

    /**
     * The view reads this tuple's final fields, so p1, p2 and p3 always match value1, value2 and
     * value3.
     */
    @NotNull
    public Product3<T1, T2, T3> toProduct() {
        return new Product3<T1, T2, T3>() {
            @NotNull
            public T1 p1() {
                return value1;
            }

            @NotNull
            public T2 p2() {
                return value2;
            }

            @NotNull
            public T3 p3() {
                return value3;
            }
        };
    }
}
