package com.ca.commons.functional;

/**
 * A function that is defined only for some of its arguments; apply may be called only where
 * {@link #isDefined} holds.
 */
public abstract class PartialFn<F, T> implements Fn<F, T> {

    /**
     * @param value An argument.
     * @return Whether the function is defined for it.
     */
    public abstract boolean isDefined(F value);
}
