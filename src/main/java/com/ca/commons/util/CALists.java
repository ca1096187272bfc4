/*
 * Provides left and right folds over iterators and iterables, taking either a curried Fn or a
 * two-argument Fn2. The Fn2 overloads pass the function through Functions.curry, and the Iterable
 * overloads call iterator(); both then hand off to the curried Iterator versions, which do the
 * work. foldRight recurses once per element and applies the function only on the way back out, so
 * the last element is combined first. foldLeft loops and combines each element as it is read. main
 * demonstrates sums, set building and word counting, where the accumulator is a mutable object
 * that is changed and returned.
 */
package com.ca.commons.util;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Fn2;
import com.ca.commons.functional.Functions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Various unsorted standalone functions - see {@link Functions} for functions such as curry and compose.
 */
public final class CALists {

    /**
     * Private so that no instances are made; every member of the class is static.
     */
    private CALists() {
    }

    /**
     * Folds right from the tail of the list with inner-most expression inital-value ...
     * <pre>
     * {@code (fold-right f init '(x y z))  => (f x (f y (f z init))) }
     * </pre>
     */
    @NotNull
    public static <F, T> T foldRight(
            @NotNull final Fn<F, Fn<T, T>> function,
            @NotNull final T initalValue,
            @NotNull final Iterator<? extends F> list
    ) {
        // An empty iterator returns the initial value unchanged, which is also where the recursion
        // stops.
        if (!list.hasNext()) {
            return initalValue;
        } else {
            // The element is read before the recursive call, so elements are consumed in order.
            // The function is applied to x only after the rest has been folded, and the call uses
            // one stack frame per remaining element.
            final F next = list.next();
            return function.apply(next).apply(foldRight(function, initalValue, list));
        }
    }

    @NotNull
    public static <F, T> T foldRight(@NotNull final Fn2<F, T, T> f,
                                     @NotNull final T initialValue,
                                     @NotNull final Iterator<? extends F> list) {
        return foldRight(Functions.curry(f), initialValue, list);
    }

    @NotNull
    public static <F, T> T foldRight(@NotNull final Fn<F, Fn<T, T>> function,
                                     @NotNull final T initialValue,
                                     @NotNull final Iterable<? extends F> list) {
        return foldRight(function, initialValue, list.iterator());
    }

    @NotNull
    public static <F, T> T foldRight(@NotNull final Fn2<F, T, T> f,
                                     @NotNull final T initalValue,
                                     @NotNull final Iterable<? extends F> list) {
        return foldRight(Functions.curry(f), initalValue, list);
    }

    /**
     * Folds left from the beginning of the list with inner-most expression inital-value ...
     * <pre>
     * {@code (fold-left f init '(x y z))  => (f (f (f init x) y) z) }
     * </pre>
     */
    @NotNull
    public static <F, T> T foldLeft(final @NotNull Fn<T, Fn<F, T>> function,
                                    final @NotNull T initialValue,
                                    final @NotNull Iterator<? extends F> list) {

        // The accumulator starts as the initial value and is replaced at each step. For add over
        // [1,2,3,4,5] from 0, it goes 1, 3, 6, 10, 15, and an empty iterator returns the initial
        // value.
        T value = initialValue;
        while (list.hasNext()) {
            value = function.apply(value).apply(list.next());
        }

        return value;
    }

    @NotNull
    public static <F, T> T foldLeft(@NotNull final Fn2<T, F, T> f,
                                    @NotNull final T initialValue,
                                    @NotNull final Iterator<? extends F> list) {
        return foldLeft(Functions.curry(f), initialValue, list);
    }

    @NotNull
    public static <F, T> T foldLeft(@NotNull final Fn<T, Fn<F, T>> function,
                                    @NotNull final T initialValue,
                                    @NotNull final Iterable<? extends F> list) {
        return foldLeft(function, initialValue, list.iterator());
    }

    @NotNull
    public static <F, T> T foldLeft(@NotNull final Fn2<T, F, T> f,
                                    @NotNull final T initialValue,
                                    @NotNull final Iterable<? extends F> list) {
        return foldLeft(Functions.curry(f), initialValue, list);
    }

    public static void main(final String[] args) {

        final List<Integer> list = Arrays.asList(1, 2, 3, 4, 5);
        final Fn2<Integer, Integer, Integer> add = new Fn2<Integer, Integer, Integer>() {
            @NotNull
            public Integer apply(@NotNull final Integer n1, @NotNull final Integer n2) {
                return n1 + n2;
            }
        };

        // This uses the curried Fn with Iterable overload, which gives 15 for this list.
        final int foldLeftAdd = foldLeft(Functions.curry(add), 0, list);
        System.out.format("Fold left add of %s = %d%n", list, foldLeftAdd);

        final List<Integer> list2 = Arrays.asList(1, 2, 2, 2, 3, 4, 666, 5, 5);
        // The set is the accumulator. setFunc adds to it in place and returns it, so set2 itself
        // holds the result, and the duplicates collapse to {1, 2, 3, 4, 5, 666}.
        final Set<Integer> set2 = new HashSet<Integer>(list2.size());
        final Fn2<Set<Integer>, Integer, Set<Integer>> setFunc = new Fn2<Set<Integer>, Integer, Set<Integer>>() {
            @NotNull
            public Set<Integer> apply(@NotNull final Set<Integer> integers, @NotNull final Integer integer) {
                integers.add(integer);
                return integers;
            }
        };

        foldLeft(Functions.curry(setFunc), set2, list2);
        System.out.format("Fold left add to set %s -> %s%n", list2, set2);


        final List<String> words = Arrays.asList("murder", "b", "death", "kill", "a", "b", "kill", "a", "a");
        final HashMap<String, Integer> countMap = new HashMap<String, Integer>(words.size());
        final Fn2<Map<String, Integer>, String, Map<String, Integer>> countFunc =
                new Fn2<Map<String, Integer>, String, Map<String, Integer>>() {
                    @NotNull
                    public Map<String, Integer> apply(
                            @NotNull final Map<String, Integer> stringIntegerMap, @NotNull final String s
                    ) {
                        // A word not yet in the map counts as 0 before the increment. For example,
                        // "a" appears three times and ends at 3, and "murder" ends at 1.
                        Integer current = stringIntegerMap.get(s);
                        current = current == null ? 0 : current;
                        current = current + 1;
                        stringIntegerMap.put(s, current);
                        return stringIntegerMap;
                    }
                };
        foldLeft(Functions.curry(countFunc), countMap, words);
        System.out.format("Fold left count words %s -> %s%n", words, countMap);


        // The Fn2 overload curries add and folds from the right, giving 1+(2+(3+(4+(5+0)))) = 15.
        final int foldRightAdd = foldRight(add, 0, list);
        System.out.format("Fold right add of %s = %d%n", list, foldRightAdd);

        // This is checked only when assertions are enabled, and it holds because addition is
        // associative.
        assert foldRightAdd == foldLeftAdd;

        final Fn2<Integer, Integer, Integer> subtract = new Fn2<Integer, Integer, Integer>() {
            @NotNull
            public Integer apply(@NotNull final Integer int1, @NotNull final Integer int2) {
                return int1 - int2;
            }
        };

        // Subtraction is not associative, so the two folds differ. Left gives ((((0-1)-2)-3)-4)-5
        // = -15, and right gives 1-(2-(3-(4-(5-0)))) = 3.
        final int foldLeftSub = foldLeft(subtract, 0, list);
        final int foldRightSub = foldRight(subtract, 0, list);
        System.out.format(
                "For list %s, fold right subtract = %d, fold left subtract = %d%n", list, foldRightSub, foldLeftSub
        );

    }
}
