/*
 * Holds one enum definition's values as a list that importEnum fills from an XML-bound EnumDef.
 * Lookups by name or ordinal search that list and throw IllegalArgumentException when nothing
 * matches, so isValueName is the non-throwing check. Every metadata and documentation method
 * throws AssertionError. clone gives the copy a values field taken from Util.tryClone instead of
 * the one super.clone left in place.
 */
package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModelEnumDef;
import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.xmlbind.EnumDef;
import com.ca.commons.datamodel.xmlbind.EnumValueDef;
import com.ca.commons.functional.Option;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ConcurrentEnumDef extends ConcurrentItem implements DataModelEnumDef {
    /**
     * The enum values of the enum.
     */
    private Collection<DataModelEnumValue> values = new ArrayList<DataModelEnumValue>(10);

    ConcurrentEnumDef(@NotNull String name, @Nullable ConcurrentItem parent) {
        super(name, parent);
    }

    @Override
    @NotNull
    public ConcurrentEnumDef clone() {
        ConcurrentEnumDef clone = (ConcurrentEnumDef) super.clone();
        // Without this reassignment the clone would keep whatever values reference super.clone
        // produced, so a later importEnum on one object could show up in the other.
        clone.values = Util.tryClone(values);
        return clone;
    }

    /**
     * Imports the values of the specified enum definition.
     *
     * @param jaxbEnumDef the enum definition to import.
     */
    void importEnum(@NotNull EnumDef jaxbEnumDef) {
        // Values are appended without clearing the list or checking for duplicates, so importing
        // the same definition twice leaves each name in the list twice.
        for (EnumValueDef jaxbValueDef : jaxbEnumDef.getVal()) {
            // Each value keeps this definition as its owner, along with the ordinal, display name
            // and represents-none flag read from the XML.
            values.add(new DataModelEnumValue(jaxbValueDef.getValue(), jaxbValueDef.getOrdinal(), this, jaxbValueDef.getDisplayName(), jaxbValueDef.isRepresentsNone()));
        }
    }

    public @NotNull Collection<DataModelEnumValue> getValues() {
        // Callers get a read-only view; importEnum is the only method here that adds values.
        return Collections.unmodifiableCollection(values);
    }

    public @NotNull Collection<String> getValuesStrings() {
        // Maps each value to its name through DataModelEnumValue.toName.
        return CACollections.liveTransform(values, DataModelEnumValue.toName());
    }

    public @NotNull DataModelEnumValue getValueByName(String name) {
        // A name not in the list throws, for example "'Blue' is not a valid value of enum Color".
        Option<DataModelEnumValue> value = CACollections.find(values, DataModelEnumValue.matchName(name));
        return value.throwIfNone(new IllegalArgumentException(String.format("'%s' is not a valid value of enum %s", name, getName())));
    }

    public @NotNull DataModelEnumValue getValueByOrdinal(int i) {
        // An ordinal not in the list throws in the same way, for example "7 is not a valid ordinal
        // of enum Color".
        Option<DataModelEnumValue> value = CACollections.find(values, DataModelEnumValue.matchOrdinal(i));
        return value.throwIfNone(new IllegalArgumentException(String.format("%d is not a valid ordinal of enum %s", i, getName())));
    }

    public boolean isValueName(String name) {
        return CACollections.matches(values, DataModelEnumValue.matchName(name));
    }

    /**
     * Enum definitions carry no metadata or documentation, so this method and every one below it
     * throws AssertionError.
     */
    @Override
    public @NotNull Collection<ConcurrentProperty> getMetaDataProperties() {
        throw new AssertionError("Should never be called");
    }

    @Override
    public @Nullable ConcurrentProperty getMetaDataProperty(String name) throws DataModelException {
        throw new AssertionError("Should never be called");
    }

    @Override
    public void setMetaDataPropertyBool(@NotNull String boolPropName, boolean b) {
        throw new AssertionError("Should never be called");
    }

    @Override
    public @Nullable <T> T mdValue(@NotNull String mdName, @Nullable T defaultValue, @NotNull Class<? extends T> type) {
        throw new AssertionError("Should never be called");
    }

    @Override
    public @NotNull <T> T mdValue(@NotNull String mdName, @NotNull T defaultValue) {
        throw new AssertionError("Should never be called");
    }

    @Override
    public @Nullable String mdString(@NotNull String mdName, @Nullable String defaultValue) {
        throw new AssertionError("Should never be called");
    }

    @Override
    public @Nullable Object mdObject(@NotNull String mdName, @Nullable Object defaultValue) {
        throw new AssertionError("Should never be called");
    }

    @Override
    public void setDocumentation(@NotNull String doc) {
        throw new AssertionError("Should never be called");
    }

    @Override
    public @NotNull ConcurrentProperty addMetaDataProperty(@NotNull String name) {
        throw new AssertionError("Should never be called");
    }
}
