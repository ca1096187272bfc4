package com.ca.commons.datamodel.cfg;

import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelValue;

/**
 * MetaDataUsageInfo.
 *
 */
public class MetaDataUsageInfo {

    /** The name. */
    private String name;

    /** The data type. */
    private DataModelType dataType;

    /** The data value. */
    private DataModelValue dataValue;

    /** The data types. */
    private DataModelType[] dataTypes;

    /** The description. */
    private String description;

    /** The documentation. */
    private String documentation;

    /** The default. */
    private String defaultValue;

    /** The enum names. */
    private String[] enumValues;

    /** The modules. */
    private SoftwareModule[] interestedModules;

    /** The status. */
    private MetaDataDefStatus status;

    /** The targets. */
    private MetaDataTarget[] target;

    /** The target attribute types. */
    private String[] targetAttributeTypeStr;

    /** The unmapped target attribute types. */
    private DataModelValue[] targetAttributeType;

    /** The target parents. */
    private MetaDataTarget[] targetParent;

    /** The target prequesite meta data. */
    private String[] targetPrequesiteMetaData;

    /** The target incompatible meta data. */
    private String[] targetIncompatibleMetaData;

    /** The see also meta data. */
    private String[] seeAlsoMetaData;

    /** The association restrictions. */
    private AssociationType[] associationRestriction;

    /**
     * Instantiates a new meta data usage info.
     */
    public MetaDataUsageInfo() {
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        // Null until setName is called; the constructor assigns no field, so every getter here
        // returns null on a fresh instance.
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the data type.
     *
     * @return the data type
     */
    public DataModelType getDataType() {
        // Independent of getDataTypes; setting the single type leaves the array untouched and vice
        // versa.
        return dataType;
    }

    /**
     * Sets the data type.
     *
     * @param dataType the new data type
     */
    public void setDataType(DataModelType dataType) {
        this.dataType = dataType;
    }

    /**
     * Getter for dataValue.
     *
     * @return the dataValue
     */
    public DataModelValue getDataValue() {
        return dataValue;
    }

    /**
     * Setter for dataValue.
     *
     * @param dataValue the dataValue to set
     */
    public void setDataValue(DataModelValue dataValue) {
        this.dataValue = dataValue;
    }

    /**
     * Gets the data types.
     *
     * @return the data types
     */
    public DataModelType[] getDataTypes() {
        // Returns the stored array itself, not a copy, so writes by the caller change this object.
        return dataTypes;
    }

    /**
     * Sets the data types.
     *
     * @param dataTypes the new data types
     */
    public void setDataTypes(DataModelType[] dataTypes) {
        // Keeps the caller's array reference; later changes to that array show through
        // getDataTypes.
        this.dataTypes = dataTypes;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the documentation.
     *
     * @return the documentation
     */
    public String getDocumentation() {
        // Description and documentation are separate fields; neither falls back to the other when
        // null.
        return documentation;
    }

    /**
     * Sets the documentation.
     *
     * @param documentation the new documentation
     */
    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

    /**
     * Gets the default.
     *
     * @return the default
     */
    public String getDefaultValue() {
        // Returned exactly as stored; no parsing or null substitution happens here.
        return defaultValue;
    }

    /**
     * Sets the default.
     *
     * @param defaultStr the new default
     */
    public void setDefaultValue(String defaultStr) {
        this.defaultValue = defaultStr;
    }

    /**
     * Gets the enum names.
     *
     * @return the enum names
     */
    public String[] getEnumValues() {
        // The same array held by setEnumValues, shared with whoever passed it in.
        return enumValues;
    }

    /**
     * Sets the enum names.
     *
     * @param enumValues the new enum names
     */
    public void setEnumValues(String[] enumValues) {
        this.enumValues = enumValues;
    }

    /**
     * Gets the modules.
     *
     * @return the modules
     */
    public SoftwareModule[] getInterestedModules() {
        return interestedModules;
    }

    /**
     * Sets the modules.
     *
     * @param interestedModules the new modules
     */
    public void setInterestedModules(SoftwareModule[] interestedModules) {
        this.interestedModules = interestedModules;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public MetaDataDefStatus getStatus() {
        // Null on a fresh instance, not NORMAL; callers that expect a status must set one first.
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(MetaDataDefStatus status) {
        // Any value, including null, is accepted; no transition between statuses is checked.
        this.status = status;
    }

    /**
     * Gets the targets.
     *
     * @return the targets
     */
    public MetaDataTarget[] getTarget() {
        return target;
    }

    /**
     * Sets the targets.
     *
     * @param targetStr the new targets
     */
    public void setTarget(MetaDataTarget[] targetStr) {
        // Stores the array reference as given; null and empty arrays are both accepted.
        this.target = targetStr;
    }

    /**
     * Getter for targetAttributeTypeStr.
     *
     * @return the targetAttributeTypeStr
     */
    public String[] getTargetAttributeTypeStr() {
        // Kept separately from getTargetAttributeType; the two are not synchronised by this class.
        return targetAttributeTypeStr;
    }

    /**
     * Setter for targetAttributeTypeStr.
     *
     * @param targetAttributeTypeStr the targetAttributeTypeStr to set
     */
    public void setTargetAttributeTypeStr(String[] targetAttributeTypeStr) {
        this.targetAttributeTypeStr = targetAttributeTypeStr;
    }

    /**
     * Getter for targetAttributeType.
     *
     * @return the targetAttributeType
     */
    public DataModelValue[] getTargetAttributeType() {
        return targetAttributeType;
    }

    /**
     * Setter for targetAttributeType.
     *
     * @param targetAttributeType the targetAttributeType to set
     */
    public void setTargetAttributeType(DataModelValue[] targetAttributeType) {
        // Stores the reference only; targetAttributeTypeStr is not derived from it or updated.
        this.targetAttributeType = targetAttributeType;
    }

    /**
     * Getter for targetParent.
     *
     * @return the targetParent
     */
    public MetaDataTarget[] getTargetParent() {
        return targetParent;
    }

    /**
     * Setter for targetParent.
     *
     * @param targetParent the targetParent to set
     */
    public void setTargetParent(MetaDataTarget[] targetParent) {
        // Accepted as given, including null; no check against the target array happens here.
        this.targetParent = targetParent;
    }

    /**
     * Getter for targetPrequesiteMetaData.
     *
     * @return the targetPrequesiteMetaData
     */
    public String[] getTargetPrequesiteMetaData() {
        return targetPrequesiteMetaData;
    }

    /**
     * Setter for targetPrequesiteMetaData.
     *
     * @param targetPrequesiteMetaData the targetPrequesiteMetaData to set
     */
    public void setTargetPrequesiteMetaData(String[] targetPrequesiteMetaData) {
        // The array reference is shared with the caller, as for every array setter in this class.
        this.targetPrequesiteMetaData = targetPrequesiteMetaData;
    }

    /**
     * Getter for targetIncompatibleMetaData.
     *
     * @return the targetIncompatibleMetaData
     */
    public String[] getTargetIncompatibleMetaData() {
        return targetIncompatibleMetaData;
    }

    /**
     * Setter for targetIncompatibleMetaData.
     *
     * @param targetIncompatibleMetaData the targetIncompatibleMetaData to set
     */
    public void setTargetIncompatibleMetaData(String[] targetIncompatibleMetaData) {
        this.targetIncompatibleMetaData = targetIncompatibleMetaData;
    }

    /**
     * Getter for seeAlsoMetaData.
     *
     * @return the seeAlsoMetaData
     */
    public String[] getSeeAlsoMetaData() {
        return seeAlsoMetaData;
    }

    /**
     * Setter for seeAlsoMetaData.
     *
     * @param seeAlsoMetaData the seeAlsoMetaData to set
     */
    public void setSeeAlsoMetaData(String[] seeAlsoMetaData) {
        this.seeAlsoMetaData = seeAlsoMetaData;
    }

    /**
     * Gets the association restrictions.
     *
     * @return the association restrictions
     */
    public AssociationType[] getAssociationRestriction() {
        return associationRestriction;
    }

    /**
     * Sets the association restrictions.
     *
     * @param associationRestriction the new association restrictions
     */
    public void setAssociationRestriction(AssociationType[] associationRestriction) {
        // Duplicates and nulls inside the array are kept; nothing here filters them.
        this.associationRestriction = associationRestriction;
    }
}
