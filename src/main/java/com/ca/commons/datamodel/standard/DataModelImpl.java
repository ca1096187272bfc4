/*
 * Keeps every model item in one registry keyed by absolute name and hands items out through
 * get-or-create lookups. Each typed getter looks the name up in the shared map. It throws
 * DataModelMismatchException when an item of another kind already holds that name. Otherwise it
 * creates, sources and registers a new item, but only while the builder reports a current source.
 * With no current source, a missing name yields null. Namespaces are also kept in a list in
 * creation order so they can be enumerated.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelEnumDef;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelNamespace;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelSource;
import com.ca.commons.logging.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;

// Not thread safe

/**
 * Implementation class for Data Model elements.
 */
final class DataModelImpl implements DataModel {
    public static final Logger logger = LogUtil.getLogger(DataModelImpl.class);

    /**
     * Namespaces.
     */
    private List<DataModelNamespaceImpl> namespaces = new ArrayList<>(5);

    /**
     * One map for every kind of item (namespace, enum, class, property, metadata), so an absolute
     * name can belong to only one item; this sharing is what lets each getter detect a kind
     * mismatch before creating anything.
     */
    private final Map<String, DataModelItemImpl> modelItems = new HashMap<>(50);

    /**
     * The builder's current source decides whether a lookup may create a missing item, and is
     * stamped on each item created here.
     */
    private final DataModelBuilderImpl builderImpl;

    DataModelImpl(DataModelBuilderImpl builderImpl) {
        this.builderImpl = builderImpl;
    }

    public DataModelBuilderImpl getBuilderImpl() {
        return builderImpl;
    }

    @Override
    public Collection<DataModelNamespaceImpl> getDataModelNamespaces() {
        // Read-only view, so namespaces can only be added through getDataModelNamespace(String),
        // which keeps this list and modelItems in step.
        return Collections.unmodifiableCollection(namespaces);
    }

    /**
     * Unlike the String overload this never creates, so it returns null until a namespace
     * registered under the empty name exists.
     */
    @Override
    @Nullable
    public DataModelNamespaceImpl getDataModelNamespace() {
        // The top level namespace is the one without a name
        return (DataModelNamespaceImpl) modelItems.get("");
    }

    public @Nullable
    DataModelNamespaceImpl getDataModelNamespace(String name) throws DataModelMismatchException {
        DataModelItemImpl item = modelItems.get(name);
        // Kind check runs before creation: if "ns.C" was registered as a class, asking for it as a
        // namespace throws instead of returning or replacing it.
        if (item != null && !(item instanceof DataModelNamespace)) {
            throw new DataModelMismatchException(name, "namespace", item);
        }
        DataModelSource currSrc = builderImpl.getCurrentSource();
        DataModelNamespaceImpl nsItem;
        // A missing name with no current source falls through to the else branch and returns null.
        if (item == null && currSrc != null) {
            nsItem = new DataModelNamespaceImpl(name, this);
            nsItem.setSource(currSrc);
            // Both collections are updated together so enumeration and name lookup agree.
            namespaces.add(nsItem);
            modelItems.put(name, nsItem);

        } else {
            nsItem = (DataModelNamespaceImpl) item;
        }

        return nsItem;
    }

    public @Nullable
    DataModelEnumDef getDataModelEnumDef(String absName) throws DataModelMismatchException {
        DataModelItemImpl item = modelItems.get(absName);
        if (item != null && !(item instanceof DataModelEnumDef)) {
            throw new DataModelMismatchException(absName, "enum", item);
        }
        DataModelSource currSrc = builderImpl.getCurrentSource();
        if (item == null && currSrc != null) {
            item = new DataModelEnumDefImpl(absName, this);
            item.setSource(currSrc);
            modelItems.put(absName, item);
        }
        // The cast cannot fail, because any pre-existing item already passed the instanceof check
        // above.
        return (DataModelEnumDef) item;
    }

    @Nullable
    public DataModelClass getMetadataClass(String absName) throws DataModelMismatchException {
        DataModelItemImpl item = modelItems.get(absName);
        if (item != null && !(item instanceof DataModelClass)) {
            throw new DataModelMismatchException(absName, "class", item);
        }
        DataModelSource currSrc = builderImpl.getCurrentSource();
        if (item == null && currSrc != null) {
            item = new DataModelClassImpl(absName, this);
            item.setSource(currSrc);
            // Metadata classes share the name map with data model classes, so the metadata flag is
            // the only mark separating them; getDataModelClass on the same name returns this same
            // object.
            item.setMetadata(true);
            modelItems.put(absName, item);
        }
        return (DataModelClass) item;
    }

    public @Nullable
    DataModelClassImpl getDataModelClass(String absName) throws DataModelMismatchException {
        // A simple name is the absolute name of a class in the top level namespace
        DataModelItemImpl item = modelItems.get(absName);

        // Checks the implementation class rather than the interface, matching the return type of
        // this method.
        if (item != null && !(item instanceof DataModelClassImpl)) {
            throw new DataModelMismatchException(absName, "class", item);
        }
        DataModelSource currSrc = builderImpl.getCurrentSource();
        if (item == null && currSrc != null) {
            item = new DataModelClassImpl(absName, this);
            item.setSource(currSrc);
            modelItems.put(absName, item);
        }
        return (DataModelClassImpl) item;
    }

    @Nullable
    public DataModelProperty getDataModelProperty(String absName) throws DataModelMismatchException {
        DataModelItemImpl item = modelItems.get(absName);
        if (item != null && !(item instanceof DataModelProperty)) {
            throw new DataModelMismatchException(absName, "property", item);
        }
        DataModelSource currSrc = builderImpl.getCurrentSource();
        if (item == null && currSrc != null) {
            item = new DataModelPropertyImpl(absName, this);
            item.setSource(currSrc);
            modelItems.put(absName, item);
        }
        return (DataModelProperty) item;
    }

    @Nullable
    public DataModelPropertyImpl getMetadataProperty(String absName) throws DataModelMismatchException {
        DataModelItemImpl item = modelItems.get(absName);
        if (item != null && !(item instanceof DataModelProperty)) {
            // The mismatch message names the kind "metadata", although the check accepts any
            // property.
            throw new DataModelMismatchException(absName, "metadata", item);
        }
        DataModelSource currSrc = builderImpl.getCurrentSource();
        if (item == null && currSrc != null) {
            item = new DataModelPropertyImpl(absName, this);
            item.setSource(currSrc);
            // Marks the property as metadata, which makes it refuse metadata of its own in
            // DataModelItemImpl.
            item.setMetadata(true);
            modelItems.put(absName, item);
        }
        return (DataModelPropertyImpl) item;
    }

    /**
     * Plain lookup: never creates and applies no kind check, so the result may be any item type or
     * null.
     */
    public DataModelItemImpl getDataModelItem(String absName) {
        return modelItems.get(absName);
    }

}
