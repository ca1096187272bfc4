/*
 * Collects static factories and shared constants that build function objects. They cover identity
 * and constant functions, composition, adapters to Callable, Map and Reference lookups, and
 * predicates combined with not, and and or. They also cover currying of Fn2 and Fn3 and
 * conversions between total functions, partial functions and Option-returning functions. Apart
 * from identity, each factory method returns a new anonymous object that captures its arguments
 * and does its work only when called. Later changes to a captured Map, Set or Iterable therefore
 * show up in later calls.
 */
package com.ca.commons.functional;

import java.lang.ref.Reference;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public final class Functions {
    private Functions() {}

    /**
     * One identity instance serves every type because it returns its argument unchanged;
     * identity() casts it.
     */
    private final static Fn<Object,Object> identity = new Fn<Object,Object>() {
        @NotNull
        public Object apply(@NotNull Object from) {
            return from;
        }
    };
    @NotNull
    @SuppressWarnings({"unchecked"})
    public static <T> Fn<T,T> identity() {
        return (Fn<T,T>)identity;
    }

    @NotNull
    public final static Fn<Object, String> toString = new Fn<Object, String>() {
        @NotNull
        public String apply(@NotNull Object from) {
            return String.valueOf(from);
        }
    };

    /**
     * Ignores its input and always returns the captured value.
     */
    @NotNull
    public static <T> Fn<Object, T> constant(@NotNull final T value) {
        return new Fn<Object, T>() {
            @NotNull
            public T apply(@NotNull Object from) {
                return value;
            }
        };
    }


    /**
     * Applies first, then second: compose(g, f).apply(x) is g.apply(f.apply(x)), so the arguments
     * are listed in the reverse of application order.
     */
    @NotNull
    public static <A, B, C> Fn<A, C> compose(@NotNull final Fn<B, C> second,
                                             @NotNull final Fn<A, ? extends B> first) {
        return new Fn<A, C>() {
            @NotNull
            public C apply(@NotNull A from) {
                return second.apply(first.apply(from));
            }
        };
    }

    /**
     * Runs first, then second, then third, with the arguments again listed in reverse order.
     */
    public static <A,B,C,D> Fn<A,D> compose(final Fn<C,D> third, final Fn<B,? extends C> second, final Fn<A,? extends B> first) {
        return new Fn<A,D>() {
            @NotNull
            public D apply(@NotNull A a) {
                return third.apply(second.apply(first.apply(a)));
            }
        };
    }


    /**
     * The argument is captured now, but f.apply(arg) runs only when call() is invoked, e.g. by an
     * ExecutorService.
     */
    @NotNull
    public static <F, T> Callable<T> asCallable(@NotNull final Fn<? super F, T> f, @NotNull final F arg) {
        return new Callable<T>() {
            @NotNull
            public T call() {
                return f.apply(arg);
            }
        };
    }

    /**
     * Map.get returns null both for a missing key and for a key mapped to null, so both cases come
     * back the same way.
     */
    @NotNull
    public static <F, T> Fn<F, Option<T>> fromMap(@NotNull final Map<F, T> map) {
        return new Fn<F, Option<T>>() {
            @NotNull
            public Option<T> apply(@NotNull F from) {
                return Option.fromNullable(map.get(from));
            }
        };
    }

    /**
     * Gives none once the reference has been cleared, because Reference.get then returns null.
     */
    public static <A> Fn<Reference<A>, Option<A>> dereference() {
        return new Fn<Reference<A>, Option<A>>() {
            @NotNull
            public Option<A> apply(@NotNull final Reference<A> aReference) {
                return Option.fromNullable(aReference.get());
            }
        };
    }

    // Predicates

    @NotNull
    public static Pred<Object> equality(@NotNull final Object compare) {
        // The result comes from the captured object's equals method, not from the tested value's.
        return new Pred<Object>() {
            @NotNull
            public Boolean apply(@NotNull Object o) {
                return compare.equals(o);
            }
        };
    }

    /**
     * Tests reference identity with ==, so two equal but distinct objects do not match.
     */
    public static <T> Pred<T> same(final T compare) {
        return new Pred<T>() {
            @NotNull
            public Boolean apply(@NotNull T o) {
                return compare == o;
            }
        };
    }

    @NotNull
    public final static Pred<Object> alwaysFalse = new Pred<Object>() {
        @NotNull
        public Boolean apply(@NotNull Object element) {
            return false;
        }
    };

    @NotNull
    public final static Pred<Object> alwaysTrue = new Pred<Object>() {
        @NotNull
        public Boolean apply(@NotNull Object element) {
            return true;
        }
    };

    /**
     * True for instances of cl or any subtype, and false for null.
     */
    @NotNull
    public static Pred<Object> isInstanceOf(@NotNull final Class<?> cl) {
        return new Pred<Object>() {
            @NotNull
            public Boolean apply(@NotNull Object element) {
                return cl.isInstance(element);
            }
        };
    }

    /**
     * Combines the instance test with a cast, e.g. asInstanceOf(String.class) gives some("x") for
     * "x" and none for 42.
     */
    @NotNull
    public static <T> Fn<Object, Option<T>> asInstanceOf(@NotNull final Class<? extends T> expectedClass) {
        return new Fn<Object, Option<T>>() {
            @NotNull
            public Option<T> apply(@NotNull final Object o) {
                if (expectedClass.isInstance(o)) {
                    return Option.some(expectedClass.cast(o));
                } else {
                    return Option.none();
                }
            }
        };
    }

    /**
     * The direction is value.isAssignableFrom(cl): isAssignableFrom(String.class) accepts
     * Object.class but rejects Integer.class.
     */
    @NotNull
    public static Pred<Class> isAssignableFrom(@NotNull final Class<?> cl) {
        return new Pred<Class>() {
            @NotNull
            public Boolean apply(@NotNull Class value) {
                return value.isAssignableFrom(cl);
            }
        };
    }

    @NotNull
    public static <T> Pred<T> not(@NotNull final Fn<? super T, Boolean> predicate) {
        return new Pred<T>() {
            @NotNull
            public Boolean apply(@NotNull T element) {
                return !predicate.apply(element);
            }
        };
    }

    /**
     * Checks the operands in order and stops at the first false; with no operands every element is
     * accepted.
     */
    @SuppressWarnings({"unchecked"})
    @NotNull
    public static <T> Pred<T> and(@NotNull final Iterable<? extends Fn<? super T,Boolean>> operands) {
        return new Pred<T>() {
            @NotNull
            public Boolean apply(@NotNull T element) {
                for (Fn<? super T,Boolean> predicate: operands) {
                    if (!predicate.apply(element))
                        return false;
                }
                return true;
            }
        };
    }

    /**
     * Arrays.asList wraps the array without copying it, so the predicate sees the operands as the
     * array holds them at each call.
     */
    @SuppressWarnings({"unchecked"})
    @NotNull
    public static <T> Pred<T> and(@NotNull final Fn<? super T,Boolean>... operands) {
        return Functions.<T>and(Arrays.asList(operands));
    }

    /**
     * Stops at the first true; with no operands every element is rejected.
     */
    @NotNull
    public static <T> Pred<T> or(@NotNull final Iterable<? extends Fn<? super T, Boolean>> operands) {
        return new Pred<T>() {
            @NotNull
            public Boolean apply(@NotNull T element) {
                for (Fn<? super T,Boolean> predicate: operands) {
                    if (predicate.apply(element))
                        return true;
                }
                return false;
            }
        };
    }

    @NotNull
    public static <T> Pred<T> or(@NotNull final Fn<? super T, Boolean>... operands) {
        return Functions.<T>or(Arrays.asList(operands));
    }


    /**
     * Wraps any Boolean-valued Fn as a Pred, delegating each call.
     */
    @NotNull
    public static <A> Pred<A> predicate(@NotNull final Fn<A,Boolean> f) {
        return new Pred<A>() {
            @NotNull
            public Boolean apply(@NotNull A a) {
                return f.apply(a);
            }
        };
    }

    /**
     * The answer follows the captured set's own contains, so a set changed later changes the
     * answer.
     */
    public static <A> Pred<A> isIn(final Set<A> set) {
        return new Pred<A>() {
            @NotNull
            public Boolean apply(@NotNull A a) {
                return set.contains(a);
            }
        };
    }

    /**
     * Turns f(a, b) into a -> b -> f(a, b): curry(f).apply(a).apply(b) equals f.apply(a, b). The
     * intermediate function keeps a, so it can be reused for many values of b.
     */
    @NotNull
    public static <A,B,T> Fn<A,Fn<B,T>> curry(@NotNull final Fn2<A,B,T> f) {
        return new Fn<A,Fn<B,T>>() {
            @NotNull
            public Fn<B,T> apply(@NotNull final A a) {
                return new Fn<B,T>() {
                    @NotNull
                    public T apply(@NotNull B b) {
                        return f.apply(a, b);
                    }
                };
            }
        };
    }

    /**
     * Fixes the first argument, giving a function of the second alone.
     */
    @NotNull
    public static <A,B,T> Fn<B,T> curry(@NotNull final Fn2<A,B,T> f, @NotNull A a) {
        return curry(f).apply(a);
    }

    /**
     * Same currying for three arguments: curry(f).apply(a).apply(b).apply(c) equals f.apply(a, b,
     * c).
     */
    @NotNull
    public static <A,B,C,T> Fn<A,Fn<B,Fn<C,T>>> curry(@NotNull final Fn3<A,B,C,T> f) {
        return new Fn<A, Fn<B, Fn<C, T>>>() {
            @NotNull
            public Fn<B, Fn<C, T>> apply(@NotNull final A a) {
                return new Fn<B, Fn<C, T>>() {
                    @NotNull
                    public Fn<C, T> apply(@NotNull final B b) {
                        return new Fn<C, T>() {
                            @NotNull
                            public T apply(@NotNull final C c) {
                                return f.apply(a, b, c);
                            }
                        };
                    }
                };
            }
        };
    }

    /**
     * Fixes a, or a and b in the next overload, leaving a curried function of the remaining
     * arguments.
     */
    @NotNull
    public static <A,B,C,T> Fn<B,Fn<C,T>> curry(@NotNull Fn3<A,B,C,T> f, @NotNull A a) {
        return curry(f).apply(a);
    }
    @NotNull
    public static <A,B,C,T> Fn<C,T> curry(@NotNull Fn3<A,B,C,T> f, @NotNull A a, @NotNull B b) {
        return curry(f, a).apply(b);
    }

    /**
     * Reports every value as defined and forwards apply, turning a total function into a
     * PartialFn.
     */
    public static <F, T> PartialFn<F, T> asPartial(final Fn<F,T> fn) {
        return new PartialFn<F, T>() {
            public boolean isDefined(F value) {
                return true;
            }

            @NotNull
            public T apply(@NotNull F f) {
                return fn.apply(f);
            }
        };
    }

    /**
     * Checks isDefined before calling apply, so apply runs only for defined inputs; undefined
     * inputs give none.
     */
    public static <F,T> Fn<F,Option<T>> partialApply(final PartialFn<F,T> partial) {
        return new Fn<F, Option<T>>() {
            @NotNull
            public Option<T> apply(@NotNull F f) {
                return partial.isDefined(f) ? Option.some(partial.apply(f)) : Option.<T>none();
            }
        };
    }

    public static <A> Pred<A> isPartialDefined(final PartialFn<A, ?> partial) {
        return new Pred<A>() {
            @NotNull
            public Boolean apply(@NotNull A a) {
                return partial.isDefined(a);
            }
        };
    }

    /**
     * Identity as a PartialFn that is defined for every value.
     */
    public static <A> PartialFn<A,A> idPartial() {
        return asPartial(Functions.<A>identity());
    }
}
