/*
 * Represents one class in the data model, holding its properties by name in insertion order, the
 * names it extends and the base classes the builder resolved from them. A property not yet held is
 * looked up in the model on first request and cached. Inherited properties are shared by metadata
 * classes but copied under this class's name by model classes. Registering a derived item also
 * registers it with each resolved base class.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelInvalidNameException;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"ClassNamingConvention"})
class DataModelClassImpl extends DataModelItemImpl implements DataModelClass {
    private final LinkedHashMap<String,DataModelPropertyImpl> propertyMap;
    private final List<String> extendsList;
    // Filled by the builder with the direct bases and their own resolved bases, so it covers the
    // whole inheritance chain.
    final List<DataModelClassImpl> extendsClasses;

    protected DataModelClassImpl(String absName, DataModelImpl model) {
        super(absName, model);
        propertyMap = new LinkedHashMap<String,DataModelPropertyImpl>(10);
        extendsList = new ArrayList<String>(4);
        extendsClasses = new ArrayList<DataModelClassImpl>(4);
    }

    @NotNull
    public List<String> getExtends() {
        return extendsList;
    }

    @NotNull
    public List<DataModelClass> getExtendsClasses() {
        return Collections.unmodifiableList(extendsClasses);
    }

    @Override
    @Nullable
    DataModelItem getContainer(String name) throws DataModelMismatchException {
        return model.getDataModelNamespace(name);
    }

    @NotNull
    public Collection<DataModelPropertyImpl> getDataModelProperties() {
        return Collections.unmodifiableCollection(propertyMap.values());
    }

    protected boolean isDataModelProperty(String propName) {
        return propertyMap.containsKey(propName);
    }

    // A metadata class shares the base property objects. A model class instead adds a copy named
    // absoluteName + '.' + name, so property x from a base copied into class ns.B becomes ns.B.x.
    // The copy is registered as derived from the original, so metadata later set on the original
    // is copied to it.
    public void addBaseClassProperties(Collection<DataModelPropertyImpl> props) throws DataModelMismatchException {
        for (DataModelPropertyImpl prop : props) {
            if (isMetadata()) {
                addDataModelProperty(prop);
            } else {
                DataModelPropertyImpl propCp = prop.copy(absoluteName + '.' + prop.getName(), model.getBuilderImpl().getCurrentSource());
                prop.addDerivedItem(propCp);
                addDataModelProperty(propCp);
            }
        }
    }

    public void addBaseClassMetadataProperties(Collection<DataModelPropertyImpl> props) throws DataModelMismatchException {
        for (DataModelPropertyImpl mdProp : props) {
            String newAbsProp = DataModelUtil.getAbsoluteMetadataPropertyName(absoluteName, mdProp.getName());
            DataModelPropertyImpl mdPropCp = mdProp.copy(newAbsProp, model.getBuilderImpl().getCurrentSource());
            super.addMetaDataProperty(mdPropCp);
        }
    }

    // Because the builder adds base properties before a class's own ones, the first listed base
    // wins a name clash.
    public void addDataModelProperty(DataModelPropertyImpl prop) {
        String name = prop.getName();
        // an existing property with the same name is kept
        if (propertyMap.get(name) != null) return;
        propertyMap.put(name, prop);
    }

    @Nullable
    public DataModelProperty getDataModelProperty(String name) throws DataModelException {
        if (!DataModelUtil.isValidDataModelName(name)) throw new DataModelInvalidNameException(name);
        DataModelPropertyImpl property = propertyMap.get(name);
        if (property == null) {
            // A property not yet held is fetched from the model by its prefixed name and cached,
            // so later calls hit the map. A name the model lacks yields null rather than an
            // exception.
            property = (DataModelPropertyImpl) model.getDataModelProperty(prependName(name));
            if (property == null) {
                return null;
            }
            if (isMetadata()) {
                // if we're using a property off a metadata class, then the property will be a metadata property..
                property.setMetadata(true);
            }
            addDataModelProperty(property);
        }
        return property;
    }

    @Override
    public boolean isExists() {
        // A class counts as existing once it holds any property, even if the inherited check says
        // it does not.
        return super.isExists() || !propertyMap.isEmpty();
    }

    @Override
    protected void addDerivedItemExtensions(DataModelItemImpl derived) {
        // register the derived item with every extended base class
        for (DataModelClassImpl baseCls : extendsClasses) {
            baseCls.addDerivedItem(derived);
        }
    }
}
