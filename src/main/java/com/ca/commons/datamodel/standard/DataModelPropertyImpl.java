/*
 * Property item holding a DataModelValue that starts as an STR placeholder. Values are stored
 * directly, except in editor mode with no current source: there a change to a different value also
 * notifies the builder. copy clones a property under a new absolute name, including its metadata
 * (recursively), documentation and value, through the model's get-or-create lookups.
 * addDerivedItemExtensions registers a derived property with the same-named property in each class
 * that the containing class extends.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelSource;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.DataModelWritableSource;
import com.ca.commons.logging.LogUtil;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property implementation.
 */
final class DataModelPropertyImpl extends DataModelItemImpl implements DataModelProperty {
    public static final Logger logger = LogUtil.getLogger(DataModelPropertyImpl.class);

    /**
     * Non-null from the start, so setValue(Object) always has a type to reuse.
     */
    private DataModelValue value = new DataModelValue(DataModelType.STR, "Undefined", false);

    DataModelPropertyImpl(String absName, DataModelImpl model) {
        super(absName, model);
    }

    DataModelPropertyImpl(String absName, DataModelImpl model, boolean metadata) {
        super(absName, model, metadata);
    }

    @Override
    DataModelItem getContainer(String absName) {
        return model.getDataModelItem(absName);
    }

    private boolean isTrackingChanges() {
        DataModelBuilderImpl builderImpl = model.getBuilderImpl();
        // Change tracking is on only in editor mode while no source is current.
        return (builderImpl.isEditor() && builderImpl.getCurrentSource() == null);
    }

    public void setValue(@NotNull DataModelValue value) throws DataModelMismatchException {
        assert value != null;
        if (! isTrackingChanges()) {
            this.value = value;
            return;
        }
        // Equal values skip the notification, so the builder hears only of real changes.
        if (this.value.equals(value)) {
            return;
        }
        this.value = value;

        notifyBuilder();
    }

    /**
     * Keeps the current value's type: null becomes an empty value of that type, anything else is
     * wrapped with it.
     */
    public final void setValue(@Nullable Object value) {
        assert this.value != null : "this.value != null";
        DataModelValue val;
        if (value == null) {
            val = new DataModelValue(this.value.getType());
        } else {
            val = new DataModelValue(this.value.getType(), value);
        }
        setValue(val);
    }

    void notifyBuilder() throws DataModelMismatchException {
        model.getBuilderImpl().notifyPropertyValueChange(this);
    }

    @Override
    @NotNull
    public DataModelValue getValue() {
        assert value != null;
        return value;
    }

    @Override
    public boolean isExists() {
        return super.isExists() || value != null;
    }

    @Nullable
    public DataModelPropertyImpl copy(String newAbsName, DataModelSource newSrc) throws DataModelMismatchException {
        // Recorded before the lookup, because the lookup itself may create the target.
        boolean existingItem = model.getDataModelItem(newAbsName) != null;

        DataModelPropertyImpl copy;
        // Metadata copies use the metadata lookup so the target gets the metadata flag and
        // matching kind check.
        if (isMetadata()) {
            copy = model.getMetadataProperty(newAbsName);
        } else {
            copy = (DataModelPropertyImpl) model.getDataModelProperty(newAbsName);
        }
        if (copy == null) {
            logger.warning("no longer in a mode where nodes can be created");
            // Null when the target is missing and no current source allows creating it.
            return null;
        }

        copy.absoluteName = newAbsName;
        copy.setName(getName());

        copy.model = model;
        copy.metadata = metadata;
        copy.documentation = documentation;

        // Only a newly created target gets a fresh metadata map; an existing target keeps its own
        // entries, which win over copied ones since addMetaDataProperty keeps the first of a name.
        if (! existingItem) {
            copy.metadataMap = new LinkedHashMap<String, DataModelPropertyImpl>(metadataMap.size());
        }
        for (DataModelPropertyImpl prop : metadataMap.values()) {
            String newAbsProp = DataModelUtil.getAbsoluteMetadataPropertyName(newAbsName, prop.getName());
            DataModelPropertyImpl propCopy = prop.copy(newAbsProp, newSrc);
            // Adding to the copy also pushes each copied entry to items already derived from the
            // copy.
            copy.addMetaDataProperty(propCopy);
        }

        copy.setSource(newSrc);

        if (outputSources != null) {
            // A new empty set is allocated; the source's entries are not carried over.
            copy.outputSources = new HashSet<DataModelWritableSource>(outputSources.size());
        }

        // The copy shares this DataModelValue object rather than a duplicate.
        copy.value = this.value;

        return copy;
    }

    @Override
    public String toString() {
        return super.toString() + ", value=" + value;
    }

    @Override
    protected void addDerivedItemExtensions(DataModelItemImpl derived) {

        // Assumes the container is a class; the cast fails for a property under any other item
        // kind.
        DataModelClassImpl cls = (DataModelClassImpl)getContainer();

        //noinspection AssertWithSideEffects
        assert cls != null;

        for (DataModelClassImpl baseCls : cls.extendsClasses) {
            // The same-named property of each class the container extends may be created here if a
            // source is current; registering the derived property with it lets later metadata
            // reach the derived one.
            final DataModelPropertyImpl baseProp = ((DataModelPropertyImpl)baseCls.getDataModelProperty(getName()));

            //noinspection AssertWithSideEffects
            assert baseProp != null;

            baseProp.addDerivedItem(derived);
        }
    }
}
