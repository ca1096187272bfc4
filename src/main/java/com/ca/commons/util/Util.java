package com.ca.commons.util;

import com.ca.commons.functional.Fn;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

/**
 * <p/> Contains handy static methods used in many places within the library.
 */
public final class Util {
    // hidden default public constructor. Prevents anyone from ever creating
    // this class.
    private Util() {
    }

    /**
     * Receives the warnings from clone when it falls back to returning the original object.
     */
    public static final Logger logger = Logger.getLogger(Util.class.getName());

    /**
     * Used to test if two objects are equal and handle nulls.
     * @param a The first object.
     * @param b The second object
     * @return true if the objects are equal or both are null, or false if the
     *         objects are not equal or one is null.
     */
    @SuppressWarnings({"ObjectEquality"})
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // The result follows a's equals, so equal(a, b) and equal(b, a) agree only when equals is
        // symmetric.
        return (a == null && b == null) ||
                (a != null && a.equals(b)); // if a is not null and b is null,
        // then this evaluates to false
    }

    /**
     * Calculates the hash code for an object. Unlike Object.hashCode(), this
     * one can handle nulls and will return 0 in that case.
     * @param o The object to calculate the hash code of.
     * @return If o is null, it will return 0. Otherwise it will return the
     *         hashcode value by calling o.hashCode().
     */
    public static int hash(@Nullable Object o) {
        if (o == null)
            return 0;
        else
            return o.hashCode();
    }

    /**
     * Clones an object using the "clone" method.
     * @param orig the "original" object, from which we make the clone. The original
     *             object is NOT modified.
     * @return null if orig is null, otherwise the clone of orig using its "clone"
     *         method.
     */
    @Nullable
    public static <T extends Cloneable> T clone(@Nullable T orig) {
        if (orig == null)
            return orig;

        // Reflection lists no clone method for array classes, so arrays must take this path before
        // getMethod is reached.
        if (orig.getClass().isArray())
            return (T) CAArray.arrayClone(orig);

        try {
            // getMethod finds only public methods.
            @SuppressWarnings("unchecked")
            T rc = (T) orig.getClass().getMethod("clone").invoke(orig);
            return rc;
        } catch (NoSuchMethodException e) {
            // Cloneable means that a "clone" method exists, yet we did not find
            // it. This is an internal error which should be addressed by the
            // library.
            throw new AssertionError("Clone method not found!?! " + e);
        } catch (IllegalAccessException e) {
            // Clone is declared as Public. However if the Clone is not
            // accessible (for example for protected or private methods), this
            // should not be fatal. We just don't clone.
            logger.log(Level.WARNING, "Clone method on class " +
                    orig.getClass().getName() + " is not accessible", e);
            // The caller gets the same instance back, so changes through either reference are
            // shared.
            return orig;
        } catch (InvocationTargetException e) {
            // Passing true rethrows an Error or RuntimeException from clone unwrapped, so only
            // checked causes reach the test below.
            final Throwable cause = exceptionCause(e, true);
            if (cause instanceof CloneNotSupportedException) {
                // Since the object is Cloneable, this should never happen.
                // However if it does, it should not be fatal.
                logger.warning("Got CloneNotSupportedException " +
                        "when trying to clone " + orig.getClass());
                return orig;
            } else {
                throw new AssertionError("How did clone throw a " + cause + "?!?!?!");
            }
        }
    }

    /**
     * Does a clone of objects if it can.
     * @param orig the "original" object, from which we make the clone. The original
     *             object is NOT modified.
     * @return null if orig is null. If orig is a DOM Node, it returns a deep clone
     *         of the node. If orig implements Cloneable, it returns a clone of orig
     *         using its "clone" method. Otherwise it returns orig unchanged.
     */
    @SuppressWarnings({"unchecked"})
    @Nullable
    public static <T> T tryClone(@Nullable T orig) {
        // Node is tested before Cloneable, so DOM nodes always get a deep cloneNode copy.
        if (orig instanceof Node)
            return (T) ((Node) orig).cloneNode(true);
        else if (orig instanceof Cloneable)
            return (T) clone((Cloneable) orig);
        else
            return orig;
    }

    /**
     * Returns non-Cloneable objects as the same instance. Arrays and collections are copied
     * element by element, and any other Cloneable object gets a shallow clone.
     */
    @SuppressWarnings({"unchecked"})
    @Nullable
    public static <T> T deepClone(@Nullable T o) {
        if (o == null)
            return null;

        if (!(o instanceof Cloneable))
            return o;

        if (o.getClass().isArray())
            return (T) CAArray.deepArrayClone(o);

        if (o instanceof Collection) {
            Collection rc = (Collection) clone((Cloneable) o);
            if (rc == o)
                return o;
            // The clone still holds the original elements, so it is emptied before the deep copies
            // are added. The loop reads o, and rc is a distinct instance here, so clearing rc does
            // not empty the source.
            checkNull(rc).clear();
            for (Object elm : (Collection) o)
                //noinspection unchecked
                checkNull(rc).add(deepClone(elm));
            return (T) rc;
        }

        return tryClone(o);
    }

    /**
     * A null input fails here with a NullPointerException from checkNull.
     */
    public static <T> Fn<T, T> fnDeepClone() {
        return new Fn<T, T>() {
            @NotNull
            public T apply(@NotNull T t) {
                return Util.checkNull(deepClone(t));
            }
        };
    }

    public static <R> CACallable<R, Exception> caCallable(final Callable<R> callable) {
        return new CACallable<R, Exception>() {
            public R call() throws Exception {
                return callable.call();
            }
        };
    }

    /**
     * Whatever the CACallable throws passes through unchanged, since Callable.call declares
     * Exception.
     */
    public static <R> Callable<R> callable(final CACallable<R, ?> callable) {
        return new Callable<R>() {
            public R call() throws Exception {
                return callable.call();
            }
        };
    }

    /**
     * Returns the class name of an object. Handles nulls.
     * @param obj The object to get the class name. This can be null.
     * @return If obj is null, "null reference" is returned. Otherwise obj's
     *         classname is returned by calling obj.getClass().getName().
     */
    @NotNull
    public static String getClassName(@Nullable Object obj) {
        if (obj == null)
            return "null reference";
        else
            return obj.getClass().getName();
    }

    /**
     * Gets the default value for primitives.
     * @param o           the object from the map
     * @param returnType  the type the operation expects
     * @return  the primitive default value, or the original object
     */
    @SuppressWarnings({"ConstantConditions"})
    @Nullable
    public static Object defaultPrimitive(Object o, Class<?> returnType) {
        // Reference types return o even when it is null. Only a null paired with a primitive type
        // gets a default. For example, (null, int.class) gives 0, but (null, Integer.class) gives
        // null.
        if (!returnType.isPrimitive()){
            return o;
        }

        if (o != null){
            return o;
        }

        if (boolean.class.equals(returnType)) return Boolean.FALSE;
        if (int.class.equals(returnType)) return (int) 0;
        if (long.class.equals(returnType)) return (long) 0;
        if (short.class.equals(returnType)) return (short) 0;
        if (char.class.equals(returnType)) return (char) 0;
        if (byte.class.equals(returnType)) return (byte) 0;
        if (float.class.equals(returnType)) return (float) 0;
        if (double.class.equals(returnType)) return (double) 0;
        // void.class is primitive but matches none of the tests above, so it ends here with null.
        return null;
    }

    /**
     * Returns whether the collection is empty or null.
     * @param c The collection to test.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * This form rethrows an unchecked cause instead of returning it.
     */
    @Nullable
    public static Throwable exceptionCause(@NotNull Throwable e) {
        return exceptionCause(e, true);
    }

    /**
     * Returns the cause of this exception, or null if the Throwable's cause
     * is itself.
     * @return The cause of this exception, or null if the cause is itself.
     */
    @Nullable
    public static Throwable exceptionCause(@NotNull Throwable e, boolean rethrowUnchecked) {
        final Throwable cause = e.getCause();
        // When set, an Error or RuntimeException cause is thrown, so the caller only ever receives
        // a checked cause or null.
        if (rethrowUnchecked) {
            if (cause instanceof Error) throw (Error) cause;
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
        }
        // A throwable that is its own cause yields null, which ends the loops over cause chains.
        if (cause == e)
            return null;
        else
            return cause;
    }

    @Nullable
    public static Throwable rootExceptionCause(@NotNull Throwable e) {
        return rootExceptionCause(e, true);
    }

    /**
     * Follows causes until none is left and returns the last one. A throwable without a cause is
     * returned itself.
     */
    @Nullable
    public static Throwable rootExceptionCause(@NotNull Throwable e, boolean rethrowUnchecked) {
        Throwable c = exceptionCause(e, rethrowUnchecked);
        while (c != null) {
            e = c;
            c = exceptionCause(c, rethrowUnchecked);
        }

        return e;
    }

    /**
     * Only the causes are tested, not e itself. An unchecked cause met along the chain is thrown
     * before any later cause is examined.
     */
    @Nullable
    public static Throwable findExceptionCause(@NotNull Throwable e, @NotNull Class<? extends Throwable> cause) {
        Throwable c = exceptionCause(e, true);
        while (c != null) {
            if (cause.isInstance(c))
                return c;

            e = c;
            c = exceptionCause(c, true);
        }

        return null;
    }

    /**
     * Re-throws the unchecked cause of the given throwable.
     * If the throwable isn't caused by an {@link Error} or
     * {@link RuntimeException} then it throws a {@link IllegalArgumentException}
     * @param t  a throwable whose cause is unchecked
     */
    public static void throwUncheckedCause(@NotNull  Throwable t){
        Throwable cause = t.getCause();
        // The cause itself is thrown, not t.
        if (cause instanceof Error) throw (Error)cause;
        if (cause instanceof RuntimeException) throw (RuntimeException)cause;
        throw new IllegalArgumentException("Cause of throwable '"+t+"' is not unchecked. Cause : '"+cause+'\'');
    }

    /**
     * Inits the cause of the exception.  An {@link #exceptionCause(Throwable)}
     * will return the cause set with this init.  This method is helpful to
     * preserve the single inheritance exception structure of {@link
     * java.lang.Throwable}.
     * @param e     the exception
     * @param cause the cause of the exception
     * @param <E>   the exception type
     * @return  the exception
     */
    public static <E extends Throwable> E setCause(E e, Throwable cause){
        // Throwable.initCause fails if a cause was already set or if cause is e itself.
        e.initCause(cause);
        return e;
    }

    public static boolean isTrue(@Nullable Boolean b) {
        // Null counts as false.
        return b != null && b;
    }

    @NotNull
    public static <T> T ifNull(@Nullable T value, @NotNull T defaultValue) {
        if (value == null) return defaultValue;
        return value;
    }

    @NotNull
    public static <T> T checkNull(@Nullable T value) throws NullPointerException {
        if (value == null) throw new NullPointerException("Unexpected null value");
        return value;
    }

    /**
     * The caller builds the exception up front. It is thrown only when value is null.
     */
    public static <T, E extends Exception> T checkNull(@Nullable T value, @NotNull E ex) throws E {
        if (value == null) throw ex;
        return value;
    }

    /**
     * Converts the the primitive class type into a wrapper type.  Class
     * objects will not be converted.
     * @param cl    the class to convert (e.g. <code>int.class</code>)
     * @param <T>   the class type
     * @return  the wrapper class object (e.g. Integer.class) or the original
     *          class object if not primitive
     */
    @NotNull
    public static <T> Class<T> primitiveClassToWrapper(@NotNull Class<T> cl){
        if (boolean.class.equals(cl)) return (Class<T>) Boolean.class;
        if (char.class.equals(cl)) return (Class<T>) Character.class;
        if (byte.class.equals(cl)) return (Class<T>) Byte.class;
        if (short.class.equals(cl)) return (Class<T>) Short.class;
        if (int.class.equals(cl)) return (Class<T>) Integer.class;
        if (long.class.equals(cl)) return (Class<T>) Long.class;
        if (float.class.equals(cl)) return (Class<T>) Float.class;
        if (double.class.equals(cl)) return (Class<T>) Double.class;
        // void maps to Void. Any non-primitive class falls through and is returned as is.
        if (void.class.equals(cl)) return (Class<T>) Void.class;
        return cl;
    }

    /**
     * F values are ordered by mapping each through function and comparing the results with
     * comparator.
     */
    @NotNull
    public static <F, T> Comparator<F> mappedComparator(@NotNull Comparator<T> comparator,
                                                        @NotNull Fn<F, ? extends T> function)
    {
        return new MappedComparator<F, T>(comparator, function);
    }
}
