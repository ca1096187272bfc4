package com.ca.commons.functional;

/**
 * A predicate: a function from a value to a Boolean.
 */
public abstract class Pred<T> implements Fn<T, Boolean> {
}
