package com.ca.commons.functional;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * This class provides utility methods for {@link Effect} objects. 
 */
public final class Effects 
{

    private Effects() {}

    /** An effect that does nothing. */
    @NotNull
    public static final Effect<Object> noop = 
        new Effect<Object>() {
            public void effect(final @NotNull Object a) {}
        };

    /**
     * Construct an {@link Effect} from a function that always returns
     * {@link Unit}.
     *
     * @param f A function that always returns {@link Unit}.
     * @return An {@link Effect} that wraps f.
     */
    @NotNull
    public static <T> Effect<T> fromFunction(final @NotNull Fn<T, Unit> f) 
    {
        return new Effect<T>() 
        {
            public void effect(final @NotNull T t) 
            {
                // The Unit result is discarded.
                f.apply(t);
            }
        };
    }

    /**
     * Construct a function from the given effect.
     *
     * @param e An effect to execute as a function.
     * @return A function that always returns unit.
     */
    @NotNull
    public static <T> Fn<T, Unit> toFunction(final @NotNull Effect<T> e) 
    {
        return new Fn<T, Unit>() 
        {
            @NotNull
            public Unit apply(final @NotNull T t)
            {
                e.effect(t);
                return Unit.unit;
            }
        };
    }

    /**
     * Given an iterable of side effects, creates a single effect that
     * executes each in turn.
     *
     * @param l A list of effects to chain together.
     *
     * @return A single effect chaining the given effects.
     */
    public static <T> Effect<T> chainEffects(final Iterable<Effect<T>> l) 
    {
        return new Effect<T>() 
        {
            public void effect(final @NotNull T t) 
            {
                // The iterable is walked again on every call, so later changes to it are seen. An
                // exception from one effect stops the remaining ones.
                for (final Effect<T> effect : l) 
                {
                    effect.effect(t);
                }
            }
        };
    }

    /**
     * Given an iterable of side effects, creates a single effect that
     * executes each in turn.
     *
     * @param l A list of effects to chain together.
     *
     * @return A single effect chaining the given effects.
     */
    public static <T> Effect<T> chainEffects(final Effect<T> ... l) 
    {
        // Arrays.asList is backed by the array, so later writes to the array change the chain.
        return chainEffects(Arrays.asList(l));
    }

}
