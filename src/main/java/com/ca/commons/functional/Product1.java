package com.ca.commons.functional;

/**
 * A product of one value.
 */
public abstract class Product1<T1> {
    public abstract T1 p1();
}
