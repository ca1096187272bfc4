/*
 * Namespace item that caches the enum definitions, metadata classes and data model classes
 * requested through it by short name. Each getter checks its own map first. On a miss it builds
 * the absolute name by prefixing this namespace's absolute name (nothing at the top level) and
 * gets or creates the item through DataModelImpl. It then renames the item to the requested name
 * and caches only non-null results, so a failed lookup is retried on the next call. The namespace
 * counts as existing once it has metadata or any cached member.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelNamespace;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Namespace implementation.
 */
final class DataModelNamespaceImpl extends DataModelItemImpl implements DataModelNamespace {

    /**
     * Enum definitions in this namespace.
     */
    private final Map<String, DataModelEnumDefImpl> enumDefsMap = new HashMap<String, DataModelEnumDefImpl>(5);

    /**
     * Metadata classes in this namespace.
     */
    private final Map<String, DataModelClassImpl> metadataClassMap = new HashMap<String, DataModelClassImpl>(5);

    /**
     * Data model classes in this namespace.
     */
    private final Map<String, DataModelClassImpl> modelClassMap = new LinkedHashMap<String, DataModelClassImpl>(5);

    /**
     * The two-argument super constructor allocates outputSources in editor mode.
     */
    DataModelNamespaceImpl(String absName, DataModelImpl model) {
        super(absName, model);
    }

    @Override
    protected void addDerivedItemExtensions(DataModelItemImpl derived) {
        // Namespaces take no part in derivation; with assertions enabled any call fails here.
        assert false : "Should never be called for namespace";
    }

    @NotNull
    public Collection<DataModelEnumDefImpl> getEnumDefs() {
        // Returns the map's own values view, not a copy, and it covers only enums already
        // requested through this namespace.
        return enumDefsMap.values();
    }

    public DataModelEnumDefImpl getEnumDef(String name) throws DataModelMismatchException {
        DataModelEnumDefImpl enumDef = enumDefsMap.get(name);
        if (enumDef == null) {
            @SuppressWarnings("NonConstantStringShouldBeStringBuffer")
            String absName;
            // An enum name containing a dot is taken as already absolute, so in namespace "ns" the
            // name "Color" becomes "ns.Color" but "x.Color" stays "x.Color"; the class getters
            // below always prefix.
            if (absoluteName.length() > 0 && name.indexOf('.') < 0) {
                absName = absoluteName + '.' + name;
            } else {
                absName = name;
            }
            enumDef = (DataModelEnumDefImpl) model.getDataModelEnumDef(absName);
            if (enumDef != null) {
                // The short name becomes the requested key, so a dotted request leaves a dotted
                // name such as "x.Color".
                enumDef.setName(name);
                enumDefsMap.put(name, enumDef);
            }
        }
        return enumDef;
    }

    @NotNull
    public Collection<DataModelClassImpl> getDataModelClasses() {
        return modelClassMap.values();
    }

    @Nullable
    public DataModelClassImpl getDataModelClass(@NotNull String name) throws DataModelMismatchException {
        DataModelClassImpl cls = modelClassMap.get(name);
        if (cls == null) {
            @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "NonConstantStringShouldBeStringBuffer"})
            String absName;
            if (absoluteName.length() > 0) {
                absName = absoluteName + '.' + name;
            } else {
                absName = name;
            }

            // May throw if another kind holds the name; returns null when no source is current,
            // and then nothing is cached.
            cls = model.getDataModelClass(absName);
            if (cls != null) {
                cls.setName(name);
                modelClassMap.put(name, cls);
            }
        }
        return cls;
    }

    @NotNull
    public Collection<DataModelClassImpl> getMetadataClasses() {
        return metadataClassMap.values();
    }

    @Nullable
    public DataModelClassImpl getMetadataClass(String name) throws DataModelMismatchException {
        DataModelClassImpl cls = metadataClassMap.get(name);
        if (cls == null) {
            @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "NonConstantStringShouldBeStringBuffer"})
            String absName;
            if (absoluteName.length() > 0) {
                absName = absoluteName + '.' + name;
            } else {
                absName = name;
            }

            // Metadata and data model classes share the model's name map, so one absolute name
            // requested through both getters yields the same object.
            cls = (DataModelClassImpl) model.getMetadataClass(absName);
            if (cls != null) {
                cls.setName(name);
                metadataClassMap.put(name, cls);
            }
        }
        return cls;
    }

    @Override
    @Nullable
    DataModelItem getContainer(String name) {
        // Namespaces have no container, so getContainer() on a namespace is always null.
        return null;
    }

    @Override
    public boolean isExists() {
        // Cached members count, so a namespace with classes but no metadata still exists.
        return super.isExists() || !enumDefsMap.isEmpty() || !metadataClassMap.isEmpty() || !modelClassMap.isEmpty();
    }

}
