/*
 * Builds the in-memory data model by merging XML model fragments that have already been bound to
 * JAXB objects. mergeFragment records each source and keeps it as the current source while the
 * fragment is read and merged, so property copies made during the merge are given that source.
 * Within a fragment, each namespace that has content is handled in a fixed order: namespace
 * metadata, enum definitions, metadata classes, then model classes. Class extends lists, metadata
 * and property values are resolved against items already in the model. convertValueFromXML, with
 * its collection and map helpers, turns each bound value into a typed DataModelValue.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelBinaryValue;
import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelCollectionValue;
import com.ca.commons.datamodel.DataModelEnumDef;
import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelFlexiStrValue;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMapValue;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelSource;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.xmlbind.BaseClassType;
import com.ca.commons.datamodel.xmlbind.BinaryValue;
import com.ca.commons.datamodel.xmlbind.ClassType;
import com.ca.commons.datamodel.xmlbind.CollectionValue;
import com.ca.commons.datamodel.xmlbind.EnumDef;
import com.ca.commons.datamodel.xmlbind.EnumValue;
import com.ca.commons.datamodel.xmlbind.EnumValueDef;
import com.ca.commons.datamodel.xmlbind.FlexiStrValue;
import com.ca.commons.datamodel.xmlbind.MapEntryType;
import com.ca.commons.datamodel.xmlbind.MapValue;
import com.ca.commons.datamodel.xmlbind.MetadataClassType;
import com.ca.commons.datamodel.xmlbind.MetadataPropertyType;
import com.ca.commons.datamodel.xmlbind.ModelType;
import com.ca.commons.datamodel.xmlbind.NamespaceType;
import com.ca.commons.datamodel.xmlbind.PropertyType;
import com.ca.commons.datamodel.xmlbind.SimpleValue;
import com.ca.commons.logging.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"ClassNamingConvention"})
public class DataModelBuilderImpl implements DataModelBuilder {
    public static final Logger logger = LogUtil.getLogger(DataModelBuilderImpl.class);
    public static DataModelProperty debugProp;
    // Every fragment passed to mergeFragment, in merge order; this code only ever adds to it.
    protected final Collection<DataModelSource> sources = new ArrayList<DataModelSource>(5);
    // The one model this builder fills; it is given the builder so model-side code can reach back,
    // for example to read the current source when copying inherited properties.
    protected final DataModelImpl dataModel = new DataModelImpl(this);
    // Non-null only while mergeFragment runs; it is passed as the source argument to every
    // property copy made during that merge.
    private DataModelSource currentSource;
    protected boolean editor;

    @NotNull
    public DataModel getDataModel() {
        return dataModel;
    }

    // Returns the live list rather than a snapshot, so callers see fragments merged later.
    public Collection<DataModelSource> getSources() {
        return sources;
    }

    public boolean isEditor() {
        return editor;
    }

    // hook for subclasses to react to a property value change; does nothing here
    protected void notifyPropertyValueChange(DataModelPropertyImpl prop) throws DataModelMismatchException {
    }

    // Null outside a mergeFragment call, so property copies made outside a merge get a null
    // source.
    @Nullable
    protected DataModelSource getCurrentSource() {
        return currentSource;
    }

    /**
     * Merge the supplied fragment source into the model.
     *
     * @param source the fragment source to merge.
     * @throws IOException
     * @throws JAXBException
     */
    public void mergeFragment(@NotNull DataModelSource source) throws IOException, JAXBException {
        // The source is added to sources before its model is read, so it stays recorded even if
        // reading or merging then throws; the finally block only resets currentSource, so a failed
        // merge cannot leave it pointing at a stale fragment.
        logger.fine("Merging fragment " + source.getName());
        try {
            sources.add(source);
            currentSource = source;
            addFromXML(source.readJaxbModel());
        } finally {
            currentSource = null;
        }
    }

    // Namespaces are merged in document order; each one runs to completion before the next, so a
    // later namespace block can extend items defined in an earlier one.
    private void addFromXML(@NotNull ModelType modelData) throws DataModelException {
        // process new namespaces
        for (NamespaceType xmlNS : modelData.getNamespace()) {
            // A namespace with no metadata, enums, metadata classes or model classes is skipped
            // entirely, so its documentation is not appended either.
            if (xmlNS.getMetadata().isEmpty() && xmlNS.getEnum().isEmpty() &&
                    xmlNS.getMetadataClass().isEmpty() && xmlNS.getModelClass().isEmpty()) {
                continue;
            }
            DataModelNamespaceImpl ns = dataModel.getDataModelNamespace(xmlNS.getName());
            assert ns != null;
            // Enum defs are filled before any class is processed, so enum values on class
            // properties below can be matched against their value names. Metadata classes come
            // before model classes, so a property's metadataClassRef in the same block can
            // resolve.
            ns.appendDocumentation(xmlNS.getDoc());
            processXMLMetadata(ns, ns, xmlNS.getMetadata());
            processNamespaceEnumDefs(ns, xmlNS.getEnum());
            processNamespaceMetadataClasses(ns, xmlNS.getMetadataClass());
            processNamespaceClasses(ns, xmlNS.getModelClass());
        }
    }

    private void processNamespaceClasses(@NotNull DataModelNamespaceImpl ns, @NotNull Collection<ClassType> xmlClasses)
            throws DataModelException {
        for (ClassType xmlClass : xmlClasses) {
            processNamespaceClass(ns, xmlClass);
        }
    }

    // Applies each XML metadata entry to item or to a named target below it, converting the value
    // in namespace ns. It then pushes a copy to every item registered as derived from the target,
    // which is how metadata set on a base class or base property reaches subclasses and inherited
    // property copies.
    private void processXMLMetadata(final DataModelNamespaceImpl ns, final DataModelItemImpl item,
                                    Collection<MetadataPropertyType> xmlMetadata) throws DataModelException {
        for (MetadataPropertyType xmlDataItem : xmlMetadata) {
            DataModelItemImpl tmpItem = item;
            // The target is tried first as a sub-item of item, then through getItem. A target that
            // neither finds is logged and skipped, and the remaining entries are still applied.
            if (xmlDataItem.getTarget() != null) {
                tmpItem = item.getSubItem(xmlDataItem.getTarget());
                if (tmpItem == null) {
                    tmpItem = item.getItem(xmlDataItem.getTarget());
                }
                if (tmpItem == null) {
                    logger.warning("Meta data target doesn't exist: '" + xmlDataItem.getTarget() + '\'');
                    continue;
                }
            }

            // getMetaDataProperty is assumed to return a property for any valid name; the assert
            // only guards this when assertions are enabled.
            DataModelPropertyImpl metadata = tmpItem.getMetaDataProperty(xmlDataItem.getName());
            DataModelValue val = convertValueFromXML(ns, xmlDataItem.getValue());
            assert metadata != null;
            metadata.setValue(val);
            // if the tmpItem has derived items, add copies of this metadata to those items too
            if (tmpItem.getDerivedItems() != null) {
                for (DataModelItemImpl derItm : tmpItem.getDerivedItems()) {
                    String derAbsName = DataModelUtil.getAbsoluteMetadataPropertyName(derItm.absoluteName, metadata.getName());
                    DataModelPropertyImpl mdCp = metadata.copy(derAbsName, currentSource);
                    derItm.addMetaDataProperty(mdCp);
                }
            }
        }
    }

    // Static because enum defs only touch the namespace, not builder state. For each def, values
    // from the defs it extends are added before its own values.
    private static void processNamespaceEnumDefs(@NotNull DataModelNamespaceImpl ns, @NotNull List<EnumDef> xmlEnumDefs)
            throws DataModelException {
        for (EnumDef xmlEnumDef : xmlEnumDefs) {
            DataModelEnumDefImpl enumDef = ns.getEnumDef(xmlEnumDef.getName());
            assert enumDef != null;
            // extend enum def with values from named def
            for (String extendName : xmlEnumDef.getExtends()) {
                // An extended def must be resolvable by getEnumDef at this point, for example from
                // an earlier fragment or an earlier def. If it is not, a severe message is logged
                // and that extension is skipped while the rest continue.
                DataModelEnumDef subDef = ns.getEnumDef(extendName);
                if (subDef == null) {
                    logger.severe("extended enum def '" + ns.getAbsoluteName() + '.' + extendName + "' not defined");
                    continue;
                }
                enumDef.addValueDefs(subDef.getValues());
            }
            for (EnumValueDef xmlValue : xmlEnumDef.getVal()) {
                // Each declared value keeps the ordinal, display name and represents-none flag
                // given in the XML.
                DataModelEnumValue value = new DataModelEnumValue(xmlValue.getValue(), xmlValue.getOrdinal(), enumDef,
                                                                  xmlValue.getDisplayName(), xmlValue.isRepresentsNone());
                enumDef.addValueDef(value);
            }
        }
    }

    // Fills each metadata class: documentation, extends, then properties. Extends runs first, and
    // a metadata class shares its base class's property objects, so a property name redeclared
    // here resolves to the shared base object and setValue changes it for the base too.
    private void processNamespaceMetadataClasses(@NotNull DataModelNamespaceImpl ns,
                                                 @NotNull Collection<MetadataClassType> xmlClasses)
            throws DataModelException {
        for (MetadataClassType xmlMetadataClass : xmlClasses) {
            DataModelClassImpl metadataClass = ns.getMetadataClass(xmlMetadataClass.getName());
            assert metadataClass != null;
            metadataClass.appendDocumentation(xmlMetadataClass.getDoc());
            processClassExtends(ns, true, xmlMetadataClass, metadataClass);
            for (MetadataPropertyType xmlProp : xmlMetadataClass.getProperty()) {
                DataModelPropertyImpl prop = (DataModelPropertyImpl)metadataClass.getDataModelProperty(xmlProp.getName());
                assert prop != null;
                // Each property declared on a metadata class is flagged as metadata before its
                // value is set.
                prop.setMetadata(true);
                prop.appendDocumentation(xmlProp.getDoc());
                DataModelValue dataModelValue = convertValueFromXML(ns, xmlProp.getValue());
                prop.setValue(dataModelValue);
            }
        }
    }

    // Fills one model class in a fixed order: documentation, extends, class-level metadata, then
    // properties. Extends runs before properties, so a redeclared inherited name resolves through
    // getDataModelProperty to the copy made for this class.
    private void processNamespaceClass(@NotNull DataModelNamespaceImpl ns, @NotNull ClassType xmlModelClass)
            throws DataModelException {
        DataModelClassImpl modelClass = ns.getDataModelClass(xmlModelClass.getName());
        assert modelClass != null;
        modelClass.appendDocumentation(xmlModelClass.getDoc());
        processClassExtends(ns, false, xmlModelClass, modelClass);
        processXMLMetadata(ns, modelClass, xmlModelClass.getMetadata());
        for (PropertyType xmlProp : xmlModelClass.getProperty()) {
            DataModelPropertyImpl prop = (DataModelPropertyImpl) modelClass.getDataModelProperty(xmlProp.getName());
            assert prop != null;
            prop.appendDocumentation(xmlProp.getDoc());

            // A metadataClassRef attaches a copy of every property of the named metadata class to
            // this property as metadata. Each copy is named from this property's absolute name, so
            // two properties that reference the same metadata class hold separate copies.
            String mdClassRef = xmlProp.getMetadataClassRef();
            if (mdClassRef != null) {
                DataModelClass mdClass = ns.getMetadataClass(mdClassRef);
                // An unresolvable reference is logged as severe and ignored; the property's own
                // metadata and value are still processed.
                if (mdClass == null) {
                    logger.severe("extended metadata class '" + ns.getAbsoluteName() + '.' + mdClassRef +
                                  "' not defined");
                } else {
                    for (DataModelProperty mdPropT : mdClass.getDataModelProperties()) {
                        DataModelPropertyImpl mdProp = (DataModelPropertyImpl)mdPropT;
                        String newAbsProp = DataModelUtil.getAbsoluteMetadataPropertyName(prop.absoluteName, mdProp.getName());
                        DataModelPropertyImpl mdPropCp = mdProp.copy(newAbsProp, currentSource);
                        prop.addMetaDataProperty(mdPropCp);
                    }
                }
            }

            // Property-level XML metadata is applied after the metadata-class copies are attached.
            processXMLMetadata(ns, prop, xmlProp.getMetadata());
            SimpleValue xmlType = xmlProp.getValue();
            // The value is replaced only when the XML gives one. Otherwise the property keeps its
            // current value, for example one carried over on an inherited copy.
            if (xmlType != null) {
                DataModelValue dataModelValue = convertValueFromXML(ns, xmlType);
                prop.setValue(dataModelValue);
            }
        }
    }

    // Label used only in the extends log messages below.
    private static String getFriendlyName(boolean isMetadataClass) {
        return isMetadataClass ? "MetadataClass" : "Class";
    }

    // Resolves each extends name in ns and merges the base into modelClass; a base is accepted
    // only when it is a class of the same kind, metadata or model. Static because it relies only
    // on the namespace and the two classes.
    private static void processClassExtends(@NotNull DataModelNamespaceImpl ns, boolean isMetadataClass,
                                            @NotNull BaseClassType xmlModelClass,
                                            @NotNull DataModelClassImpl modelClass)
            throws DataModelMismatchException {
        // All names are recorded in the extends list, including ones that fail to resolve below;
        // only accepted bases go into extendsClasses.
        modelClass.getExtends().addAll(xmlModelClass.getExtends());
        for (String extendName : xmlModelClass.getExtends()) {
            String subItemType = null;
            // Lookup order matches processXMLMetadata: sub-item first, then getItem.
            DataModelItem subItem = ns.getSubItem(extendName);
            if (subItem == null) {
                subItem = ns.getItem(extendName);
            }
            if (subItem != null) {
                if (subItem instanceof DataModelClassImpl) {
                    DataModelClassImpl extClass = (DataModelClassImpl)subItem;
                    if (isMetadataClass == extClass.isMetadata()) {
                        Collection<DataModelPropertyImpl> baseProps = extClass.getDataModelProperties();
                        modelClass.extendsClasses.add(extClass);
                        // Indirect bases are added as well. If B extends A and C extends B, B's
                        // list is [A] and C's becomes [B, A]. This depends on B having been
                        // processed before C.
                        modelClass.extendsClasses.addAll(extClass.extendsClasses);
                        // Base properties are merged before the class's own properties are read,
                        // and addDataModelProperty keeps the first property with a given name, so
                        // with two bases the earlier listed one wins a clash.
                        modelClass.addBaseClassProperties(baseProps);
                        // Only model classes inherit class-level metadata and register as derived;
                        // metadata classes just take the base properties.
                        if (!isMetadataClass) {
                            Collection<DataModelPropertyImpl> extMetadata = extClass.getMetaDataProperties();
                            modelClass.addBaseClassMetadataProperties(extMetadata);
                            // register as derived so that metadata later set on the base class is copied to it
                            extClass.addDerivedItem(modelClass);
                        }
                        // A successful merge skips the logging below.
                        continue;
                    }
                    // A base of the wrong kind, such as a model class extending a metadata class,
                    // is reported with that kind's label, here "MetadataClass".
                    subItemType = getFriendlyName(extClass.isMetadata());
                } else {
                    subItemType = subItem.getClass().getName();
                }
            }
            String cls = getFriendlyName(isMetadataClass);
            // A missing base is logged only at fine level, while a found item of an unsuitable
            // type is logged as a warning; neither stops the remaining extends names.
            if (subItem == null) {
                logger.fine("extended " + cls + " '" + ns.getAbsoluteName() + '.' + extendName + "' not defined");
            } else {
                logger.warning("extended " + cls + " '" + ns.getAbsoluteName() + '.' + extendName + "' is unsuitable type " + subItemType);
            }
        }
    }

    /**
     * Converts the given xml type into corresponding internal model equivalent.
     *
     * @param ns      the namespace that holds the type
     * @param xmlType the xml type bindings to convert
     * @return the corresponding internal model data structure. non null.
     */
    @NotNull
    public DataModelValue convertValueFromXML(@NotNull DataModelNamespaceImpl ns, @NotNull SimpleValue xmlType) {
        // Public entry point that converts in normal mode, where enum values are checked against
        // their definition.
        return convertValueFromXML(ns, xmlType, false);
    }

    /**
     * Converts the given xml type into a corresponding internal model equivalent.
     *
     * @param ns                   the namespace that holds the type
     * @param xmlType              the xml type bindings to convert
     * @param isCollectionBaseType indicates if the conversion should operate in a mode consistent with being used to
     *                             represent a base type for a collection
     * @return the corresponding internal model data structure. non null.
     */
    @NotNull
    private DataModelValue convertValueFromXML(@NotNull DataModelNamespaceImpl ns, @NotNull SimpleValue xmlType,
                                               boolean isCollectionBaseType)
            throws DataModelException {
        // The setters are tested in a fixed order and the first set one decides the type, so a
        // bound value with several fields set converts as the earliest in this chain.
        Object value;
        DataModelType type;
        if (xmlType.isSetCompoundValueClassRef()) {
            value = xmlType.getCompoundValueClassRef();
            type = DataModelType.COMPOUND_VALUE_CLASS_REF;
        } else if (xmlType.isSetBoolValue()) {
            value = xmlType.isBoolValue();
            type = DataModelType.BOOL;
        } else if (xmlType.isSetDateValue()) {
            value = xmlType.getDateValue().getTime();
            type = DataModelType.DATE;
        } else if (xmlType.isSetDblValue()) {
            value = xmlType.getDblValue();
            type = DataModelType.DBL;
        } else if (xmlType.isSetEnumValue()) {
            EnumValue xmlEv = xmlType.getEnumValue();
            // Enum handling has four outcomes. An unknown def gives a STR of the raw value.
            // Collection-base mode gives an ENUM shell with ordinal 0. A known value name gives
            // the defined value. An unknown name gives a STR for a default value, or an ENUM shell
            // for a non-default one.
            DataModelEnumDefImpl def = ns.getEnumDef(xmlEv.getDef());
            if (def == null) {
                // def undefined - something wrong in configuration - use a string representation
                logger.warning(String.format("Reference to unknown enum '%s'", xmlEv.getDef()));
                value = xmlEv.getValue();
                type = DataModelType.STR;
            } else if (isCollectionBaseType) {
                // create an artificial enum value for the collection base type
                value = new DataModelEnumValue(xmlEv.getValue(), 0, def, null);
                type = DataModelType.ENUM;
            } else {
                if (def.isValueName(xmlEv.getValue())) {
                    // normal - def and value look good
                    value = def.getValueByName(xmlEv.getValue());
                    type = DataModelType.ENUM;
                } else {
                    if (xmlType.isDefault()) {
                        // def exists, but the default value isn't one of its values - use a string representation
                        logger.warning(String.format("Reference to unknown value '%s' on enum '%s'", xmlEv.getValue(), def.getName()));
                        value = xmlEv.getValue();
                        type = DataModelType.STR;
                    } else {
                        // non-default value references missing .. so need to create a shell value
                        value = new DataModelEnumValue(xmlEv.getValue(), 0, def, null);
                        type = DataModelType.ENUM;
                    }
                }
            }
        } else if (xmlType.isSetFlexiStrValue()) {
            FlexiStrValue xmlFs = xmlType.getFlexiStrValue();
            value = new DataModelFlexiStrValue(xmlFs.getType(), xmlFs.getValue());
            type = DataModelType.FLEXI_STR;
        } else if (xmlType.isSetIntValue()) {
            value = xmlType.getIntValue();
            type = DataModelType.INT;
        } else if (xmlType.isSetLongValue()) {
            value = xmlType.getLongValue();
            type = DataModelType.LONG;
        } else if (xmlType.isSetFloatValue()) {
            value = xmlType.getFloatValue();
            type = DataModelType.FLOAT;
        } else if (xmlType.isSetBinaryValue()) {
            BinaryValue xmlBin = xmlType.getBinaryValue();
            value = new DataModelBinaryValue(xmlBin.getMimeType(), xmlBin.getValue());
            type = DataModelType.BINARY;
        } else if (xmlType.isSetDurationValue()) {
            value = xmlType.getDurationValue();
            type = DataModelType.DURATION;
        } else if (xmlType.isSetAnyValue()) {
            value = xmlType.getAnyValue();
            type = DataModelType.ANY;
        } else if (xmlType.isSetSequenceValue()) {
            // Sequences are converted as ordered collections and sets as unordered ones; both go
            // through convertCollection.
            value = convertCollection(ns, true, xmlType.getSequenceValue());
            type = DataModelType.SEQ;
        } else if (xmlType.isSetSetValue()) {
            value = convertCollection(ns, false, xmlType.getSetValue());
            type = DataModelType.SET;
        } else if (xmlType.isSetStrValue()) {
            value = xmlType.getStrValue();
            type = DataModelType.STR;
        } else if (xmlType.isSetTimeValue()) {
            value = xmlType.getTimeValue().getTime();
            type = DataModelType.TIME;
        } else if (xmlType.isSetDateTimeValue()) {
            value = xmlType.getDateTimeValue().getTime();
            type = DataModelType.DATE_TIME;
        } else if (xmlType.isSetMapValue()) {
            value = convertMap(ns, xmlType.getMapValue());
            type = DataModelType.MAP;
        } else {
            logger.warning("no type idenfified for '" + xmlType.toString() + '\'');
            value = "Invalid";
            type = DataModelType.STR;
        }
        // The default flag from the XML is kept on every result, whichever branch produced it.
        return new DataModelValue(type, value, xmlType.isDefault());
    }

    // Converts a sequence or set: the optional base type is converted in base-type mode, and each
    // entry in normal mode.
    @NotNull
    private DataModelCollectionValue convertCollection(@NotNull DataModelNamespaceImpl ns, boolean ordered, @NotNull CollectionValue xmlColl)
            throws DataModelException {
        DataModelValue baseValue;
        // Without a base type the collection is typed as STR with an empty, non-default value;
        // convertMap uses the same fallback for a missing key or value type.
        if (xmlColl.getBaseType() != null) {
            baseValue = convertValueFromXML(ns, xmlColl.getBaseType(), true);
        } else {
            baseValue = new DataModelValue(DataModelType.STR, "", false);
        }
        Collection<DataModelValue> tmp = new ArrayList<DataModelValue>(xmlColl.getVal().size());
        for (SimpleValue xmlEnt : xmlColl.getVal()) {
            // Entries use normal mode, so an enum entry whose value name is unknown follows the
            // default or shell rule rather than the base-type rule.
            DataModelValue ent =  convertValueFromXML(ns, xmlEnt);
            tmp.add(ent);
        }
        return new DataModelCollectionValue(ordered, baseValue, tmp);
    }

    @NotNull
    private DataModelMapValue convertMap(@NotNull DataModelNamespaceImpl ns, @NotNull MapValue xmlMap)
            throws DataModelException {
        DataModelValue mapKeyType;
        if (xmlMap.getKeyType() != null) {
            mapKeyType = convertValueFromXML(ns, xmlMap.getKeyType(), true);
        } else {
            mapKeyType = new DataModelValue(DataModelType.STR, "", false);
        }
        DataModelValue mapValueType;
        if (xmlMap.getValueType() != null) {
            mapValueType = convertValueFromXML(ns, xmlMap.getValueType(), true);
        } else {
            mapValueType = new DataModelValue(DataModelType.STR, "", false);
        }
        // LinkedHashMap keeps the XML entry order. If two entries have equal keys, the later value
        // replaces the earlier one but keeps the first position.
        Map<DataModelValue,DataModelValue> tmp = new LinkedHashMap<DataModelValue, DataModelValue>(xmlMap.getMapEntry().size());
        for (MapEntryType xmlEnt : xmlMap.getMapEntry()) {
            DataModelValue key = convertValueFromXML(ns, xmlEnt.getKey());
            DataModelValue val = convertValueFromXML(ns, xmlEnt.getValue());
            tmp.put(key, val);
        }
        return new DataModelMapValue(mapKeyType, mapValueType, tmp);
    }
}
