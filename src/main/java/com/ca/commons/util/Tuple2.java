package com.ca.commons.util;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Product2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p/> Tuple that contains exactly two values.
 */
public class Tuple2<T1, T2> extends Tuple {
    /** first value of the tuple, can be null */
    public final T1 value1;

    /** second value of the tuple, can be null */
    public final T2 value2;

    /**
     * Constructs a new tuple with the given values.
     * @param value1 first value of the tuple
     * @param value2 second value of the tuple
     * @param <T1>   type of the first value, the value can be null
     * @param <T2>   type of the second value, the value can be null
     * @return a new tuple with the given values
     */
    @NotNull
    public static <T1, T2> Tuple2<T1, T2> make(@Nullable T1 value1,
                                               @Nullable T2 value2) {
        return new Tuple2<T1, T2>(value1, value2);
    }

    /**
     * Wraps fn so it reads only the first value of a pair. The second value's type is left open,
     * so any pair whose first value fits fn is accepted.
     */
    public static <A, B> Fn<Tuple2<A, ?>, B> applyTo1(final Fn<? super A, B> fn) {
        return new Fn<Tuple2<A, ?>, B>() {
            @NotNull
            public B apply(@NotNull Tuple2<A, ?> pair) {
                return fn.apply(pair.value1);
            }
        };
    }

    /**
     * Wraps fn so it reads only the second value of a pair. The first value's type is left open.
     */
    public static <A, B> Fn<Tuple2<?, A>, B> applyTo2(final Fn<? super A, B> fn) {
        return new Fn<Tuple2<?, A>, B>() {
            @NotNull
            public B apply(@NotNull Tuple2<?, A> pair) {
                return fn.apply(pair.value2);
            }
        };
    }

    /**
     * Returns the first value unchanged. The pair's second value is ignored.
     */
    public static <A> Fn<Tuple2<A, ?>, A> fnGet1() {
        return new Fn<Tuple2<A,?>, A>() {
            @NotNull
            public A apply(@NotNull Tuple2<A, ?> pair) {
                return pair.value1;
            }
        };
    }

    public static <A> Fn<Tuple2<?, A>, A> fnGet2() {
        return new Fn<Tuple2<?, A>, A>() {
            @NotNull
            public A apply(@NotNull Tuple2<?, A> pair) {
                return pair.value2;
            }
        };
    }

    /**
     * The first value becomes the entry's key and the second its value.
     */
    public static <A, B> Fn<Tuple2<A, B>, Map.Entry<A, B>> fnToMapEntry() {
        return new Fn<Tuple2<A, B>, Map.Entry<A, B>>() {
            @NotNull
            public Map.Entry<A, B> apply(@NotNull Tuple2<A, B> t) {
                return CACollections.mapEntry(t.value1, t.value2);
            }
        };
    }

    /**
     * Protected so that instances come from make or from subclasses.
     */
    protected Tuple2(@Nullable T1 value1, @Nullable T2 value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public final int arity() {
        return 2;
    }

    /**
     * Index 0 selects value1. Every other index, including negative ones, selects value2.
     */
    @NotNull
    public final Object valueImpl(int i) {
        if (i == 0) return value1;
        else return value2;
    }

    /**
     * The view reads this tuple's final fields, so it always yields the same values as the tuple.
     */
    @NotNull
    public final Product2<T1, T2> toProduct() {
        return new Product2<T1, T2>() {
            @NotNull
            public T1 p1() {
                return value1;
            }

            @NotNull
            public T2 p2() {
                return value2;
            }
        };
    }

}
