/*
 * Static helpers over the data model: they read boolean, map and collection metadata from items
 * and properties, classify properties (multi-valued, sensitive, DN-typed, connector-mapped), and
 * supply Fn and Pred objects for naming and filtering. Java classes are mapped to absolute data
 * model names using annotations together with a shared registry, which mapJavaClassToDataModel
 * fills and javaClassToDataModel reads. getSelectableAttributeMap passes each property of a class
 * through getPropertyNameFromContext and then isSelectableProperty, and keys the survivors by a
 * display name.
 */
package com.ca.commons.datamodel;

import com.ca.commons.datamodel.annotations.MapToDataModel;
import com.ca.commons.datamodel.xmlbind.Item;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.Pred;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.Tuple2;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataModelUtil extends MetaDataDefs {
    public static final Logger logger = LogUtil.getLogger(DataModelUtil.class);

    /**
     * Protected rather than private, so subclasses can still be declared while outside code cannot
     * create instances.
     */
    protected DataModelUtil() {
    }

    public static final int MAX_NAME_LENGTH = 50;
    public static final int MAX_DESCRIPTION_LENGTH = 128;

    /**
     * Same object as byte[].class, taken from an empty array instance.
     */
    public static final Class<?> BYTE_ARRAY_CLASS = new byte[0].getClass();

    public static final String ET_ACCOUNT = "eTAccount";
    public static final String ET_POLICY = "eTPolicy";
    public static final String ET_DIRECTORY = "eTDirectory";
    public static final String ET_CONTAINER = "eTContainer";
    public static final String ET_NAMESPACE = "eTNamespace";
    public static final String ET_ACCOUNT_CONTAINER = "eTAccountContainer";
    public static final String ET_PASSWORD = "eTPassword";
    public static final String ET_LOCKED = "eTLocked";
    public static final String ET_SUSPENDED = "eTSuspended";

    /**
     * Joins with dots and the "_metadata" segment; for example parent "a.b" with mdPropName "x"
     * gives "a.b._metadata.x".
     */
    public static String getAbsoluteMetadataPropertyName(String parent, String mdPropName) {
        return parent + '.' + META_DATA_NAME + '.' + mdPropName;
    }

    /** Test whether name is valid for use in data model. */
    public static boolean isValidDataModelName( String name) {
        // A dot is rejected because absolute names are built by joining segments with dots, so a
        // dotted segment would be ambiguous; a null name throws NullPointerException here.
        if ( name.indexOf( '.') >= 0) {
            return false;
        }

        return true;
    }

    public static boolean getBoolean( DataModelProperty prop) {
        // A missing property counts as false instead of failing.
        return (prop != null) && prop.getValue().getBool();
    }


    public static boolean getBooleanMetaData( DataModelItem item, String mdName, boolean def) {
        DataModelProperty mdProp = item.getMetaDataProperty(mdName);

        // def is used only when the metadata property is absent; a present property returns its
        // own value, even false.
        return (mdProp == null) ? def : mdProp.getValue().getBool();
    }

    public static @Nullable Map<DataModelValue, DataModelValue> getMapValues(DataModelValue value) {
        // Null passes straight through; otherwise the map's entries from the value are returned.
        return (value != null) ? value.getMap().getValues() : null;
    }

    public static @Nullable Map<DataModelValue, DataModelValue> getItemPropertyMapValues(DataModelItem item, String propName) {
        DataModelProperty mdProp = item.getMetaDataProperty( propName);
        if (mdProp == null) {
            return null;
        }

        return getMapValues( mdProp.getValue());
    }

    /**
     * Each entry becomes a string key and a string array built from the collection held in the map
     * value, in that collection's iteration order; for example {"k" -> ["a","b"]} becomes "k" ->
     * {"a","b"}. Null is returned both when the metadata is absent and when the map is empty. Two
     * keys with the same string form collapse, and the later one wins.
     */
    public static @Nullable Map<String, String[]> getItemPropertyMapStringValues(DataModelItem item, String propName) {
        final Map<DataModelValue, DataModelValue> mapValues = getItemPropertyMapValues(item, propName);
        if (mapValues == null || mapValues.isEmpty()) {
            return null;
        }
        // LinkedHashMap keeps the entry order of the source map.
        final Map<String, String[]> mapReturn = new LinkedHashMap<>(mapValues.size());
        for (Map.Entry<DataModelValue, DataModelValue> valueEntry: mapValues.entrySet()) {
            final DataModelValue valueCollection = valueEntry.getValue();
            int i = 0;
            final String[] value = new String[valueCollection.getCollection().getValues().size()];
            for (DataModelValue v : valueCollection.getCollection().getValues()) {
                value[i++] = v.getValueAsString();
            }
            mapReturn.put(valueEntry.getKey().getValueAsString(), value);
        }
        return mapReturn;
    }

    public static @Nullable String[] getCollectionValues( DataModelValue value) {
        // The check runs only with assertions enabled; otherwise the value is used as is.
        assert (value != null) && value.getType().isCollection() : "(value != null) && value.isCollection()";
        final Collection<DataModelValue> vals = value.getCollection().getValues();
        // An empty collection yields null, not a zero-length array, so callers cannot tell it
        // apart from absent metadata.
        if (vals.isEmpty()) {
            return null;
        }

        final String[] strs = new String[vals.size()];
        int i = 0;
        for (DataModelValue val : vals) {
            strs[i++] = val.getValueAsString();
        }

        return strs;
    }

    public static @Nullable String[] getItemPropertyCollectionValues(DataModelItem item, String propName) {
        DataModelProperty mdProp = item.getMetaDataProperty( propName);
        if (mdProp == null) {
            return null;
        }
        // Absent metadata returns null before the collection assertion, so only present metadata
        // is required to be a collection.
        assert mdProp.getValue().getType().isCollection() : mdProp + " metadata requires a collection value";

        return getCollectionValues(mdProp.getValue());
    }

    /** Get multiValued flag of property.  Properties with a collection type are
     *  considered multi-valued.  Properties without a collection type are
     *  checked for the isMultiValued meta-data.
     */
    public static boolean isMultiValued(@NotNull DataModelProperty prop) {
        // A collection-typed value settles it at once; the isMultiValued flag is read only for
        // non-collection values.
        return prop.getValue().getType().isCollection() ||
                prop.getMetaDataPropertyBool("isMultiValued", false);
    }

    public static boolean isSensitive(@NotNull DataModelProperty prop) {
        // Either flag is enough; both default to false when the metadata is missing.
        boolean sensitive =
                prop.getMetaDataPropertyBool("isEncrypted", false) ||
                prop.getMetaDataPropertyBool("isObfuscated", false);

        return sensitive;
    }

    public static boolean hasConnectorMapping( DataModelClass cls) {
        // connectorMapTo counts when its string is non-null, Same and Lax only when true, and
        // Ambiguous, Multiple and Auxiliary whenever present, whatever their value.
        return (cls.getMetaDataPropertyStr( "connectorMapTo", null) != null) ||
                cls.getMetaDataPropertyBool( "connectorMapToSame", false) ||
                cls.getMetaDataPropertyBool( "connectorMapToLax",  false) ||
                cls.getMetaDataProperty( "connectorMapToAmbiguous") != null ||
                cls.getMetaDataProperty( "connectorMapToMultiple") != null ||
                cls.getMetaDataProperty( "connectorMapToAuxiliary") != null;
    }

    public static boolean hasConnectorMapping( DataModelProperty prop) {
        // Unlike the class variant, this one also accepts converterClass and has no Same, Lax or
        // Auxiliary checks.
        return (prop.getMetaDataPropertyStr( "connectorMapTo", null) != null) ||
                prop.getMetaDataProperty( "connectorMapToAmbiguous") != null ||
                prop.getMetaDataProperty( "connectorMapToMultiple") != null ||
                prop.getMetaDataPropertyStr( "converterClass", null) != null;
    }

    public static boolean isPropertyTypeDN( DataModelProperty prop) {
        // The nested value is inspected, not the property value itself; it must be FLEXI_STR and
        // carry the flexi type exactly "DN", case-sensitive.
        DataModelValue value = prop.getValue().getNestedValue();
        DataModelType type = value.getType();
        if (type != DataModelType.FLEXI_STR) {
            return false;
        }

        final String flexiType = value.getFlexiStr().getType();
        return "DN".equals( flexiType);
    }

    public static @NotNull Fn<DataModelItem, String> fnItemName() {
        return new Fn<DataModelItem, String>() {
            public @NotNull String apply(@NotNull DataModelItem from) {
                return from.getName();
            }
        };
    }

    public static @NotNull <T> Pred<HasMetadata> testMetadataEquals(@NotNull final String metadataName, @NotNull final T  defaultValue, @NotNull final T compare) {
        return new Pred<HasMetadata>() {
            public @NotNull Boolean apply(@NotNull HasMetadata element) {
                // The metadata value, or defaultValue when mdValue falls back to it, is compared
                // with compare through equals, so the types must match for a true result.
                return element.mdValue(metadataName, defaultValue).equals(compare);
            }
        };
    }

    public static @NotNull Pred<DataModelItem> matchItemName(final @NotNull String name) {
        return new Pred<DataModelItem>() {
            public @NotNull Boolean apply(@NotNull DataModelItem element) {
                return name.equals(element.getName());
            }
        };
    }

    public static <T> Pred<HasMetadata> fnMatchMdValue(final String name, final Class<? extends T> cl, final Fn<? super T, Boolean> pred) {
        return new Pred<HasMetadata>() {
            public @NotNull Boolean apply(@NotNull HasMetadata dataModelProperty) {
                // A null default is passed, so missing metadata gives false without calling pred.
                T value = dataModelProperty.mdValue(name, null, cl);
                return value != null && pred.apply(value);
            }
        };
    }

    public static @NotNull Pred<Item> matchJaxbItemName(final @NotNull String name) {
        return new Pred<Item>() {
            public @NotNull Boolean apply(@NotNull Item element) {
                return name.equals(element.getName());
            }
        };
    }

    public static final @NotNull Fn<Item, String> jaxbItemNameGetter = new Fn<Item, String>() {
        public @NotNull String apply(@NotNull Item from) {
            return from.getName();
        }
    };

    public static Pred<DataModelItem> fnIsContainedBy( final DataModelItem item) {
        return new Pred<DataModelItem>() {
            public @NotNull Boolean apply(@NotNull DataModelItem i) {
                // Compares by identity, so only the very same container object matches.
                return i.getContainer() == item;
            }
        };
    }

    public static Fn<DataModelProperty,DataModelValue> fnGetValue = new Fn<DataModelProperty, DataModelValue>() {
        public @NotNull DataModelValue apply(@NotNull DataModelProperty dataModelProperty) {
            return dataModelProperty.getValue();
        }
    };


    public static Iterable<? extends DataModelProperty> directProperties( DataModelClass dmClass) {
        Pred<DataModelItem> pred = fnIsContainedBy(dmClass);
        // Keeps only properties whose container is dmClass itself, dropping any whose container is
        // another item.
        return CACollections.liveFilter(dmClass.getDataModelProperties(), pred);
    }

    /**
     * Registration order sets precedence, because lookup returns the first entry whose class is
     * assignable from the queried class; duplicates are kept. The copy-on-write list lets lookups
     * iterate while registrations happen without extra locking.
     */
    private static final List<Tuple2<? extends Class<?>, String>> javaClassDataModelMaps = new CopyOnWriteArrayList<Tuple2<? extends Class<?>, String>>();

    public static void mapJavaClassToDataModel(@NotNull Class<?> cl, @NotNull String absoluteDataModelName) {
        javaClassDataModelMaps.add(Tuple2.make(cl, absoluteDataModelName));
    }

    /**
     * Resolution order: the class annotation, then the registry (consulted only when the class has
     * no annotation), then package plus simple remainder. Example: com.x.Outer$Inner with no
     * annotations and no registry match gives "com.x" + "." + "Outer$Inner". A package annotation
     * "pkg" gives "pkg.Outer$Inner".
     */
    public static @NotNull String javaClassToDataModel(@NotNull Class<?> cl) {
        final Package javaPackage = cl.getPackage();
        final MapToDataModel pkgMapAnn = javaPackage == null ? null : javaPackage.getAnnotation( MapToDataModel.class);
        final MapToDataModel classMapAnn = cl.getAnnotation( MapToDataModel.class);

        if (classMapAnn == null) {
            for ( Tuple2<? extends Class<?>, String> tuple : javaClassDataModelMaps) {
                if ( tuple.value1.isAssignableFrom(cl)) {
                    return tuple.value2;
                }
            }
        }

        // Classes with no package get their plain Java name, with no prefix.
        if (javaPackage == null) {
            return cl.getName();
        }

        // Pattern.quote makes the dots in the package name literal, and the ^ anchor strips only
        // the leading package prefix.
        return String.format( "%s.%s",
                (pkgMapAnn == null) ? javaPackage.getName() : pkgMapAnn.value(),
                (classMapAnn == null) ? cl.getName().replaceFirst(String.format("^%s\\.", Pattern.quote(javaPackage.getName())), ""): classMapAnn.value());
    }

    /**
     * Returns null when no property is flagged isNaming. With assertions disabled and several
     * flagged, the last one found wins.
     */
    public static DataModelProperty getNamingAttribute( @NotNull DataModelClass dmClass) {
        DataModelProperty retVal = null;
        for ( DataModelProperty dmProp : dmClass.getDataModelProperties()) {
            if ( dmProp.getMetaDataPropertyBool("isNaming", false) == true) {
                assert retVal == null : String.format("More than one property with %s=true in definition of class %s", "isNaming", dmClass.getName());
                retVal = dmProp;
            }
        }

        return retVal;
    }

    public static final String META_DATA_NAME = "_metadata";

    /**
     * The first value of the jiam.ldapAttributeName collection is used, and any further values
     * only trigger a warning. An empty string, or absent metadata, falls back to the property's
     * own name.
     */
    private static String getPropertyNameFromContext(DataModelProperty prop) {
        String ldapAttrName = "";
        Option<DataModelValue> mdValueOption = prop.mdValue("jiam.ldapAttributeName");
        if (mdValueOption.isDefined()) {
            Collection<DataModelValue> values = mdValueOption.get().getCollection().getValues();
            if (values.size() > 1) {
                logger.warning("Found more than one values for jiam.ldapAttributeName, the first value will be used for mapping.");
            }
            DataModelValue attr = values.iterator().next();
            ldapAttrName = attr.getStr();
        }

        if (ldapAttrName.length() > 0) {
            return ldapAttrName;
        }
        return prop.getName();
    }

    /**
     * The display name is chosen from pt.internalName, then displayName, then the property name.
     * The value is the context name used by the selection rules. Properties with the same display
     * name overwrite each other in the HashMap, and the map has no defined order.
     */
    public static Map<String, String> getSelectableAttributeMap( DataModelClass modelClass, boolean isGlobalUserProp) {
        Map<String,String> hashMap = new HashMap<String,String>();

        for (DataModelProperty prop : modelClass.getDataModelProperties()) {
            String propNameFromConext = getPropertyNameFromContext(prop);

            if (isSelectableProperty(prop, propNameFromConext, isGlobalUserProp)) {
                // Key is the internal or display name, value is the property name from context.
                String displayName = null;
                if (prop.getMetaDataProperty("pt.internalName") != null) {
                    displayName = prop.getMetaDataProperty("pt.internalName").getValue().getStr();
                } else if (prop.getMetaDataProperty("displayName") != null) {
                    displayName = prop.getMetaDataProperty("displayName").getValue().getStr();
                } else {
                    displayName = prop.getName();
                }
                hashMap.put(displayName, propNameFromConext);
            }
        }
        return hashMap;
    }

    /**
     * Returns true if the given property may be offered for selection.
     *
     * @param prop                  DataModelProperty to check
     * @param propNameFromConext    the name of the property taken from its context
     * @param isGlobalUserProp      true to apply the global user property rules instead of the data location rules
     * @return true if the given property is selectable.
     */
    protected static boolean isSelectableProperty(DataModelProperty prop, String propNameFromConext,
                                                  boolean isGlobalUserProp) {
        // Starts as selectable, and each rule below can only clear the flag; none sets it back to
        // true, so the checks can run in any order.
        boolean selectable = true;
        if (prop.getMetaDataPropertyBool("isHidden", false)) {
            selectable = false;  // exclude hidden attributes
        }
        if (prop.getMetaDataPropertyBool("pt.deprecated", false)) {
            selectable = false;
        }
        if (prop.getValue().isType(DataModelType.BINARY)) {
            selectable = false;
        }
        if (prop.getMetaDataPropertyBool("isJiamInternal", false)) {
            selectable = false;
        }
        if (prop.getMetaDataPropertyBool("isInclusionBased", false)) {
            selectable = false;
        }

        // Without pt.dataLocation metadata, dynamic attributes and eTLocked
        // default to the agent; everything else defaults to db.
        String dataLocation =
                prop.getMetaDataPropertyStr("pt.dataLocation", "db");
        // This default applies only when pt.dataLocation is absent, so an explicit value wins even
        // for these names; for example "eTDYNfoo" with no metadata becomes "agent".
        if ((prop.getMetaDataProperty("pt.dataLocation") == null) &&
                (propNameFromConext.startsWith("eTDYN") ||
                    propNameFromConext.equals("eTLocked"))) {
            dataLocation = "agent";
        }
        // The global user rules drop non-searchable properties, those marked "!toupdate", and any
        // with location "none". The other branch keeps only properties whose location is "agent"
        // or "both", ignoring case.
        if (isGlobalUserProp) {
            if (!prop.getMetaDataPropertyBool("isSearchable", true)) {
                selectable = false;
            }
            if (prop.getMetaDataProperty("pt.verbReqs") != null) {
                boolean readOnly = false;
                DataModelValue dmVal = prop.getMetaDataProperty("pt.verbReqs").getValue();
                // Any sequence element equal to "!toupdate", ignoring case, marks the property
                // read-only; the loop keeps scanning the later elements.
                for (DataModelValue dmv : dmVal.getSeq()) {
                    if (dmv.getStr().equalsIgnoreCase("!toupdate")) {
                        readOnly = true;
                    }
                }
                if (readOnly) {
                    selectable = false;
                }
            }

            if (dataLocation.equalsIgnoreCase("none")) {
                selectable = false; // bad attribute, not to be used
            }
        } else {
            if (!dataLocation.equalsIgnoreCase("agent") && !dataLocation.equalsIgnoreCase("both")) {
                selectable = false;
            }
        }

        if( prop.getMetaDataPropertyBool("imIsScreenLogicalAttribute", false)) {
            selectable = false;
        }

        // Only attributes with the "eT" prefix are selectable.
        if (selectable) {
            // Checked last and only for properties still selectable, so the warning is logged only
            // for otherwise eligible properties; the "eT" match is case-sensitive.
            if (!propNameFromConext.startsWith("eT")) {
                selectable = false;
                logger.warning("Skipping generation of "+"userUpdateMap entry for "
                        + prop.getAbsoluteName());
            }
        }
        return selectable;
    }
}
