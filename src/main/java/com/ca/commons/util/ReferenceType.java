/*
 * Picks a java.lang.ref reference class by constant and wraps a referent in a weak, soft or
 * phantom reference, optionally registered with a queue; STRONG is a constant that wrap rejects.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Fn;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This enumeration gives context-types to reference wrappers. A strong reference
 * cannot be wrapped.
 *
 * @see java.lang.ref.Reference
 */
public enum ReferenceType {

    STRONG,
    WEAK,
    SOFT,
    PHANTOM;

    @NotNull
    public <T> Reference<T> wrap(@NotNull final T referent, @Nullable final ReferenceQueue<? super T> refQueue) {
        switch (this) {
            case PHANTOM:
                // A phantom reference's get always returns null, so this wrapper is useful only
                // with refQueue, as notice of collection.
                return new PhantomReference<T>(referent, refQueue);
            case SOFT:
                return new SoftReference<T>(referent, refQueue);
            case STRONG:
                throw new AssertionError("Cannot create a strong reference");
            case WEAK:
                return new WeakReference<T>(referent, refQueue);
            // Unreachable for the four constants above.
            default:
                throw new AssertionError();
        }
    }

    @NotNull
    public <T> Reference<T> wrap(@NotNull final T referent) {
        return wrap(referent, null);
    }

    @NotNull
    public <F> Fn<F,Reference<F>> wrapFunction() {
        // Each call wraps its argument through the one-argument wrap, so the references it makes
        // have no queue.
        return new Fn<F, Reference<F>>() {
            @NotNull
            public Reference<F> apply(@NotNull final F from) {
                return ReferenceType.this.wrap(from);
            }
        };
    }

}
