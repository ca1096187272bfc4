package com.ca.commons.util;

import com.ca.commons.functional.Effect;
import com.ca.commons.functional.Fn;

/**
 * Shared functional operations. Map and filter return live views over the source rather than
 * copies, and foreach runs the effect once per element in iteration order.
 */
public interface FunctionalCollection<A> {

    /**
     * Apply the given function to all of the elements of this collection, creating a new collection
     *
     * @param fn The function to apply
     * @return A live Collection applying the given function to the elements of this Collection
     */
    <B> FunctionalCollection<B> map(Fn<? super A, B> fn);

    /**
     * Return an Iterator containing only the elements of this Iterator which match the given predicate
     *
     * @param p The predicate to filter the Iterator by
     * @return The live Iterator containing only the elements of this Iterator which match the given predicate
     */
    FunctionalCollection<A> filter(Fn<? super A, Boolean> p);

    /**
     * Execute the given Effect providing each element of the Iterator
     *
     * @param effect The Effect to be applied to each of the Collections elements
     */
    void foreach(Effect<? super A> effect);

}
