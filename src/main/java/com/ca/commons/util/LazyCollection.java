/*
 * A Collection that is also a LazyIterable, with iterator and map narrowed to lazy types.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Fn;

import java.util.Collection;

public interface LazyCollection<A> extends LazyIterable<A>, Collection<A> {

    LazyIterator<A> iterator();

    <B> LazyCollection<B> map(Fn<? super A, B> fn);
    
}
