/*
 * Declares a three-argument function, which Functions.curry can split into nested one-argument
 * functions.
 */
package com.ca.commons.functional;

import org.jetbrains.annotations.NotNull;

public interface Fn3<A,B,C, T> {
    @NotNull T apply(@NotNull A a, @NotNull B b, @NotNull C c);
}
