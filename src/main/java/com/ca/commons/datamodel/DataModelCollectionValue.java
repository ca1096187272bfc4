package com.ca.commons.datamodel;

import com.ca.commons.util.CACollections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A collection (set or list) of values that share the base (single value) type.
 * <p>
 * This class is <b>immutable</b>, subject to the condition that the values
 * that it contains are themselves immutable.
 */
public final class DataModelCollectionValue implements Iterable<DataModelValue> {

    /**
     * Constant instance that represents an empty collection.
     * <p>
     * The default choice of DataModelType and other parameters is, of course, arbitrary and
     * does not impose any real-world constraint.
     */
    public static final DataModelCollectionValue EMPTY =
            new DataModelCollectionValue(false, new DataModelValue(DataModelType.STR, "", false),
                    Collections.<DataModelValue>emptyList());

    /**
     * Is this a set, or a list?
     *
     * If true : is list; sequence is important.
     * If false: is set; sequence is <b>not</b> important.
     */
    private final boolean ordered;

    /**
     * The base value of the collection, all other values must be of the same type.
     * <p>
     * This value is often "thrown away", and is present primarily for convenience to extract
     * the underlying metadata description for validation etc.
     * <p>
     * This value should ideally be the "first" value of the set, but it is allowed for this condition to
     * be randomly violated so long as there is <b>at least</b> one true instance of an allowed value
     * present in the set. This is particularly helpful for defaults, where one or more possible values may
     * be associated with a property in metadata.
     * <p>
     * The only true <b>requirement</b> is that all values have the same <b>type</b> as baseValue; given that
     * the need to "find" a matching value can be pursued until such a time that any mismatch can be ignored
     * by reporting that "baseValue" was misplaced.
     */
    private final DataModelValue baseValue;

    /**
     * The set of values that constitute this value.
     */
    private final Collection<DataModelValue> values;

    /**
     * Return a set collection of the specified type
     *
     * @param type type of the base value
     * @param vs   what you ask for
     * @return a set with a newly created value of the given type for each o in vs
     * */
    @NotNull
    public static DataModelCollectionValue makeSet(@NotNull DataModelType type, Object... vs) {

        // The base value is the type's null value, not one of vs. An empty vs gives an empty set.
        return new DataModelCollectionValue(false, new DataModelValue(type, type.nullValue()),
                CACollections.liveTransform(Arrays.asList(vs), DataModelValue.valueMaker(type)));
    }

    /**
     * Create a new instance of this class.
     *
     * @param ordered   true if the instance represents a list; false if a set
     * @param baseValue the base value (see the definition for baseValue above)
     * @param values    the list of values of the set
     *                  They are contained in the provided order.
     */
    public DataModelCollectionValue(boolean ordered, @NotNull DataModelValue baseValue, @NotNull Collection<? extends DataModelValue> values) {
        // The flag does not change how the values are stored; ordered only records whether
        // sequence is significant.
        this.values = CACollections.fixedList(values);
        this.ordered = ordered;
        this.baseValue = baseValue;
    }

    /**
     * Is this collection ordered?
     * <p>
     * If so, the iteration order is significant.
     *
     * @return true iff this collection is ordered
     */
    public boolean isOrdered() {
        return ordered;
    }

    /**
     * Iterate over the values of this collection
     *
     * @return An unmodifiable collection containing all the values of this collection.
     */
    @NotNull
    public Collection<DataModelValue> getValues() {
        return Collections.unmodifiableCollection(values);
    }

    /**
     * Return a type values from which this collection is based.
     * <p>
     * This is basically a sample value showing the single value type. The value represented
     * here might in fact be part of the collection, but this is <b>not</b> mandated.
     *
     * @return the base value for this value
     */
    @NotNull
    public DataModelValue getBaseValue() {
        return baseValue;
    }

    /**
     * Return a new instance of the same type and cardinality as this instance, but with
     * new values.
     *
     * @param values the values to replace the contents of this collection value
     * @return a new instance of the same type and cardinality as this instance, but with
     * new values.
     */
    @NotNull
    public DataModelCollectionValue changeValue(@NotNull Collection<? extends DataModelValue> values) {
        // Keeps this instance's ordering and base value. The new values are not checked against
        // the base value's type.
        return new DataModelCollectionValue(ordered, baseValue, values);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null gives false here.
        if (!(o instanceof DataModelCollectionValue)) {
            return false;
        }
        DataModelCollectionValue ov = (DataModelCollectionValue) o;
        if (this.ordered != ov.ordered) {
            return false;
        }
        // Null checks on both fields keep equals and hashCode consistent if either field is null.
        if (this.baseValue == null) {
            if (ov.baseValue != null) {
                return false;
            }
        } else if (!this.baseValue.equals(ov.baseValue)) {
            return false;
        }
        if (this.values == null) {
            return ov.values == null;
        }
        if (!ordered && ov.values != null) {
            return new HashSet<DataModelValue>(this.values).equals(new HashSet<DataModelValue>(ov.values));
        }
        return this.values.equals(ov.values);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. For ordered=true, base hash b and values hash v
        // the result is 29*(29*1 + b) + v = 841 + 29b + v.
        int hash = ordered ? 1 : 0;
        hash = 29 * hash + (baseValue == null ? 0 : baseValue.hashCode());
        hash = 29 * hash + (values == null ? 0 : (ordered ? values.hashCode() : new HashSet<DataModelValue>(values).hashCode()));

        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Lists only kind, base type and size, not the elements. Needs baseValue non-null.
        sb.append(ordered ? "SEQ" : "SET").append("[").append(baseValue.getTypeString()).append("] (size=").append(values.size()).append(")");

        return sb.toString();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    /**
     * Iterates through the unmodifiable view, so remove() throws UnsupportedOperationException.
     */
    public Iterator<DataModelValue> iterator() {
        return getValues().iterator();
    }

}
