package com.ca.commons.util;

import org.jetbrains.annotations.NotNull;

/**
 * This abstract class is a base class for heterogenous tuples. The public
 * {@link #value} method checks the index range, so {@link #valueImpl}
 * is never called by it with an out of range argument.
 */
public abstract class Tuple {

    /**
     * So that only classes in this package may implement.
     */
    Tuple() {}

    /**
     * Returns the arity of the tuple.
     *
     * @return The number of elements in the tuple.
     */
    public abstract int arity();

    /**
     * Returns the element at position {@code i}.
     *
     * @param i The zero-based position.
     * @return The element at that position.
     */
    @NotNull
    public final Object value(int i) {
        // The message shows the inclusive range: arity 3 gives "[0, 2]".
        if (i < 0 || i >= arity()) {
            throw new IndexOutOfBoundsException(String.format("Index %d is out of " +
                    "the arity range [0, %d]", i, arity() - 1));
        }
        return valueImpl(i);
    }

    @NotNull
    public abstract Object valueImpl(int index);

    @Override
    public boolean equals(Object obj) {
        // Only arity and values are compared, so tuples of different Tuple subclasses with equal
        // values are equal.
        if (!(obj instanceof Tuple)) {
            return false;
        }
        Tuple other = (Tuple) obj;
        if (arity() != other.arity()) {
            return false;
        }

        for (int i = 0; i < arity(); i++) {
            if (!Util.equal(value(i), other.value(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < arity(); i++) {
            Object val = value(i);
            // A sum ignores order, so (a, b) and (b, a) hash the same. A null element hashes as 0.
            hash += 31 * (val == null ? 0 : val.hashCode());
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(150);

        // The first element is appended outside the loop so commas go only between elements.
        // value(0) throws for a zero-arity tuple.
        sb.append("Tuple[").append(arity()).append("](\"").append(value(0)).append('"');
        for (int i = 1; i < arity(); i++) {
            sb.append(", \"").append(value(i)).append('"');
        }
        sb.append(')');
        return sb.toString();
    }
}
