/*
 * Declares a four-argument function whose arguments and result are annotated non-null.
 */
package com.ca.commons.functional;

import org.jetbrains.annotations.NotNull;

public interface Fn4<A, B, C, D, T> {
    @NotNull T apply(@NotNull A a, @NotNull B b, @NotNull C c, @NotNull D d);
}
