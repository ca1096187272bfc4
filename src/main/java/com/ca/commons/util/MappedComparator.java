/*
 * Orders values of type F by passing each through function and comparing the two results with
 * comparator, so sorting by a derived key needs no new comparator class.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Fn;

import java.io.Serializable;
import java.util.Comparator;

final class MappedComparator<F, T> implements Comparator<F>, Serializable {

    private static final long serialVersionUID = -2337749055960994144L;

    public final Comparator<T> comparator;
    public final Fn<F, ? extends T> function;

    MappedComparator(Comparator<T> comparator, Fn<F, ? extends T> function) {
        this.comparator = comparator;
        this.function = function;
    }

    /**
     * Calls function twice on every comparison, with no caching of mapped keys.
     */
    public int compare(F o1, F o2) {
        return comparator.compare(function.apply(o1), function.apply(o2));
    }

}
