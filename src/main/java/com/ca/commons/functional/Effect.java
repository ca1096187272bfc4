package com.ca.commons.functional;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for a single sided function, ie. a lambda which does not 
 * evaluate to a value.
 */
public interface Effect<A> 
{
    /** Perform some effect on argument <tt>a</tt>. */
    public void effect(final @NotNull A a);

    /** A marker interface for an Effect that should be serializable. */
    public interface Serializable<A> extends Effect<A>, java.io.Serializable
    {}
}
