/*
 * Declares a one-argument function from A to B whose argument and result are annotated non-null.
 */
package com.ca.commons.functional;

import org.jetbrains.annotations.NotNull;

public interface Fn<A, B> {
    @NotNull B apply(@NotNull A a);
}
