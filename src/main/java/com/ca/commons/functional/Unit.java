package com.ca.commons.functional;

/**
 * The type with a single value, {@link #unit}: the result of a function run only for its effect.
 */
public final class Unit {

    public static final Unit unit = new Unit();

    private Unit() {}

    @Override
    public String toString() {
        return "unit";
    }
}
