package com.ca.commons.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for array operations.
 */
public final class CAArray
{
    private CAArray()
    {
    }

    /**
     * Converts an array that may or may not be of primitive types into a list.  If the given array contains Objects, then the
     * returned List will be from {@link Arrays#asList(Object... ) asList} over a copy of the array, and thus will be fixed in
     * size; changes to the returned list are not reflected in the array.
     * <p>
     * If the array contains primitive types, then a new fixed-size list will be created of the same length as the array, and
     * the primitive value will be first autoboxed before being added to the new List.
     * <p>
     * All primitve types will be converted to the boxed type, ie an Integer or a Long object.
     *
     * @param src source array to convert
     * @return fixed-size list holding the elements of the source array
     */
    @NotNull
    public static List <?> asList(@NotNull Object src)
    {
        // getComponentType() is null for any non-array object, which is how a non-array argument
        // is detected.
        Class <?> cl = src.getClass().getComponentType();

        if (cl == null)
            throw new IllegalArgumentException("Parameter must be an array");

        // False only for primitive component types; any object component type, including nested
        // arrays, can be cast to Object[]. The clone keeps writes through the returned list from
        // reaching the caller's array.
        if (Object.class.isAssignableFrom(cl))
            return Arrays.asList(((Object [])src).clone());

        else // array is of primitives
        {
            int len = Array.getLength(src);

            List <Object> l = CACollections.fixedList(len);
            for (int i=0; i<len; i++)
            {
                // Array.get boxes each value, so int[]{1, 2} gives Integer 1 and 2. The list is
                // filled with set(), so fixedList(len) must already hold len slots.
                l.set(i, Array.get(src, i));
            }

            return l;
        }
    }

    /**
     * Converts an array that may or may not be of primitive types into a list.
     *
     * @param src source array to convert
     * @return fixed-size list holding the elements of the source array
     * @param elementClass element class of the list
     * @param <E> type of list
     */
    @NotNull
    public static <E> List <E> asList(@NotNull Object src, @NotNull Class <? extends E> elementClass)
    {
        Class <?> cl = src.getClass().getComponentType();

        if (cl == null)
            throw new IllegalArgumentException("Parameter must be an array");

        if (Object.class.isAssignableFrom(cl))
        {
            // The check is on the component type, not on each element: an Integer[] cannot become
            // a List<String>, but a Number element class accepts it.
            if (!elementClass.isAssignableFrom(cl))
                throw new IllegalArgumentException(String.format("Can't convert array containing %s to list containing %s",
                        cl.getName(), elementClass.getName()));

            return Arrays.asList((E[])((Object [])src).clone());
        }

        else // array is of primitives
        {
            int len = Array.getLength(src);
            List <E> l = CACollections.fixedList(len);
            for (int i=0; i<len; i++)
            {
                // For primitive arrays elementClass must be the wrapper, for example Integer.class
                // for int[]. With int.class, cast() throws ClassCastException because a primitive
                // class is never an instance of anything.
                l.set(i, elementClass.cast(Array.get(src, i)));
            }
            return l;
        }
    }


    @Nullable
    private static Object arrayClone(@Nullable Object array, boolean deep)
    {
        // Null and non-arrays are rejected here for both the shallow and the deep variant.
        if ((array == null) || !array.getClass().isArray())
            throw new IllegalArgumentException("Object to clone must be an array");

        Class <?> componentType = array.getClass().getComponentType();

        // Each primitive array type needs its own cast because none can be cast to Object[]. The
        // deep flag has no effect on them, since their elements are values.
        if (boolean.class.equals(componentType))
            return ((boolean [])array).clone();

        if (byte.class.equals(componentType))
            return ((byte [])array).clone();

        if (char.class.equals(componentType))
            return ((char [])array).clone();

        if (short.class.equals(componentType))
            return ((short [])array).clone();

        if (int.class.equals(componentType))
            return ((int [])array).clone();

        if (long.class.equals(componentType))
            return ((long [])array).clone();

        if (double.class.equals(componentType))
            return ((double [])array).clone();

        if (float.class.equals(componentType))
            return ((float [])array).clone();

        // The Object[] cast selects the generic deepArrayClone(E[]) overload. Without it the call
        // would resolve to deepArrayClone(Object) and recurse back into this method.
        if (deep)
            return deepArrayClone((Object [])array);

        // Shallow copy: the new array shares the element objects with the original.
        return ((Object [])array).clone();
    }

    /**
     * Calls whatever is the appropriate clone method for the given array and returns the new array that has been cloned.
     *
     * @param array array to clone
     * @return the cloned array
     * @throws IllegalArgumentException if the object supplied is null or not an array
     */
    @Nullable
    public static Object arrayClone(@Nullable Object array)
    {
        return arrayClone(array, false);
    }

    /**
     * Calls whatever is the appropriate deepClone method for the given array and returns the new array that has been
     * cloned.
     *
     * @param array array to clone
     * @return the deeply cloned array
     * @throws IllegalArgumentException if the object supplied is null or not an array
     */
    @Nullable
    public static Object deepArrayClone(@Nullable Object array)
    {
        return arrayClone(array, true);
    }

    /**
     * Calls whatever is the appropriate deepClone method for the given array and returns the a new array that contains the
     * {@link Util#deepClone(Object)  deepclones} of each element in the original array.
     *
     * @param array array to clone
     * @return the deeply cloned array or null if the object supplied is null
     * @param <E> element type
     */
    @Nullable
    public static <E> E [] deepArrayClone(@Nullable E [] array)
    {
        if (array == null)
            return null;

        // clone() gives a result of the same runtime array type and length; each slot is then
        // overwritten with a deep clone.
        E [] result = array.clone();
        for (int i=0; i<result.length; i++)
        {
            result[i] = Util.deepClone(array[i]);
        }
        return result;
    }

    /**
     * Creates an array of the elements supplied.  This method is mostly useful only for a limited number of elements.
     *
     * @param elements elements to store in the array
     * @param <E> types of elements to be stored in the collection
     * @return created array
     */
    public static <E> E [] array(E... elements)
    {
        // The varargs array is returned as is, so passing an existing array returns that same
        // array, not a copy.
        return elements;
    }
}
