package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModelBinaryValue;
import com.ca.commons.datamodel.DataModelCollectionValue;
import com.ca.commons.datamodel.DataModelEditor;
import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.datamodel.DataModelFlexiStrValue;
import com.ca.commons.datamodel.DataModelMapValue;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.datamodel.DataModelSource;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.DataModelWritableSource;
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

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of the <code>DataModelEditor</code> interface
 */
public final class DataModelEditorImpl extends DataModelBuilderImpl implements DataModelEditor {

  /**
   * One factory instance is shared by all static conversion methods of this class.
   */
  private static final com.ca.commons.datamodel.xmlbind.ObjectFactory objectFactory = new com.ca.commons.datamodel.xmlbind.ObjectFactory();

  // Information about the fragments that are to be saved
  private final Map<DataModelSource, DataModelWritableSource> readSourceToWriteSource;

  /**
   * Create an empty, editable datamodel
   */
  public DataModelEditorImpl() {
    super();

    editor = true;
    readSourceToWriteSource = new HashMap<DataModelSource, DataModelWritableSource>(5);
  }

  /**
   * Merge a new fragment into the editable datamodel
   * @param readSource the source to merge
   * @param writeSource the place where the readSource should be saved if any changes are made to it
   * @throws IOException can be thrown during merging
   * @throws javax.xml.bind.JAXBException can be thrown during merging
   * @see DataModel#mergeFragment(DataModelSource)
   */
  public void mergeEditableFragment(DataModelSource readSource, DataModelWritableSource writeSource)
      throws IOException, JAXBException {
    // The destination is recorded before merging, so the mapping stays in place even if the merge
    // throws.
    readSourceToWriteSource.put(readSource, writeSource);
    super.mergeFragment(readSource);
  }

  private void saveFragment(DataModelWritableSource dest, boolean doFilter)
      throws IOException, JAXBException {
    // With doFilter false the whole model is written, including extends lists. The result is null
    // when no namespace qualifies, and then the destination is left as it is.
    ModelType xmlModelFrag = filterForWriteSource(doFilter ? dest : null);
    if (xmlModelFrag != null) {
      dest.writeJaxbModel(xmlModelFrag);
    }
  }
  
  /**
   * Write all fragments in this model to their associated locations
   * @throws java.io.IOException if there is an error on any of the save operations
   * @throws javax.xml.bind.JAXBException if there is an error on any of the save operations
   */
  public void save()
      throws IOException, JAXBException {
    // Fragments are written one at a time in source order. An exception stops the loop, and any
    // fragments already written stay written.
    for (Iterator<DataModelSource> it = sources.iterator(); it.hasNext();) {
      DataModelSource src = it.next();
      DataModelWritableSource dest = readSourceToWriteSource.get(src);

      if (dest == null) {
        // Assumed that source not editable
        continue;
      }
      saveFragment(dest, true);
    }
  }

  /**
   * Write the fragment for a particular model fragment
   * @throws java.io.IOException if there is an error on any of the save operations
   * @throws javax.xml.bind.JAXBException if there is an error on any of the save operations
   */  
  public void save(final DataModelWritableSource writeSource) throws IOException, JAXBException {
    // This writes the full, unfiltered model to the given destination, whether or not any change
    // was tracked for it.
    saveFragment(writeSource, false);
  }

  /**
   * A null writeSource disables every outputSources check. Namespaces without a name are never
   * emitted, and null is returned when no namespace is emitted.
   */
  private ModelType filterForWriteSource(DataModelWritableSource writeSource)
      throws JAXBException {

      ModelType xmlModel = objectFactory.createModelType();

      for (Iterator<? extends DataModelNamespaceImpl> nsit = dataModel.getDataModelNamespaces().iterator(); nsit.hasNext();) {
        int clsCount = 0;
        int enumDefCount = 0;

        DataModelNamespaceImpl ns = nsit.next();

        if (ns.getName() == null) {
          continue;
        }

        if (writeSource != null && !ns.outputSources.contains(writeSource)) {
          continue;
        }

        NamespaceType xmlNs = objectFactory.createNamespaceType();
        xmlNs.setName(ns.getName());
        xmlNs.setDoc(ns.getDocumentation());

        // The namespace is attached before its contents are examined, so a namespace that passes
        // the filter appears even if nothing inside it does.
        xmlModel.getNamespace().add(xmlNs);

        for (Iterator<? extends DataModelEnumDefImpl> enumDefIt = ns.getEnumDefs().iterator(); enumDefIt.hasNext();) {
          final DataModelEnumDefImpl enumDef = enumDefIt.next();

          if (writeSource != null && !enumDef.outputSources.contains(writeSource)) {
            continue;
          }

          enumDefCount++;

          EnumDef xmlEnumDef = objectFactory.createEnumDef();
          xmlEnumDef.setName(enumDef.getName());

          if (enumDef.getDocumentation() != null) {
            xmlEnumDef.setDoc(enumDef.getDocumentation());
          }
          xmlNs.getEnum().add(xmlEnumDef);

          for (DataModelEnumValue enumValueDef : enumDef.getValues()) {
            EnumValueDef xmlEnumValueDef = objectFactory.createEnumValueDef();
            xmlEnumValueDef.setValue(enumValueDef.getName());
            xmlEnumValueDef.setDisplayName(enumValueDef.getDisplayName());
            xmlEnumValueDef.setOrdinal(enumValueDef.getOrdinal());
            // The flag is only written when true, so the XML attribute stays unset for ordinary
            // values.
            if (enumValueDef.isRepresentsNone())
          	  xmlEnumValueDef.setRepresentsNone(enumValueDef.isRepresentsNone());
            xmlEnumDef.getVal().add(xmlEnumValueDef);
          }
        }
        for (DataModelClassImpl mdCls : ns.getMetadataClasses()) {
          if (writeSource != null && !mdCls.outputSources.contains(writeSource)) {
            continue;
          }
          MetadataClassType xmlMdCls = objectFactory.createMetadataClassType();
          xmlMdCls.setName(mdCls.getName());
          xmlMdCls.setDoc(mdCls.getDocumentation());
          if (writeSource == null) {
            xmlMdCls.getExtends().addAll(mdCls.getExtends());
          }
          for (DataModelPropertyImpl mdProp : mdCls.getDataModelProperties()) {
            convertMetadataProperty(xmlMdCls.getProperty(), mdProp);
          }
          xmlNs.getMetadataClass().add(xmlMdCls);
        }
        int mdCount;
        {
          mdCount = convertMetadataProperties(writeSource, ns, xmlNs.getMetadata());
        }
        for (Iterator<? extends DataModelClassImpl> clsit = ns.getDataModelClasses().iterator(); clsit.hasNext();) {
          DataModelClassImpl cls = clsit.next();

          if (writeSource != null && !cls.outputSources.contains(writeSource)) {
            continue;
          }
          clsCount++;
          convertClass(writeSource, xmlNs, cls);
        }
        // Each emitted namespace must carry at least one metadata property or class. Enum
        // definitions do not count towards this. The check only runs when assertions are enabled.
        assert mdCount > 0 || clsCount > 0;
      }

      if (xmlModel.getNamespace().isEmpty()) {
        return null;
      } else {
        return xmlModel;
      }

  }

  /**
   * When writeSource is non-null, extends lists are left out, and only marked properties and
   * metadata are kept. When xmlNs is null, the class is returned without being
   * attached anywhere.
   */
  private static ClassType convertClass(DataModelWritableSource writeSource, NamespaceType xmlNs,
                                        DataModelClassImpl cls)
      throws JAXBException {
    ClassType xmlCls = objectFactory.createClassType();
    xmlCls.setName(cls.getName());

    if (cls.getDocumentation() != null) {
      xmlCls.setDoc(cls.getDocumentation());
    }

    if (writeSource == null) {
      xmlCls.getExtends().addAll(cls.getExtends());
    }

    if (xmlNs != null) {
      xmlNs.getModelClass().add(xmlCls);
    }

    convertMetadataProperties(writeSource, cls, xmlCls.getMetadata());

    for (Iterator<? extends DataModelPropertyImpl> propit = cls.getDataModelProperties().iterator(); propit.hasNext();) {
      DataModelPropertyImpl prop = propit.next();

      if (writeSource != null && !prop.outputSources.contains(writeSource)) {
        continue;
      }

      PropertyType xmlProp = objectFactory.createPropertyType();
      xmlProp.setName(prop.getName());

      if (prop.getDocumentation() != null) {
        xmlProp.setDoc(prop.getDocumentation());
      }

      if (prop.getValue() != null) {
        xmlProp.setValue(convertValueToXML(prop.getValue()));
      }
      xmlCls.getProperty().add(xmlProp);

      convertMetadataProperties(writeSource, prop, xmlProp.getMetadata());
    }

    return xmlCls;
  }

  /**
   * Converts a single class with no filtering, without attaching it to any namespace.
   */
  static ClassType convertClass(DataModelClassImpl cls) throws JAXBException {
    return convertClass(null, null, cls);
  }

  /**
   * Returns how many metadata properties passed the filter. filterForWriteSource relies on this
   * count for its namespace assertion.
   */
  private static int convertMetadataProperties(DataModelWritableSource writeSource,
                                               DataModelItemImpl item, Collection<MetadataPropertyType> xmlItems)
      throws JAXBException {
    int count = 0;
    // handle 0 or more specialised properties ( attached to the item )
    for (Iterator<? extends DataModelPropertyImpl> mdit = item.getMetaDataProperties().iterator(); mdit.hasNext();) {
      DataModelPropertyImpl prop = mdit.next();

      if (writeSource != null && !prop.outputSources.contains(writeSource)) {
        continue;
      }

      convertMetadataProperty(xmlItems, prop);

      count++;
    }
    return count;
  }

  /**
   * Constructs an XML properties from the jdotdm details 
   * @param xmlProps the xml properties object
   * @param prop the memory DM property object
   * @throws javax.xml.bind.JAXBException
   */
  private static void convertMetadataProperty(Collection<MetadataPropertyType> xmlProps,
                                              DataModelPropertyImpl prop) throws JAXBException {
    MetadataPropertyType xmlProp = objectFactory.createMetadataPropertyType();
    xmlProp.setName(prop.getName());
    // The property must have a value, because convertValueToXML dereferences it without a null
    // check.
    xmlProp.setValue(convertValueToXML(prop.getValue()));
    xmlProps.add(xmlProp);
  }

  /**
   * Recurses for map key/value types, map entries and collection elements. UNDEF, and any type not
   * listed, yields a SimpleValue with no typed field set (UNDEF also fails the assertion when
   * assertions are enabled).
   */
  private static SimpleValue convertValueToXML(DataModelValue value) throws JAXBException {
    SimpleValue xmlVal = objectFactory.createSimpleValue();


    switch (value.getType()) {
      case UNDEF:
        assert false;
        break;
      case COMPOUND_VALUE_CLASS_REF:
         xmlVal.setCompoundValueClassRef(value.getCompoundValueClassRef());
        break;
      case BOOL:
        xmlVal.setBoolValue(value.getBool());
        break;
      case INT:
        xmlVal.setIntValue(value.getInt());
        break;
      case DBL:
        xmlVal.setDblValue(value.getDbl());
        break;
      case LONG:
        xmlVal.setLongValue(value.getLong());
        break;
      case FLOAT:
        xmlVal.setFloatValue(value.getFloat());
        break;
      case STR:
        xmlVal.setStrValue(value.getStr());
        break;
      case DATE: {
        // The Calendar takes the default time zone and locale of the JVM.
        Calendar cal = Calendar.getInstance();
        cal.setTime(value.getDate());
        xmlVal.setDateValue(cal);
      }
      break;
      case TIME: {
        Calendar cal = Calendar.getInstance();
        cal.setTime(value.getTime());
        xmlVal.setTimeValue(cal);
      }
      break;
      case DATE_TIME: {
        Calendar cal = Calendar.getInstance();
        cal.setTime(value.getDateTime());
        xmlVal.setDateTimeValue(cal);
      }
      break;
      case BINARY: {
        BinaryValue xmlBinVal = objectFactory.createBinaryValue();
        DataModelBinaryValue binVal = value.getBinary();
        xmlBinVal.setValue(binVal.getValue());
        xmlBinVal.setMimeType(binVal.getMimeType());
        xmlVal.setBinaryValue(xmlBinVal);
      }
      break;
      case ANY:
        xmlVal.setAnyValue(value.getAny());
        break;
      case DURATION:
        xmlVal.setDurationValue(value.getDuration());
        break;
      case ENUM: {
        DataModelEnumValue ev = value.getEnum();

        EnumValue xmlEv = objectFactory.createEnumValue();
        xmlEv.setDef(ev.getEnumDef().getName());
        xmlEv.setValue(ev.getName());

        xmlVal.setEnumValue(xmlEv);
      }
      break;
      case FLEXI_STR: {
        DataModelFlexiStrValue fsv = value.getFlexiStr();
        FlexiStrValue xmlFsv = objectFactory.createFlexiStrValue();
        xmlFsv.setType(fsv.getType());
        xmlFsv.setValue(fsv.getValue());

        xmlVal.setFlexiStrValue(xmlFsv);
      }
      break;
      case MAP: {
        MapValue xmlMv = objectFactory.createMapValue();
        DataModelMapValue mv = value.getMap();
        // A Map is a special collection
        xmlMv.setKeyType(convertValueToXML(mv.getKeyType()));
        xmlMv.setValueType(convertValueToXML(mv.getValueType()));
        // Entries are written in the iteration order of the map returned by getValues().
        Set<Map.Entry<DataModelValue,DataModelValue>> mapValueSet = mv.getValues().entrySet();
        for (Iterator<Map.Entry<DataModelValue,DataModelValue>> it = mapValueSet.iterator();it.hasNext(); ) {
          Map.Entry<DataModelValue,DataModelValue> currEntry = it.next();
          MapEntryType mapEntry = objectFactory.createMapEntryType();
          mapEntry.setKey(convertValueToXML(currEntry.getKey()));
          mapEntry.setValue(convertValueToXML(currEntry.getValue()));
          xmlMv.getMapEntry().add(mapEntry);
        }
        xmlVal.setMapValue(xmlMv);
      }
            break;
      case SEQ:
      case SET: {
          DataModelCollectionValue coll = value.getCollection();
          CollectionValue xmlColl = convertCollectionValue(coll);
          // Sequence versus set is chosen by isOrdered(), not by whether the type tag is SEQ or
          // SET.
          if (coll.isOrdered()) {
            xmlVal.setSequenceValue(xmlColl);
          } else {
            xmlVal.setSetValue(xmlColl);
          }
      }
            break;
      default:
        break;
      
    }

    // As with representsNone, the default flag is only written when true.
    if (value.isDefault())
      xmlVal.setDefault(value.isDefault());

    return xmlVal;
  }
  
  static CollectionValue convertCollectionValue(DataModelCollectionValue coll) throws JAXBException {
      
    CollectionValue xmlColl = objectFactory.createCollectionValue();
    // The base type is converted first, then each element in the collection's iteration order.
    xmlColl.setBaseType(convertValueToXML(coll.getBaseValue()));
    
    for (Iterator<DataModelValue>it=coll.getValues().iterator();it.hasNext();) {
      DataModelValue val = it.next();
      
      xmlColl.getVal().add(convertValueToXML(val));
    }
    return xmlColl;          
  }

  /**
   * Create an initialised value of the specified datatype and default value.
   * <br>Usage:<p>
   * <code>newValue("STR","Hello World")</code><br>
   * or<br>
   * <code>newValue("ENUM:My Enum Name","MyEnumLiteral")</code>
   * @param dataTypeStr a valid datamodel datatype descriptor, for example, <code>STR</code>
   * @param defaultValue a valid default value in string form
   * @return a new value of the desired datamodel type
   * @throws java.text.ParseException if the new value could not be initialised because there was a problem with its literal form
   */
  @NotNull
  public DataModelValue newValue(String dataTypeStr, String defaultValue) throws ParseException {
    // The split happens at the first colon only. "ENUM:My Enum Name" gives type "ENUM" and
    // qualifier "My Enum Name", and "A:B:C" gives "A" and "B:C". A null dataTypeStr throws here.
    int colonPos = dataTypeStr.indexOf(':');
    String typeStr;
    String typeQualifier;

    // An empty default string is treated exactly like a missing one.
    boolean hasDefault = (defaultValue != null && defaultValue.length() > 0);

    if (colonPos == -1) {
      typeStr = dataTypeStr;
      typeQualifier = null;
    } else {
      typeStr = dataTypeStr.substring(0, colonPos);
      typeQualifier = dataTypeStr.substring(colonPos + 1);
    }

    if (!hasDefault) {
      defaultValue = null;
    }
    
    // Enum.valueOf throws IllegalArgumentException for an unknown type name, including a lowercase
    // one.
    DataModelType type = DataModelType.valueOf(typeStr);
    switch (type) {
      case ENUM: {
        // Must fabricate an enum
        if (!hasDefault) {
          defaultValue = "";
        }
        if (typeQualifier == null) {
          // The enum doesn't matter in this case
          typeQualifier = "ANON_ENUM";
        }
        // Each call creates a fresh enum definition with no listed values, inside a new
        // DataModelImpl. The value's name is the default string ("" when there is none), and its
        // ordinal is 0.
        DataModelEnumDefImpl enumDef = new DataModelEnumDefImpl(typeQualifier, new DataModelImpl(this));
        DataModelEnumValue val = new DataModelEnumValue(defaultValue, 0, enumDef, null);
        return new DataModelValue(type, val, hasDefault);
      }
      case FLEXI_STR: {
        if (!hasDefault) {
          defaultValue = "";
        }
        // typeQualifier may be null here when the descriptor has no colon.
        DataModelFlexiStrValue val = new DataModelFlexiStrValue(typeQualifier, defaultValue);
        return new DataModelValue(type, val, hasDefault);
      }
      case MAP:
      case SEQ:
      case SET:
        // For collections and maps the default string is ignored completely, but the hasDefault
        // flag is still passed on.
        return new DataModelValue(type, type.nullValue(), hasDefault);
      default: {
        if (!hasDefault) {
          return new DataModelValue(type, type.nullValue());
        }
        // fromString may throw ParseException for a literal that does not match the type.
        return new DataModelValue(type, DataModelValue.fromString(type, defaultValue), true);
      }
    }

  }

  /**
   * Construct an enum value
   * @param parentEnum name of parent enum
   * @param values names of acceptable enum values
   * @param defaultValue name of an existing value from the specified enum to use as value of new enum instance
   * @return a new enum enum value
   * @throws java.text.ParseException if the new value could not be initialised because there was a problem with its literal form
   */
  @NotNull
  public DataModelValue newEnumValue(String parentEnum, String[] values, String defaultValue) throws ParseException {
    DataModelEnumValue val = null;

    boolean hasDefault = (defaultValue != null && defaultValue.length() > 0);

    DataModelEnumDefImpl enumDef = new DataModelEnumDefImpl(parentEnum, new DataModelImpl(this));
    // Values receive ordinals in array order, so {"A","B","C"} gives 0, 1 and 2. Repeated names
    // are ignored.
    for (String value : values) {
      enumDef.addValue(value);
    }
    if (hasDefault) {
      // An unknown default name throws IllegalArgumentException, so val is only null below when no
      // default was given.
      val = enumDef.getValueByName(defaultValue);
    } else {
      defaultValue = "";
    }

    if (val == null) {
      // This placeholder is not added to enumDef, and it carries ordinal 0.
      val = new DataModelEnumValue(defaultValue, 0, enumDef, null);
    }
    return new DataModelValue(DataModelType.ENUM, val, hasDefault);
  }

  /**
   * {@inheritDoc}
   */
  protected void notifyPropertyValueChange(DataModelPropertyImpl prop)
      throws DataModelMismatchException {
    // Properties from sources without a write destination are not tracked for saving.
    DataModelWritableSource writeSource = readSourceToWriteSource.get(prop.getSource());

    if (writeSource == null) {
      return;
    }

    // Mark the item and its containers for output until one is already marked
    for (DataModelItemImpl item = prop; item != null; item = (DataModelItemImpl) item.getContainer()) {
      if (item.outputSources.contains(writeSource)) {
        break;
      }
      item.outputSources.add(writeSource);
    }
  }
}
