package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelBinaryValue;
import com.ca.commons.datamodel.DataModelCollectionValue;
import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelFlexiStrValue;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMapValue;
import com.ca.commons.datamodel.DataModelNamespace;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.xmlbind.EnumValue;
import com.ca.commons.datamodel.xmlbind.MapEntryType;
import com.ca.commons.datamodel.xmlbind.MapValue;
import com.ca.commons.datamodel.xmlbind.ModelType;
import com.ca.commons.datamodel.xmlbind.NamespaceType;
import com.ca.commons.datamodel.xmlbind.SimpleValue;
import com.ca.commons.functional.Fn;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data model manager, with concurrent access.
 *
 **/
public final class ConcurrentDataModel implements DataModel, Cloneable {

    /**
     * Creates a function to convert a {@link com.ca.commons.datamodel.xmlbind.SimpleValue} to a {@link com.ca.commons.datamodel.DataModelValue}.
     *
     * @param ns the namespace containing the enum of any enum references in the value.
     * @return a function to convert a {@link com.ca.commons.datamodel.xmlbind.SimpleValue} to a {@link com.ca.commons.datamodel.DataModelValue}.
     */
    static @NotNull Fn<SimpleValue, DataModelValue> newConvertFromXMLFunction(final @NotNull ConcurrentNamespace ns) {
        // Elements converted through this function take the ordinary path, so enum values are
        // looked up in ns rather than treated as base types.
        return new Fn<SimpleValue, DataModelValue>() {
            @Override
            public @NotNull DataModelValue apply(@NotNull SimpleValue from) {
                return convertFromXML(from, ns);
            }
        };
    }

    /**
     * Converts a {@link SimpleValue} to a {@link DataModelValue}.
     *
     * @param jaxbValue the XML bound value to convert, may be null.
     * @param ns the namespace containing any enum referred to by the value.
     * @return the converted value.
     */
    static @NotNull DataModelValue convertFromXML(@Nullable SimpleValue jaxbValue, @NotNull ConcurrentNamespace ns) {
        return convertFromXML(jaxbValue, ns, false);
    }

    /**
     * Converts a {@link SimpleValue} to a {@link DataModelValue}.
     *
     * @param jaxbValue the XML bound value to convert, may be null.
     * @param ns the namespace containing any enum referred to by the value.
     * @param isCollectionBaseType whether we should create a {@link DataModelEnumValue} instead of looking up the value in the enum definition.
     * @return the converted value.
     */
    static @NotNull DataModelValue convertFromXML(@Nullable SimpleValue jaxbValue, @NotNull ConcurrentNamespace ns, final boolean isCollectionBaseType) {
        // Every branch below sets both value and type, so exactly one DataModelValue is built for
        // each input; the first set field wins in the order checked.
        Object value;
        DataModelType type;

        if (jaxbValue == null) {
            //a missing value becomes an empty ANY value
            value = "";
            type = DataModelType.ANY;
        } else if (jaxbValue.isSetBoolValue()) {
            value = jaxbValue.isBoolValue();
            type = DataModelType.BOOL;
        } else if (jaxbValue.isSetDateValue()) {
            value = jaxbValue.getDateValue().getTime();
            type = DataModelType.DATE;
        } else if (jaxbValue.isSetTimeValue()) {
            value = jaxbValue.getTimeValue().getTime();
            type = DataModelType.TIME;
        } else if (jaxbValue.isSetDateTimeValue()) {
            value = jaxbValue.getDateTimeValue().getTime();
            type = DataModelType.DATE_TIME;
        } else if (jaxbValue.isSetAnyValue()) {
            value = jaxbValue.getAnyValue();
            type = DataModelType.ANY;
        } else if (jaxbValue.isSetBinaryValue()) {
            value = new DataModelBinaryValue(jaxbValue.getBinaryValue().getMimeType(), jaxbValue.getBinaryValue().getValue());
            type = DataModelType.BINARY;
        } else if (jaxbValue.isSetDblValue()) {
            value = jaxbValue.getDblValue();
            type = DataModelType.DBL;
        } else if (jaxbValue.isSetDurationValue()) {
            value = jaxbValue.getDurationValue();
            type = DataModelType.DURATION;
        } else if (jaxbValue.isSetEnumValue()) {
            EnumValue jaxbEnum = jaxbValue.getEnumValue();
            ConcurrentEnumDef def = ns.getEnumDef(jaxbEnum.getDef());
            if (def == null) {
                ConcurrentBuilder.logger.warning(String.format("Reference to unknown enum '%s'", jaxbEnum.getDef()));
                value = jaxbEnum.getValue(); //fall back to a mere string value
                type = DataModelType.STR;
            } else {
                if (isCollectionBaseType) {
                    value = new DataModelEnumValue(jaxbEnum.getValue(), 0, def, null); //won't bother calculating ordinal for collection base types
                    type = DataModelType.ENUM;
                } else {
                    // A known name resolves to the enum definition's own value object, carrying
                    // its real ordinal and display name.
                    if (def.isValueName(jaxbEnum.getValue())) {
                        value = def.getValueByName(jaxbEnum.getValue());
                        type = DataModelType.ENUM;
                    } else {
                        // An unknown enum value is kept as an ENUM with ordinal 0 unless it is a
                        // default, in which case it falls back to a plain string.
                        if (jaxbValue.isDefault()) {
                            ConcurrentBuilder.logger.warning(String.format("Reference to unknown value '%s' on enum '%s'", jaxbEnum.getValue(), def.getName()));
                            value = jaxbEnum.getValue(); //fall back to a mere string value
                            type = DataModelType.STR;
                        } else {
                            // create a DataModelEnumValue for a value the enum definition doesn't know
                            value = new DataModelEnumValue(jaxbEnum.getValue(), 0, def, null);
                            type = DataModelType.ENUM;
                        }
                    }
                }

            }
        } else if (jaxbValue.isSetFlexiStrValue()) {
            value = new DataModelFlexiStrValue(jaxbValue.getFlexiStrValue().getType(), jaxbValue.getFlexiStrValue().getValue());
            type = DataModelType.FLEXI_STR;
        } else if (jaxbValue.isSetFloatValue()) {
            value = jaxbValue.getFloatValue();
            type = DataModelType.FLOAT;
        } else if (jaxbValue.isSetIntValue()) {
            value = jaxbValue.getIntValue();
            type = DataModelType.INT;
        } else if (jaxbValue.isSetLongValue()) {
            value = jaxbValue.getLongValue();
            type = DataModelType.LONG;
        } else if (jaxbValue.isSetMapValue()) {
            MapValue jaxbMap = jaxbValue.getMapValue();
            // Entries whose converted keys are equal collapse into one, and the later entry wins.
            Map<DataModelValue, DataModelValue> tempMap = new HashMap<DataModelValue, DataModelValue>(jaxbMap.getMapEntry().size());
            for (MapEntryType entry : jaxbMap.getMapEntry()) {
                tempMap.put(convertFromXML(entry.getKey(), ns), convertFromXML(entry.getValue(), ns));
            }
            // Key and value types are converted as base types, so an enum type there never has to
            // name an existing value of its enum.
            value = new DataModelMapValue(convertFromXML(jaxbMap.getKeyType(), ns, true), convertFromXML(jaxbMap.getValueType(), ns, true), tempMap);
            type = DataModelType.MAP;
        } else if (jaxbValue.isSetSequenceValue()) {
            // The base type is converted as a base type, while each element is converted through
            // newConvertFromXMLFunction with the enum lookup.
            value = new DataModelCollectionValue(true, convertFromXML(jaxbValue.getSequenceValue().getBaseType(), ns, true), CACollections.liveTransform(jaxbValue.getSequenceValue().getVal(), newConvertFromXMLFunction(ns)));
            type = DataModelType.SEQ;
        } else if (jaxbValue.isSetSetValue()) {
            value = new DataModelCollectionValue(false, convertFromXML(jaxbValue.getSetValue().getBaseType(), ns, true), CACollections.liveTransform(jaxbValue.getSetValue().getVal(), newConvertFromXMLFunction(ns)));
            type = DataModelType.SET;
        } else if (jaxbValue.isSetStrValue()) {
            value = jaxbValue.getStrValue();
            type = DataModelType.STR;
        } else if (jaxbValue.isSetCompoundValueClassRef()) {
            value = jaxbValue.getCompoundValueClassRef();
            type = DataModelType.COMPOUND_VALUE_CLASS_REF;
        } else {
            // None of the known fields is set; a value is still returned rather than thrown so one
            // bad element does not stop the import.
            ConcurrentBuilder.logger.warning("Invalid data model XML");
            value = "Invalid XML"; //fall back to a mere string value
            type = DataModelType.STR;
        }

        return new DataModelValue(type, value, jaxbValue != null && jaxbValue.isDefault()); // a null jaxbValue is never a default value
    }

    /**
     * The list of namespaces known by this data model.
     */
    private List<ConcurrentNamespace> namespaces = new ArrayList<ConcurrentNamespace>(4);

    /**
     * The builder which manages the model.
     */
    final ConcurrentBuilder builder;

    ConcurrentDataModel(@NotNull final ConcurrentBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected @NotNull ConcurrentDataModel clone() {
        // Performs a shallow clone, which we then make a deep copy of by cloning our contents.
        try {
            final ConcurrentDataModel clone = (ConcurrentDataModel) super.clone();
            // The namespace list is cloned deeply so that importing into the clone does not alter
            // this model's namespaces.
            clone.namespaces = Util.deepClone(namespaces);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Should never happen, but satisfy the Java compiler
            throw new AssertionError("Clone must be supported");
        }
    }

    /**
     * Imports the specified XML bound data model.
     *
     * @param jaxbModel the XML bound data model to import.
     * @param loadedNamespaceNames the names of the imported namespaces are added to this set.
     */
    void importDataModel(@NotNull ModelType jaxbModel, @NotNull Set<String> loadedNamespaceNames) {
        importDataModel(jaxbModel, loadedNamespaceNames, false);
    }

    /**
     * Imports the specified XML bound data model.
     *
     * @param jaxbModel the XML bound data model to import.
     * @param loadedNamespaceNames the names of the imported namespaces are added to this set.
     * @param isRefresh true is this is a data model refresh
     */
    void importDataModel(@NotNull ModelType jaxbModel, @NotNull Set<String> loadedNamespaceNames, boolean isRefresh) {
        for (NamespaceType jaxbNs : jaxbModel.getNamespace()) {
            //get or create namespace
            loadedNamespaceNames.add(jaxbNs.getName());
            ConcurrentNamespace ns = CACollections.find(namespaces, DataModelUtil.matchItemName(jaxbNs.getName())).toNullable();
            // On refresh the old namespace is dropped so it is rebuilt only from what this import
            // reports. Otherwise the existing namespace is reused and imported into, keeping items
            // the model no longer reports.
            if (isRefresh && ns != null) {
                //if refresh operation we need to remove metadata information that is no longer reported by data model
                ConcurrentBuilder.logger.config("Refresh in progress, removing " + jaxbNs.getName() + " from endpoint type list");
                namespaces.remove(ns);
                ns = CACollections.find(namespaces, DataModelUtil.matchItemName(jaxbNs.getName())).toNullable();
                // Namespace names are expected to be unique in the list, so after one removal no
                // match may remain.
                assert ns == null;
            }
            if (ns == null) {
                //create new namespace
                ns = builder.recordNewItem(new ConcurrentNamespace(jaxbNs.getName(), builder));
                ConcurrentBuilder.logger.config("Recording new item for " + jaxbNs.getName());
                namespaces.add(ns);
            }

            //import data
            ns.importNamespace(jaxbNs);
        }
    }

    public @NotNull Collection<? extends DataModelNamespace> getDataModelNamespaces() {
        // Read-only view over the live list, so later imports show through it.
        return Collections.unmodifiableCollection(namespaces);
    }

    public @Nullable DataModelNamespace getDataModelNamespace() {
        // The first namespace in import order, or null when none has been imported.
        if (namespaces.isEmpty()) return null;
        return namespaces.get(0);
    }

    public @Nullable ConcurrentNamespace getDataModelNamespace(@NotNull String name) throws DataModelException {
        return CACollections.find(namespaces, DataModelUtil.matchItemName(name)).toNullable();
    }

    public void removeDataModelNamespace(@NotNull String name) throws DataModelException {
        CACollections.removeMatching(namespaces, DataModelUtil.matchItemName(name));
    }

    @Nullable
    public ConcurrentEnumDef getDataModelEnumDef(@NotNull String absName) throws DataModelException {
        // The name is split at its first '.', so "ns.Color" looks up enum "Color" in namespace
        // "ns", and "a.b.c" looks up enum "b.c" in "a". Without a '.', and with assertions off,
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        assert (absName.contains("."));
        ConcurrentEnumDef enumDef = null;
        String nsName = absName.substring(0, absName.indexOf("."));
        ConcurrentNamespace ns = getDataModelNamespace(nsName);
        if (ns != null) {
            enumDef = ns.getEnumDef(absName.substring(absName.indexOf(".") + 1));
        }
        return enumDef;
    }

    public @Nullable ConcurrentModelClass getMetadataClass(@NotNull final String absName) throws DataModelException {
        // Split on '.'
        final List<String> components = Arrays.asList(absName.split("\\."));
        // Only "namespace.Class" is accepted: "a.b.c" gives null, and so does "ns." because split
        // drops trailing empty strings.
        if (components.size() != 2) {
            return null;
        }
        ConcurrentNamespace namespace = getDataModelNamespace(components.get(0));
        if (namespace == null) return null;
        return namespace.getMetadataClass(components.get(1));
    }

    public @Nullable ConcurrentModelClass getDataModelClass(@NotNull final String absName) throws DataModelException {
        // Split on '.'
        final List<String> components = Arrays.asList(absName.split("\\."));
        // Only "namespace.Class" is accepted: "a.b.c" gives null, and so does "ns." because split
        // drops trailing empty strings.
        if (components.size() != 2) {
            return null;
        }
        ConcurrentNamespace namespace = getDataModelNamespace(components.get(0));
        if (namespace == null) return null;
        return namespace.getDataModelClass(components.get(1));
    }

    public @Nullable ConcurrentProperty getDataModelProperty(@NotNull final String absName) throws DataModelException {
        // "namespace.Class.property": the class part goes through getDataModelClass
        final int dotPos = absName.lastIndexOf('.');
        if (dotPos == -1) return null;
        final ConcurrentModelClass modelClass = getDataModelClass(absName.substring(0, dotPos));
        return modelClass == null ? null : modelClass.getDataModelProperty(absName.substring(dotPos + 1));
    }

    public @Nullable ConcurrentProperty getMetadataProperty(@NotNull String absName) throws DataModelException {
        // "item._metadata.name", where the item is a namespace, class or property and the name may hold dots
        final String separator = '.' + DataModelUtil.META_DATA_NAME + '.';
        final int mdPos = absName.indexOf(separator);
        if (mdPos == -1) return null;
        final DataModelItem item = getDataModelItem(absName.substring(0, mdPos));
        return item == null ? null : (ConcurrentProperty) item.getMetaDataProperty(absName.substring(mdPos + separator.length()));
    }

    public @Nullable DataModelItem getDataModelItem(@NotNull String absName) {
        try {
            if (absName.contains('.' + DataModelUtil.META_DATA_NAME + '.')) return getMetadataProperty(absName);
            DataModelItem item = getDataModelNamespace(absName);
            if (item == null) item = getDataModelClass(absName);
            if (item == null && absName.contains(".")) item = getDataModelEnumDef(absName);
            if (item == null) item = getDataModelProperty(absName);
            return item;
        } catch (Exception ex) {
            return null;
        }
    }
}
