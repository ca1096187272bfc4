package com.ca.commons.functional;

/**
 * A product of two values.
 */
public abstract class Product2<T1, T2> {
    public abstract T1 p1();

    public abstract T2 p2();
}
