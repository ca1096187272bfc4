/*
 * An Iterator with functional operations, where bind flattens the iterator that fn returns for
 * each element into one sequence.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Fn;

import java.util.Iterator;

public interface LazyIterator<A> extends Iterator<A>, FunctionalCollection<A> {

    <B> LazyIterator<B> map(Fn<? super A, B> fn);

    LazyIterator<A> filter(Fn<? super A, Boolean> p);

    <B> LazyIterator<B> bind(Fn<? super A, ? extends Iterator<? extends B>> fn);

}
