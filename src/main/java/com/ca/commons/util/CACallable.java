package com.ca.commons.util;

/**
 * Encapsulates a method that returns a value and may throw an exception of type E.
 * @param <R> return type
 * @param <E> exception type
 */
public interface CACallable <R, E extends Exception>
{
    /**
     * Calls the encapsulated method.
     * 
     * @return return type of the function
     * @throws E an exception of type E
     */
    R call() throws E;
}
