package com.ca.commons.functional;

/**
 * A product of three values.
 */
public abstract class Product3<T1, T2, T3> {
    public abstract T1 p1();

    public abstract T2 p2();

    public abstract T3 p3();
}
