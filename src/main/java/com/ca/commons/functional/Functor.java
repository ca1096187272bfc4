/*
 * Declares a container whose elements an Fn can convert, giving a Functor of the converted type.
 */
package com.ca.commons.functional;

public interface Functor<A> {
    <B> Functor<B> map(Fn<? super A, ? extends B> f);
}
