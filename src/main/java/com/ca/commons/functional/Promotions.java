package com.ca.commons.functional;

/**
 * Partial functions that promote an Object to a narrower type.
 */
public final class Promotions {

    private Promotions() {}

    /**
     * @param cl The class to promote to.
     * @return A partial function defined on the instances of cl, returning them cast to it.
     */
    public static <T> PartialFn<Object, T> toClass(final Class<T> cl) {
        return new PartialFn<Object, T>() {
            public boolean isDefined(Object value) {
                return cl.isInstance(value);
            }

            public T apply(Object value) {
                return cl.cast(value);
            }
        };
    }
}
