/*
 * Declares a two-argument function, which Functions.curry can turn into a chain of Fn.
 */
package com.ca.commons.functional;

import org.jetbrains.annotations.NotNull;

public interface Fn2<A,B,T> {
    @NotNull T apply(@NotNull A a, @NotNull B b);
}
