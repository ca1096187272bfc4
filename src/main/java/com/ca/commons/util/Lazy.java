/*
 * Computes a value from a Callable on its first request, caches it, and serves the cache
 * afterwards. Simple keeps a strong volatile field. Cached keeps a Reference, soft unless another
 * factory is given, so the value can be reclaimed and later regenerated. valueWithFailure checks
 * and fills the cache while holding a per-instance lock, so only one thread runs the generator at
 * a time. value and p1 wrap it, turning checked failures into an IllegalStateException or a Left.
 * Static helpers wrap these operations as Fn and Pred values for use with the collection
 * utilities.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Either;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Pred;
import com.ca.commons.functional.Product1;

import java.lang.ref.Reference;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a generation contract where a value
 * should only be generated once on first request.
 * An implementor of this class may be thought of as a special case of the Product1 class
 * which has no arguments but is guaranteed to return exactly one value when the thunk is executed.
 * <p/>
 * Implementations of this should be threadsafe.
 */
public abstract class Lazy<T> extends Product1<Either<LazyCreationException, T>> {

    @NotNull
    public static <T> Fn<Lazy<? extends T>, T> fnLazyToValue() {
        // value() is used here, so a checked failure from the generator surfaces as an
        // IllegalStateException.
        return new Fn<Lazy<? extends T>, T>() {
            @NotNull
            public T apply(@NotNull final Lazy<? extends T> from) {
                return from.value();
            }
        };
    }

    public static <T> Fn<Lazy<T>, Either<LazyCreationException, T>> fnLazyToValueWithFailure() {
        return new Fn<Lazy<T>, Either<LazyCreationException, T>>() {
            @NotNull
            public Either<LazyCreationException, T> apply(@NotNull final Lazy<T> lazy) {
                return lazy.p1();
            }
        };
    }

    public static <T> Pred<Lazy<T>> fnIsInitialized() {
        return new Pred<Lazy<T>>() {
            @NotNull
            public Boolean apply(@NotNull final Lazy<T> tLazy) {
                return tLazy.isInitialized();
            }
        };
    }

    public static <T> LazyIterable<T> initializedValues(final Iterable<Lazy<T>> i) {
        // The filter reads only the cache through isInitialized, so values not yet computed are
        // skipped without being generated. For a Cached value whose reference is cleared between
        // the check and the map, value() regenerates it.
        return CACollections.liveFilter(i, Lazy.<T>fnIsInitialized()).map(Lazy.<T>fnLazyToValue());
    }


    @NotNull
    public static <T> Lazy<T> lazyFromValue(@NotNull final T value) {
        // The Callable just returns the captured value, but the first request still goes through
        // valueWithFailure and caches it.
        return new Simple<T>(new Callable<T>() {
            public T call() {
                return value;
            }
        });
    }

    @NotNull
    public static <T> Lazy<T> create(@NotNull final Callable<? extends T> generator) {
        return new Simple<T>(generator);
    }

    @NotNull
    public static <T> Lazy<T> createCached(
            @NotNull final Callable<? extends T> generator,
            @Nullable final Fn<T, ? extends Reference<T>> referenceFactory
    ) {
        return new Cached<T>(generator, referenceFactory);
    }

    @NotNull
    public static <T> Lazy<T> createCached(@NotNull final Callable<? extends T> generator) {
        // A null factory makes Cached fall back to soft references.
        return createCached(generator, null);
    }

    private static final class Simple<T> extends Lazy<T> {
        @SuppressWarnings("InstanceVariableNamingConvention")
        private volatile T value;

        Simple(@NotNull final Callable<? extends T> callable) {
            super(callable);
        }

        @Override
        protected T cachedValue() {
            return value;
        }

        @Override
        protected void cacheValue(@NotNull final T value) {
            this.value = value;
        }
    }

    private static final class Cached<T> extends Lazy<T> {
        @SuppressWarnings({"InstanceVariableNamingConvention"})
        private volatile Reference<T> cachedValue;

        @NotNull
        private final Fn<T, ? extends Reference<T>> referenceFactory;

        Cached(
                @NotNull final Callable<? extends T> callable,
                @Nullable final Fn<T, ? extends Reference<T>> referenceFactory
        ) {
            super(callable);
            // A null factory is replaced through Util.ifNull by the SOFT wrapper, so the field is
            // non-null as annotated.
            this.referenceFactory = Util.ifNull(referenceFactory, ReferenceType.SOFT.<T>wrapFunction());
        }

        @Override
        protected T cachedValue() {
            // This returns null both before the first generation and after the referent has been
            // cleared. In either case isInitialized reports false, and the next valueWithFailure
            // regenerates the value.
            return cachedValue == null ? null : cachedValue.get();
        }

        @Override
        protected void cacheValue(@NotNull final T value) {
            cachedValue = referenceFactory.apply(value);
        }
    }

    /**
     * The same lock guards every valueWithFailure call on this instance.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Callable<? extends T> callable;

    Lazy(@NotNull final Callable<? extends T> callable) {
        this.callable = callable;
    }

    abstract void cacheValue(@NotNull final T value);

    @Nullable
    abstract T cachedValue();

    /**
     * For Simple this stays true after the first success, but for Cached it can return to false
     * once the reference is cleared.
     */
    public boolean isInitialized() {
        return cachedValue() != null;
    }

    @NotNull
    public final T valueWithFailure() throws LazyCreationException {
        try {
            lock.lock();
            final T existingValue = cachedValue();
            final T value;
            // A null cache means the value must be generated. The assert runs only with assertions
            // enabled.
            if (existingValue == null) {
                value = callable.call();
                assert value != null;
                cacheValue(value);
            } else value = existingValue;

            return value;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new LazyCreationException(e);
        } finally {
            lock.unlock();
        }
    }

    @NotNull
    public final T value() {
        try {
            return valueWithFailure();
        } catch (LazyCreationException e) {
            // The cause is unwrapped, so the IllegalStateException carries the generator's own
            // exception.
            throw new IllegalStateException("Unexpected exception thrown by valueWithFailure method", e.getCause());
        }
    }


    @Override
    @NotNull
    public Either<LazyCreationException, T> p1() {
        try {
            // Only checked failures become a Left; RuntimeExceptions still propagate from p1.
            return Either.right(valueWithFailure());
        } catch (LazyCreationException e) {
            return Either.left(e);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // Comparing forces both values to be generated, so equals can run the generators and can
        // throw.
        if (!(obj instanceof Lazy)) return false;

        return this.value().equals(((Lazy) obj).value());
    }

    @Override
    public int hashCode() {
        // Like equals, this generates the value if it is not yet cached.
        return value().hashCode();
    }

    @Override
    public String toString() {
        // This reads only the cache and never runs the generator.
        final Object cachedValue = cachedValue();
        if (cachedValue == null) return "Lazy value, uninitialized";

        return String.format("Lazy value, %s", cachedValue);
    }
}
