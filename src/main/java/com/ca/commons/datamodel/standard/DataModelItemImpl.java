/*
 * Base for every model item: derives the short name from the absolute name and holds
 * documentation, source and a per-item map of metadata properties keyed by short name. It also
 * links an item to the items derived from it. Metadata properties are named from the item's
 * absolute name plus "_metadata." and the property name, fetched or created through the owning
 * DataModelImpl, then cached in metadataMap. Adding one to an item also copies it down to every
 * derived item, recursively. The md* accessors read a metadata value, check it against a requested
 * type and fall back to a default, logging missing values and mismatches.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelSource;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.DataModelWritableSource;
import com.ca.commons.functional.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base implementation of data model elements.
 */
abstract class DataModelItemImpl implements DataModelItem {

    /**
     * Dotted full name and key in DataModelImpl's map; empty for the top-level namespace.
     */
    String absoluteName;

    /**
     * Short name derived in the constructor; namespace lookups may overwrite it with the name they
     * were asked for.
     */
    String name;

    DataModelImpl model;

    /**
     * True for items that are themselves metadata; such items may not carry metadata of their own.
     */
    boolean metadata;

    /**
     * Starts empty rather than null, so getDocumentation never returns null unless
     * setDocumentation is given null.
     */
    String documentation = "";

    // TODO: There is no method to remove properties from the map
    Map<String, DataModelPropertyImpl> metadataMap = new LinkedHashMap<String, DataModelPropertyImpl>(5);

    /**
     * Set by DataModelImpl when it creates the item and by copy on properties.
     */
    private DataModelSource source;

    /**
     * Allocated only by the two-argument constructor in editor mode; items built through the
     * three-argument constructor leave it null.
     */
    protected Set<DataModelWritableSource> outputSources;

    /**
     * Items derived from this item.
     */
    private Collection<DataModelItemImpl> derivedItems;

    /**
     * Delegates with metadata false; the editor check needs the model's builder, which the
     * delegate already stored.
     */
    protected DataModelItemImpl(@NotNull String absName, @NotNull DataModelImpl model) {
        this(absName, model, false);
        if (model.getBuilderImpl().isEditor()) {
            outputSources = new HashSet<DataModelWritableSource>(5);
        }
    }

    protected DataModelItemImpl(String absName, DataModelImpl model, boolean isMetadata) {
        absoluteName = absName;
        // A ".pt." separator takes precedence over the last dot: "a.b.pt.c.d" gives
        // lastIndexOf(".pt.") = 3 and name "pt.c.d", while "a.b.c" gives "c" and a name without
        // dots is used whole.
        int dtPtDotPos = absName.lastIndexOf(".pt.");
        int dotPos;
        if (dtPtDotPos != -1) {
            dotPos = dtPtDotPos;
        } else {
            dotPos = absName.lastIndexOf('.');
        }
        if (dotPos == -1) {
            name = absoluteName;
        } else {
            name = absName.substring(dotPos + 1);
        }
        this.model = model;
        this.metadata = isMetadata;
    }

    public DataModel getModel() {
        return this.model;
    }

    public boolean isMetadata() {
        return metadata;
    }

    public void setMetadata(boolean metadata) {
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    @SuppressWarnings({"StringConcatenationMissingWhitespace"})
    final String prependName(String baseName) {
        // Null or empty absolute name means the top level, so "x" stays "x" there, while inside
        // "ns.C" it becomes "ns.C.x".
        if (absoluteName == null || absoluteName.length() <= 0) {
            return baseName;
        } else {
            return absoluteName + '.' + baseName;
        }
    }

    @SuppressWarnings({"UnnecessaryReturnStatement"})
    final void appendDocumentation(String doc) {
        // Null or blank text is ignored so existing documentation survives; any other text
        // replaces the whole documentation.
        if (doc == null || doc.trim().length() == 0) {
            return;
        }

        documentation = doc;
    }

    public final String getAbsoluteName() {
        return absoluteName;
    }

    @NotNull
    public Collection<DataModelPropertyImpl> getMetaDataProperties() {
        // Read-only live view in insertion order, because metadataMap is a LinkedHashMap.
        return Collections.unmodifiableCollection(metadataMap.values());
    }

    public void addMetaDataProperties(Collection<DataModelPropertyImpl> props) throws DataModelMismatchException {
        for (DataModelPropertyImpl prop : props) {
            addMetaDataProperty(prop);
        }
    }

    @SuppressWarnings({"UnnecessaryReturnStatement", "NonConstantStringShouldBeStringBuffer"})
    public void addMetaDataProperty(DataModelProperty dmProp) throws DataModelMismatchException {
        // The cast means only DataModelPropertyImpl instances can be added; any other
        // implementation raises ClassCastException.
        DataModelPropertyImpl prop = (DataModelPropertyImpl) dmProp;
        String name = prop.getName();

        //noinspection AssertWithSideEffects
        assert !isMetadata();

        //noinspection AssertWithSideEffects
        assert prop.isMetadata();

        // The first property named mapToLdapAttr seen by any item is kept in the builder's static
        // debugProp field.
        if ("mapToLdapAttr".equals(name) && DataModelBuilderImpl.debugProp == null) {
            DataModelBuilderImpl.debugProp = prop;
        }
        // First one wins: a later property with the same short name is dropped and is not
        // propagated to derived items.
        if (metadataMap.get(name) != null) {
            return;
        }
        metadataMap.put(name, prop);

        if (derivedItems == null) {
            return;
        }
        // Propagate the new metadata property to all derived items
        for (DataModelItemImpl derItm : derivedItems) {
            // Each derived item gets its own copy under its own absolute name and the builder's
            // current source; the recursive add carries it further down chains of derivation.
            String newAbsProp = DataModelUtil.getAbsoluteMetadataPropertyName(derItm.absoluteName, prop.getName());
            DataModelPropertyImpl derProp = prop.copy(newAbsProp, model.getBuilderImpl().getCurrentSource());
            derItm.addMetaDataProperty(derProp);
        }
    }

    @Nullable
    public DataModelPropertyImpl getMetaDataProperty(String name) throws DataModelMismatchException {

        // Cache first; on a miss the model lookup may create the property if a source is current,
        // and addMetaDataProperty then caches it and pushes it to derived items.
        DataModelPropertyImpl metadata = metadataMap.get(name);
        if (metadata == null) {
            String absName = prependName("_metadata." + name);
            metadata = model.getMetadataProperty(absName);
            if (metadata == null) {
                // Null only when the property is neither cached nor registered and no current
                // source allows creating it.
                return null;
            }
            addMetaDataProperty(metadata);
        }

        //noinspection AssertWithSideEffects
        assert metadata.isMetadata();

        return metadata;
    }

    @Nullable
    public final DataModelItem getContainer() throws DataModelMismatchException {
        // An empty absolute name is the top-level namespace, which has no container.
        if (absoluteName.length() == 0) {
            return null;
        }

        int index = absoluteName.lastIndexOf('.');
        // Metadata names end in "._metadata.<prop>", so two segments are dropped:
        // "ns.C._metadata.doc" gives "ns.C", while a plain "ns.C.p" gives "ns.C"; a name with no
        // dot resolves against the empty top-level name.
        if (isMetadata() && index > 0) {
            index = absoluteName.lastIndexOf('.', index - 1);
        }

        if (index < 0) {
            return getContainer("");
        } else {
            return getContainer(absoluteName.substring(0, index));
        }
    }

    /**
     * Subclasses decide how the computed container name becomes an item.
     */
    @Nullable
    abstract DataModelItem getContainer(String absName) throws DataModelMismatchException;

    /**
     * A DataModelItem exists if it has metadata properties.
     */
    public boolean isExists() {
        return !metadataMap.isEmpty();
    }

    public final String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String doc) {
        this.documentation = doc;
    }

    /**
     * Resolves the name relative to this item; never creates, unlike getMetaDataProperty.
     */
    public DataModelItemImpl getSubItem(String name) {
        return model.getDataModelItem(prependName(name));
    }

    public DataModelItemImpl getItem(String name) {
        return model.getDataModelItem(name);
    }

    public DataModelSource getSource() {
        return source;
    }

    public void setSource(DataModelSource source) {
        this.source = source;
    }

    /**
     * Null until addDerivedItem is first called, and otherwise the live list itself.
     */
    public Collection<DataModelItemImpl> getDerivedItems() {
        return derivedItems;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(100);
        // The greedy regex strips everything up to the last dot, leaving the simple class name
        // such as "DataModelPropertyImpl".
        sb.append(getClass().getName().replaceFirst(".*\\.", ""));
        sb.append(": ").append("absoluteName='").append(absoluteName).append("', name=").append(name);
        if (isMetadata()) {
            sb.append(", isMetadata=true");
        }
        sb.append(", source=");
        if (getSource() != null) {
            sb.append(getSource().getName());
        } else {
            sb.append("null");
        }
        return sb.toString();
    }

    public void setMetaDataPropertyBool(String boolPropName, boolean b) {
        // Goes through addMetaDataProperty(String), which always builds a fresh property and
        // replaces any cached one of that name; it is neither registered in the model nor pushed
        // to derived items.
        DataModelPropertyImpl prop = addMetaDataProperty(boolPropName);
        prop.setValue(new DataModelValue(DataModelType.BOOL, b, false));
    }

    public boolean getMetaDataPropertyBool(String boolPropName, boolean def ) {
        // While a source is current the lookup creates a missing property, so the default is
        // returned only when nothing can be found or created.
        DataModelProperty prop = getMetaDataProperty(boolPropName);
        if (prop == null) {
            return def;
        } else {
            return prop.getValue().getBool();
        }
    }

    public void setMetaDataPropertyStr(String strPropName, String s) {
        DataModelPropertyImpl prop = addMetaDataProperty(strPropName);
        prop.setValue(new DataModelValue(DataModelType.STR, s));
    }

    public String getMetaDataPropertyStr(String strPropName, String def) {
        DataModelProperty prop = getMetaDataProperty(strPropName);
        if (prop == null) {
            return def;
        } else {
            return prop.getValue().getStr();
        }
    }

    public int getMetaDataPropertyInt(String strPropName, int def) {
        DataModelProperty prop = getMetaDataProperty(strPropName);
        if (prop == null) {
            return def;
        } else {
            return prop.getValue().getInt();
        }
    }

    /**
     * Rejects metadata items, matching the assertion in the other overload.
     */
    public DataModelPropertyImpl addMetaDataProperty(String name) {
        if (isMetadata()) {
            throw new IllegalArgumentException("Can't add metadata to a metadata node");
        }
        String absName = prependName("_metadata." + name);
        DataModelPropertyImpl newProp = new DataModelPropertyImpl(absName, model, true);
        // Replaces any existing entry with the same name, unlike
        // addMetaDataProperty(DataModelProperty), which keeps the first.
        metadataMap.put(name, newProp);
        return newProp;
    }

    protected abstract void addDerivedItemExtensions(DataModelItemImpl derived);

    public void addDerivedItem(DataModelItemImpl derived) {
        //noinspection AssertWithSideEffects
        assert !isMetadata();

        // The subclass hook runs before the item is recorded here, so any base items it registers
        // the derived item with are linked first.
        addDerivedItemExtensions(derived);

        if (derivedItems == null) {
            derivedItems = new ArrayList<DataModelItemImpl>(5);
        }
        // Once recorded, the derived item receives copies of metadata added to this item later.
        derivedItems.add(derived);
    }

    /**
     * Logs that a metadata property does not exist.
     *
     * @param name The name of the metadata property
     */
    private void logMissing(String name) {

        // The level check avoids building the message string when FINE is off.
        if (DataModelBuilder.metadataMismatchLogger.isLoggable(Level.FINE)) {
            DataModelBuilder.metadataMismatchLogger.fine(
                "Requested metadata '" + name + "' missing from item '" + this + '\'');
        }
    }

    /**
     * Logs a warning that a metadata property type mismatch has occurred.
     *
     * @param name         The name of the metadata property
     * @param expectedType The expected type of this Metadata Property
     * @param actualType   The actual type that was found in this Metadata Property
     */
    private void logTypeMismatch(String name, String expectedType, String actualType) {
        if (DataModelBuilder.metadataMismatchLogger.isLoggable(Level.WARNING)) {
            DataModelBuilder.metadataMismatchLogger.warning(
                "Requested metadata '" + name + "' of type '" + expectedType
                    + "' but found type '" + actualType + "', on item '" + this + '\'');
        }
    }

    /**
     * Gets a metadata property with the given name.
     *
     * @param mdName the name of the metadata, cannot be null.
     * @param defaultValue the default value to return if a value isn't found
     *
     * @return returns the string value or default if not present.
     *
     */
    @Nullable
    public String mdString(@NotNull final String mdName, @Nullable final String defaultValue) {
        return mdValue(mdName, defaultValue, String.class);
    }

    @Nullable
    @Override
    public Object mdObject(@NotNull final String mdName, @Nullable final Object defaultValue) {
        return mdValue(mdName, defaultValue, Object.class);
    }

    @NotNull
    @Override
    public <T> T mdValue(@NotNull final String mdName, @NotNull final T defaultValue) {
        // The accepted type is the default's runtime class, so the default must be non-null: with
        // a default of Integer 5 only Integer values are returned.
        final T result = mdValue(mdName, defaultValue, (Class<T>)defaultValue.getClass());
        assert result != null;
        return result;
    }

    @Nullable
    @Override
    public <T> T mdValue(@NotNull final String mdName, @Nullable T defaultValue, @NotNull final Class<? extends T> type) {
        final DataModelProperty mdProp = getMetaDataProperty(mdName);

        T result = null;

        if (mdProp != null) {
            final DataModelValue dmValue = mdProp.getValue();
            final Object value = dmValue.getValue();
            // A stored null passes this check and is treated as missing below; a value of the
            // wrong type returns the default at once without the missing-value log.
            if (value != null && !type.isInstance(value)) {
                logTypeMismatch(mdName, type.getName(), value.getClass().getName());
                return defaultValue;
            }
            result = type.cast(value);
        }

        // An absent property and a null stored value both fall back to the default.
        if (result == null) {
            logMissing(mdName);
            result = defaultValue;
        }

        return result;
    }

    @NotNull
    public Option<DataModelValue> mdValue(@NotNull final String mdName) {
        // Empty when no property can be found or created, otherwise the property's value.
        return Option.fromNullable(getMetaDataProperty(mdName)).map(DataModelUtil.fnGetValue);
    }

}
