/*
 * Named property holding a DataModelValue, either a class property or a metadata property as set
 * by the constructor flag. The value starts as a placeholder string and hasValue stays false until
 * importProperty sets a value. For class properties, metadata lookups also search the same-named
 * property in each class the parent class extends. setValue(DataModelValue) writes under the
 * builder lock, while setValue(Object) keeps the current type and writes without it.
 */
package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.xmlbind.PropertyType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ConcurrentProperty extends ConcurrentItem implements DataModelProperty {

    private final boolean metadata;
    /**
     * A placeholder STR value, so getValue never returns null even before any import.
     */
    private volatile DataModelValue value = new DataModelValue(DataModelType.STR, "*** Unset ***", false);
    /**
     * Only importProperty sets this; setValue leaves it unchanged.
     */
    private volatile boolean hasValue = false;

    ConcurrentProperty(@NotNull String name, @Nullable ConcurrentItem parent, boolean metadata) {
        super(name, parent);
        this.metadata = metadata;
    }

    @Override
    @NotNull
    public ConcurrentProperty clone() {
        // The base clone already copies the metadata list; the value and the flags are copied as
        // fields.
        return (ConcurrentProperty) super.clone();
    }

    void importProperty(@NotNull PropertyType jaxbProp, @NotNull ConcurrentNamespace ns) {
        ConcurrentBuilder builder = builder();
        assert builder.lock.isHeldByCurrentThread();
        // The first imported value is kept unless the current source overrides; a null XML value
        // never changes the value.
        if (jaxbProp.getValue() != null && (!hasValue || builder.currentSource().override())) {
            this.value = ConcurrentDataModel.convertFromXML(jaxbProp.getValue(), ns);
            hasValue = true;
        }
        importMetadata(jaxbProp.getMetadata(), ns);
    }

    @Override
    @NotNull
    public Collection<ConcurrentProperty> getMetaDataProperties() {
        // Metadata properties report no metadata of their own.
        if (metadata) return Collections.emptyList();

        Map<String, ConcurrentProperty> result = metadata();
        // Assumes a class property's parent is a ConcurrentModelClass; inherited metadata only
        // fills names not already present.
        for (final ConcurrentModelClass extClass : ((ConcurrentModelClass) parent).getExtendsClasses()) {
            ConcurrentProperty prop = extClass.getDataModelProperty(getName());
            if (prop != null) {
                for (ConcurrentProperty md : prop.getMetaDataProperties()) {
                    if (!result.containsKey(md.getName())) result.put(md.getName(), md);
                }
            }
        }

        return Collections.unmodifiableCollection(result.values());
    }

    @Override
    @Nullable
    public ConcurrentProperty getMetaDataProperty(String name) throws DataModelException {
        // A metadata property only looks at its own list, without searching extended classes.
        if (metadata) return super.getMetaDataProperty(name);
        ConcurrentProperty result = super.getMetaDataProperty(name);
        if (result != null) return result;
        for (final ConcurrentModelClass extClass : ((ConcurrentModelClass) parent).getExtendsClasses()) {
            ConcurrentProperty prop = extClass.getDataModelProperty(getName());
            if (prop != null) {
                result = prop.getMetaDataProperty(name);
                if (result != null) return result;
            }
        }
        return null;
    }

    @Override
    @NotNull
    public DataModelValue getValue() {
        // The volatile field is read once so the assert and the return see the same value.
        DataModelValue value = this.value;
        assert value != null;
        return value;
    }

    @Override
    public void setValue(@NotNull DataModelValue value) throws DataModelException {
        ConcurrentBuilder builder = builder();
        builder.lock.lock();
        try {
            this.value = value;
        } finally {
            builder.lock.unlock();
        }
    }

    public final void setValue(@Nullable Object value) {
        assert this.value != null : "this.value != null";
        DataModelValue val;
        // The new value keeps the current type; null builds a value of that type from the
        // type-only constructor.
        if (value == null) val = new DataModelValue(this.value.getType());
        else val = new DataModelValue(this.value.getType(), value);
        this.value = val;
    }

    @Override
    public boolean isMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return String.format("DM Prop '%s' -> '%s'", getName(), getValue());
    }
}
