package com.ca.commons.functional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An optional value: either {@link Some} holding a value, or {@link None}.
 */
public abstract class Option<T> {

    /**
     * Gets the value of an option; only for defined options.
     */
    public static <T> Fn<Option<T>, T> fnGet() {
        return new Fn<Option<T>, T>() {
            public T apply(Option<T> option) {
                return option.get();
            }
        };
    }

    /**
     * Whether an option is defined.
     */
    public static final Pred<Option<?>> fnIsDefined = new Pred<Option<?>>() {
        public Boolean apply(Option<?> option) {
            return option.isDefined();
        }
    };

    public static <T> Option<T> some(T value) {
        return new Some<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) None.NONE;
    }

    /**
     * @return none for null, else some of the value.
     */
    public static <T> Option<T> fromNullable(@Nullable T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    /**
     * Throws the held exception, if there is one.
     */
    public static <E extends Exception> void optionThrow(Option<E> option) throws E {
        if (option.isDefined()) {
            throw option.get();
        }
    }

    private Option() {}

    public abstract boolean isDefined();

    /**
     * @return The value.
     * @throws IllegalStateException for None.
     */
    public abstract T get();

    public T getOrElse(T other) {
        return isDefined() ? get() : other;
    }

    public <B> Option<B> map(Fn<? super T, ? extends B> fn) {
        return isDefined() ? Option.<B>some(fn.apply(get())) : Option.<B>none();
    }

    /**
     * @return The value.
     * @throws E the exception given, for None.
     */
    public <E extends Exception> T throwIfNone(E exception) throws E {
        if (!isDefined()) {
            throw exception;
        }
        return get();
    }

    @Nullable
    public T toNullable() {
        return isDefined() ? get() : null;
    }

    public boolean exists(Fn<? super T, Boolean> pred) {
        return isDefined() && pred.apply(get());
    }

    /**
     * A defined option.
     */
    public static final class Some<T> extends Option<T> {
        private final T value;

        Some(T value) {
            this.value = value;
        }

        public boolean isDefined() {
            return true;
        }

        public T get() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Some && (value == null ? ((Some<?>) o).value == null : value.equals(((Some<?>) o).value));
        }

        @Override
        public int hashCode() {
            return value == null ? 0 : value.hashCode();
        }

        @Override
        public String toString() {
            return "Some(" + value + ")";
        }
    }

    /**
     * The undefined option.
     */
    public static final class None<T> extends Option<T> {
        static final None<Object> NONE = new None<Object>();

        private None() {}

        public boolean isDefined() {
            return false;
        }

        @NotNull
        public T get() {
            throw new IllegalStateException("None.get");
        }

        @Override
        public String toString() {
            return "None";
        }
    }
}
