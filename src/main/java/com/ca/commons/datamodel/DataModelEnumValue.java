package com.ca.commons.datamodel;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Pred;
import com.ca.commons.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* Value of an enum.
*/
public final class DataModelEnumValue implements Comparable<DataModelEnumValue>, Serializable {

    /**
     * Keep this value unchanged, or values serialized earlier can no longer be read back.
     */
    private static final long serialVersionUID = -5450242054231115514L;

    /**
     * Get function that returns an enum value's name.
     *
     * @return the function.
     */
    @NotNull
    public static Fn<DataModelEnumValue, String> toName() {
        return new Fn<DataModelEnumValue, String>() {
            @Override
            @NotNull
            public String apply(@NotNull final DataModelEnumValue from) {
                return from.getName();
            }
        };
    }

    /**
     * Get predicate which matches an enum value by name.
     *
     * @param name name to match.
     * @return the predicate.
     */
    @NotNull
    public static Pred<DataModelEnumValue> matchName(@NotNull final String name) {
        return new Pred<DataModelEnumValue>() {
            @Override
            @NotNull
            public Boolean apply(@NotNull final DataModelEnumValue element) {
                // Matches the exact, case-sensitive name only, not the display name.
                return name.equals(element.getName());
            }
        };
    }

    /**
     * Get predicate which matches an enum value by ordinal.
     *
     * @param ordinal ordinal to match.
     * @return the predicate.
     */
    @NotNull
    public static Pred<DataModelEnumValue> matchOrdinal(final int ordinal) {
        return new Pred<DataModelEnumValue>() {
            @Override
            @NotNull
            public Boolean apply(@NotNull final DataModelEnumValue element) {
                return ordinal == element.getOrdinal();
            }
        };
    }

    /**
     * get the function which returns the definition from a enum value.
     *
     * @return the function
     */
    public static Fn<DataModelEnumValue, DataModelEnumDef> fnDef() {
        return new Fn<DataModelEnumValue, DataModelEnumDef>() {
            @Override
            @NotNull
            public DataModelEnumDef apply(@NotNull final DataModelEnumValue dataModelEnumValue) {
                return dataModelEnumValue.getEnumDef();
            }
        };
    }

    /**
     * compare the two enum definitions.
     *
     * @param def1 the first
     * @param def2 the second
     * @return true if the names and the values lists are equal by value
     */
    public static boolean enumDefEquality(@Nullable final DataModelEnumDef def1, @Nullable final DataModelEnumDef def2) {
        // Two null definitions count as equal; exactly one null counts as unequal.
        if (def1 == null) {
            return def2 == null;
        }
        if (def2 == null) {
            return false;
        }

        if (!def1.getName().equals(def2.getName())) {
        return false;
        }

        final Collection<? extends DataModelEnumValue> values1 = def1.getValues();
        final Collection<? extends DataModelEnumValue> values2 = def2.getValues();

        // Checking sizes first means the paired walk below never calls next on an exhausted second
        // iterator.
        if (values1.size() != values2.size()) {
            return false;
        }

        final Iterator<? extends DataModelEnumValue> iter1 = values1.iterator();
        final Iterator<? extends DataModelEnumValue> iter2 = values2.iterator();

        // Values are compared pairwise in iteration order, so the same values in a different order
        // are unequal. Each value's own definition is not compared, so this never recurses back
        // into enumDefEquality.
        while (iter1.hasNext()) {
            final DataModelEnumValue v1 = iter1.next();
            final DataModelEnumValue v2 = iter2.next();
            if (!v1.getName().equals(v2.getName())
               || !Util.equal(v1.getDisplayName(), v2.getDisplayName())
               || v1.getOrdinal() != v2.getOrdinal()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Constructs a new enum value.
     *
     * @param name Name of enum value
     * @param ordinal Ordinal value of enum
     * @param enumDef Parent enum definition
     * @param dispayName Display name of enum.
     */
    public DataModelEnumValue(@NotNull final String name, final int ordinal, @Nullable final DataModelEnumDef enumDef, @Nullable final String dispayName) {
        this(name, ordinal, enumDef, dispayName, false);
    }

    /**
     * Constructs a new enum value.
     *
     * @param name Name of enum value
     * @param ordinal Ordinal value of enum
     * @param enumDef Parent enum definition
     * @param dispayName Display name of enum.
     * @param representsNone flag saying whether this value represents 'none', i.e. is none, n/a, etc.
     */
    public DataModelEnumValue(@NotNull final String name, final int ordinal, @Nullable final DataModelEnumDef enumDef, @Nullable final String dispayName, final boolean representsNone) {
        this.name = name;
        this.ordinal = ordinal;
        // Display name falls back to the name, so getDisplayName returns non-null whenever name is
        // non-null.
        this.displayName = Util.ifNull(dispayName, name);
        this.representsNone = representsNone;
        // With no definition given, a placeholder named "**unknown**" holds just this value, so
        // getEnumDef never returns null.
        this.enumDef = enumDef == null ? new DataModelEnumDef.Simple("**unknown**", Collections.singleton(this)) : enumDef;
    }

    /**
     * Gets the enum definition to which this value belongs.
     *
     * @return the enum definition
     */
    @NotNull
    public DataModelEnumDef getEnumDef() {
        return enumDef;
    }

    /**
     * Gets the name of this enum value.
     *
     * @return the name
     */
    @NotNull
    public String getName() {
        return name;
    }

    /**
     * Gets the ordinal for this enum value.
     *
     * @return the ordinal
     */
    public int getOrdinal() {
        return ordinal;
    }

    /**
     * Gets the display name, which may be a more human-friendly or i18n name.
     *
     * @return the displayname
     */
    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Check if this enum value represents 'none', ie, is none, n/a, etc.
     *
     * @return the representsNone flag, default false
     */
    public boolean isRepresentsNone() {
        return representsNone;
    }

    /**
     * Helper method for transformations, returns a new enum value with the same name and enum def but a new ordinal.
     *
     * @param newOrdinal the new ordinal of the new enum value.
     * @return the new enum value.
     */
    @NotNull
    public DataModelEnumValue changeOrdinal(final int newOrdinal) {
        return new DataModelEnumValue(name,
                                      newOrdinal,
                                      enumDef,
                                      displayName,
                                      representsNone
                                      );
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DataModelEnumValue)) {
            return false;
        }

        final DataModelEnumValue that = (DataModelEnumValue) o;

        // Definitions are compared by value through enumDefEquality, not by identity. The
        // representsNone flag takes no part in equality.
        return ordinal == that.ordinal
                && Util.equal(name, that.name)
                && Util.equal(displayName, that.displayName)
                && enumDefEquality(enumDef, that.enumDef);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares: name, ordinal and display name, then the
        // definition name and each definition value's name, ordinal and display name in iteration
        // order. Equal values therefore hash equally. The cost grows with the size of the
        // definition.
        int result = name.hashCode();
        result = 31 * result + ordinal;
        result = 31 * result + displayName.hashCode();

        result = 31 * result + enumDef.getName().hashCode();
        for (final DataModelEnumValue v : enumDef.getValues()) {
            result = 31 * result + v.getName().hashCode();
            result = 31 * result + v.getOrdinal();
            result = 31 * result + v.getDisplayName().hashCode();
        }

        return result;
    }

    /**
     * Orders by ordinal, then name, then display name. Any value sorts after null.
     */
    public int compareTo(final DataModelEnumValue o) {
        if (o == null) {
            return 1;
        }
        if (ordinal < o.ordinal) {
            return -1;
        }
        if (ordinal > o.ordinal) {
            return 1;
        }
        final int nameCompare = name.compareTo(o.name);
        if (nameCompare != 0) {
            return nameCompare;
        }
        final int displayNameCompare = displayName.compareTo(o.displayName);
        if (displayNameCompare != 0) {
            return displayNameCompare;
        }
        // Returns 0 only when the definitions are equal by value. Otherwise different definitions
        // are ordered by their hash codes.
        return enumDefEquality(enumDef, o.enumDef) ? 0 : (enumDef.hashCode() > o.enumDef.hashCode() ? 1 : -1);
    }

    final DataModelEnumValue changeDefinition(final DataModelEnumDef newDef) {
        return new DataModelEnumValue(name, ordinal, newDef, displayName, representsNone);
    }

    private final String name;
    private final int ordinal;
    /**
     * Not final, because readObject has to assign it after default deserialization.
     */
    private transient DataModelEnumDef enumDef;
    private final String displayName;
    private final boolean representsNone;

    /*
     * The enum definition is transient; binary serialization writes a plain copy of it
     * (its name and values) after the default fields, and reads it back in readObject.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Always writes a DataModelEnumDef.Simple built from the definition's name and values,
        // whatever class the definition actually has.
        out.writeObject(new DataModelEnumDef.Simple(enumDef.getName(), enumDef.getValues()));
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must be read after defaultReadObject, in the same order writeObject wrote it.
        enumDef = (DataModelEnumDef) in.readObject();
    }
}
