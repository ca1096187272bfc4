package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelInvalidNameException;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.DataModelValue;

/**
 * A stub class standing in for a defining class. When a property is asked for that the stub doesn't have yet, a new
 * property with an empty value of the same type as the defining class's property is created and added to the stub.
 * If {@code mergeDef} is set, the metadata of the defining class and its properties is merged into the stub.
 */
class DataModelClassStubImpl extends DataModelClassImpl {
    private DataModelClass defClass;
    private boolean mergeDef;

    DataModelClassStubImpl(DataModelImpl model, DataModelClassImpl defClass, boolean mergeDef) {
        // The prefix gives the stub an absolute name distinct from its defining class.
        super("STUB:" + defClass.getAbsoluteName(), model);
        this.defClass = defClass;
        this.mergeDef = mergeDef;
        if (mergeDef) {
            // Class metadata is copied once here; property metadata is copied as each property is
            // created.
            addMetaDataProperties(defClass.getMetaDataProperties());
        }
    }

    @Override
    public DataModelProperty getDataModelProperty(String name) throws DataModelException {
        if (!DataModelUtil.isValidDataModelName(name)) throw new DataModelInvalidNameException(name);
        DataModelPropertyImpl prop = (DataModelPropertyImpl) super.getDataModelProperty(name);
        if (prop != null) return prop;
        DataModelPropertyImpl defProp = (DataModelPropertyImpl) defClass.getDataModelProperty(name);
        if (defProp == null) {
            throw new DataModelException("no property named '" + name + "' is defined for class '" + defClass.getAbsoluteName() + "'");
        }
        prop = new DataModelPropertyImpl(name, (DataModelImpl) defProp.getModel(), false);
        DataModelValue val = new DataModelValue(defProp.getValue().getType());
        prop.setValue(val);
        addDataModelProperty(prop);
        if (mergeDef) {
            prop.addMetaDataProperties(defProp.getMetaDataProperties());
        }
        return prop;
    }
}
