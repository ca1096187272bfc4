package com.ca.commons.datamodel;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.util.CACollections;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Definitional interface to enumeration definitions.
 */
public interface DataModelEnumDef {

    /**
     * Return the metadata name of this enum definition.
     *
     * @return the metadata name of this enum definition
     */
    @NotNull String getName();

    /**
     * Get all values of this enum.
     *
     * @return All values of this enum
     */
    @NotNull Collection<? extends DataModelEnumValue> getValues();

    /**
     * Get all the values of this enum, as strings.
     *
     * @return all the values of this enum, as strings
     */
    @NotNull Collection<String> getValuesStrings();

    /**
     * Return the enum value with the specified name.
     *
     * @throws IllegalArgumentException if no such value exists in this enum
     */
    @NotNull DataModelEnumValue getValueByName(String name);

    /**
     * Return the enum value with the specified ordinal.
     *
     * @throws IllegalArgumentException if there is no such ordinal value in this enum
     */
    @NotNull DataModelEnumValue getValueByOrdinal(int ordinal);

    /**
     * Does the specified name represent a value of this type?
     *
     * @return true iff the specified name represents an enumerated value of this type
     */
    boolean isValueName(String name);

    /**
     * Simple implementation of DataModelEnumDef
     * <p/>
     * DM Enums are a special subset of DM items, since they can only be defined in
     * the default namespace and accessed from there.
     */
    final static class Simple implements DataModelEnumDef, Serializable {
        /**
         * Changing this breaks reading of streams written with the current value.
         */
        private static final long serialVersionUID = -2560628543219545666L;

        private final String name;
        /**
         * Transient because writeObject and readObject write and read the values by hand.
         */
        private transient List<DataModelEnumValue> values;

        public Simple(String name, Collection<? extends DataModelEnumValue> values) {
            this.name = name;
            List<DataModelEnumValue> l = new ArrayList<DataModelEnumValue>(values.size());
            // Each value is rebound to this definition, so every stored value points back to the
            // def that owns it.
            for (DataModelEnumValue v : values) l.add(v.changeDefinition(this));
            this.values = Collections.unmodifiableList(l);
        }

        @NotNull
        public String getName() {
            return name;
        }

        public boolean isValueName(String name) {
            return CACollections.matches(values, DataModelEnumValue.matchName(name));
        }

        private DataModelEnumValue getValue(Fn<? super DataModelEnumValue, Boolean> pred, Object key, String description) {
            Option<DataModelEnumValue> value = CACollections.find(values, pred);
            // Throws the prepared IllegalArgumentException when nothing matches. It is built even
            // when a value is found.
            return value.throwIfNone(new IllegalArgumentException(String.format("'%s' is not a valid %s of enum %s", key, description, this.getName())));
        }

        @NotNull
        public DataModelEnumValue getValueByName(String name) {
            return getValue(DataModelEnumValue.matchName(name), name, "value");
        }

        @NotNull
        public DataModelEnumValue getValueByOrdinal(int o) {
            return getValue(DataModelEnumValue.matchOrdinal(o), o, "oridinal");
        }

        @NotNull
        public Collection<? extends DataModelEnumValue> getValues() {
            return values;
        }

        @NotNull
        public Collection<String> getValuesStrings() {
            // A transformed view of values rather than a separate copy of the names.
            return CACollections.liveTransform(values, DataModelEnumValue.toName());
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            // Stream layout: count, then name, ordinal and display name for each value. readObject
            // must read in exactly this order. writeUTF throws NullPointerException for a null
            // name or display name. It throws UTFDataFormatException for a string longer than
            // 65535 encoded bytes.
            out.writeInt(values.size());
            for (DataModelEnumValue v : values) {
                out.writeUTF(v.getName());
                out.writeInt(v.getOrdinal());
                out.writeUTF(v.getDisplayName());
            }
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            int numValues = in.readInt();
            // A negative count from the stream makes the ArrayList constructor throw
            // IllegalArgumentException.
            List<DataModelEnumValue> readValues = new ArrayList<DataModelEnumValue>(numValues);
            for (int i = 0; i < numValues; i++) {
                String name = in.readUTF();
                int ordinal = in.readInt();
                String displayName = in.readUTF();
                // Rebuilt with this as definition, matching what the constructor does with
                // changeDefinition.
                readValues.add(new DataModelEnumValue(name, ordinal, this, displayName));
            }
            values = Collections.unmodifiableList(readValues);
        }
    }
}
