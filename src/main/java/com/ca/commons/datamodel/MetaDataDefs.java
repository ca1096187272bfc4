package com.ca.commons.datamodel;

import com.ca.commons.datamodel.annotations.MetaDataUsage;
import com.ca.commons.datamodel.cfg.AssociationType;
import com.ca.commons.datamodel.cfg.MetaDataDefStatus;
import com.ca.commons.datamodel.cfg.MetaDataTarget;
import com.ca.commons.datamodel.cfg.SoftwareModule;

/**
 * 
 * Metadata definitions used across the component boundaries
 *
 */

@SuppressWarnings("deprecation")
public class MetaDataDefs {

	// Endpoint types
	/*
	 * Specifies the version for the endpoint type.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR, 
			target=MetaDataTarget.ENDPOINT_TYPE, 
			description="Specify the version for the endpoint type.", 
			interestedModules=SoftwareModule.CORE) 
	public static final String MD_VERSION = "version";
	
	/*
	 * Specifies the vendor for the endpoint type where it can't be discovered accurately.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target = MetaDataTarget.ENDPOINT_TYPE,
			description="Specify the vendor for the endpoint type, where this can't be discovered accurately",
			interestedModules=SoftwareModule.CORE)
	public static final String MD_VENDOR = "vendor";
	
	/*
	 * Targetted by a value. Provides a means of specifying vendor-depedent switches
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.ENDPOINT_TYPE,
		description="Specify any specialized settings for a vendor where required, suggested format key1=value1; key2=value2.",
		interestedModules=SoftwareModule.CORE)
	public static final String MD_VENDOR_FLAGS="vendorFlags";
	
	/*
	 * To be targetted by a boolean value.
	 */
	@MetaDataUsage(
	        dataType=DataModelType.BOOL,
	        target=MetaDataTarget.ENDPOINT_TYPE,
	        description="Specify whether paged search should be forced to be used for the (JNDI) endpoint type .",
	        interestedModules=SoftwareModule.CORE)
	public static final String MD_FORCE_PAGED_RESULTS="forcePagedResults";
	
	/*
	 * Specifies metadata semantics. Also, can be used as a migration trigger.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.ENDPOINT_TYPE,
			description="Specifies metadata semantics, and can be used as a migration trigger.",
			interestedModules=SoftwareModule.CORE)
	public static final String MD_IMPL_VERSION = "metadataImplementationVersion";
	
	/*
	 * Used as an internal hint to help troubleshooting problems (notably sustaining activities),
	 * but NOT considered a migration trigger.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.ENDPOINT_TYPE,
			description="Specify the release to which a file belongs, as a hint to help sustaining etc (not to be used as a migration trigger).",
			interestedModules=SoftwareModule.CORE)
	public static final String MD_RELEASE="release";

	/**
	 * Super class for a datamodel class.
	 * @deprecated
	 */
	@Deprecated
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.CLASS,
			description="Super class for a datamodel class (why doesn't \"extends\" work?)",
			interestedModules=SoftwareModule.CORE)	
    public static final String MD_SUPER_CLASS = "superClass";

    /**
     * Name of Java class bound to datamodel class.
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.CLASS,
			description="Name of Java class bound to datamodel class ?jdoe?",
			interestedModules=SoftwareModule.JIAM,
			status=MetaDataDefStatus.NOT_EDITABLE_BY_END_USER
		)
    public static final String MD_JAVA_SRCCLASS = "javaSrcClass";
	
    /**
     * Specifies the Java type of the entity values stored in a collection.
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.CLASS,
			description="?jdoe? Could this be expressed using same syntax as used for dataType=...",
			interestedModules=SoftwareModule.JIAM,
			status=MetaDataDefStatus.NOT_EDITABLE_BY_END_USER
		)
    public static final String MD_COLLECTIONCONTENTS = "javaCollectionContents";
	
	/**
     * Flags whether a session is required for the target class.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			description="?jdoe? is this for JIAM or IM?",
			interestedModules=SoftwareModule.JIAM
		)
	public static final String MD_IS_SESSION_REQUIRED="isSessionRequired";

    /**
     * Flags whether it is more efficient to use list relationships for the target class.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			description="?jdoe? is this for JIAM or IM?",
			interestedModules=SoftwareModule.JIAM
		)
	public static final String MD_USE_LIST_RELATIONSHIPS_INSTEAD="isMoreEfficientToUseListRelationships";
	
	 /**
     * Flags whether the target class or property is searchable.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target={MetaDataTarget.CLASS,MetaDataTarget.PROPERTY},
			description="?jdoe? Does this apply to both targets, should JCS be looking at it (does IM) etc",
			interestedModules=SoftwareModule.JIAM
		)
	public static final String MD_IS_SEARCHABLE="isSearchable";
	
	
    // Account class properties.
    /**
     * Specifies the name of the JavaBean property to be used for a property by JIAM
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Specifies the name of the JavaBean property to be used for a property by JIAM",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JIAM}
	)	
	public static final String MD_BEAN_PROPERTY_NAME="beanPropertyName";
	
    /**
     * When true flags that the native endpoint itself considers the ${MD_CONN_MAP_TO} value for the target property to be mandatory.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			defaultValue="false",
			description="When true flags that the native endpoint itself considers the ${MD_CONN_MAP_TO} value for the target property to be mandatory.",
			status=MetaDataDefStatus.NOT_EDITABLE_BY_END_USER,
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS}
		)
	public static final String MD_IS_REQUIRED_NATIVE="isRequiredNative";
	
    /**
     * When true flags that the native endpoint itself considers the ${MD_CONN_MAP_TO} value for the target property to be a Distinguished Name.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true flags that the native endpoint itself considers the ${MD_CONN_MAP_TO} value for the target property to be a Distinguished Name.",
			status=MetaDataDefStatus.NOT_EDITABLE_BY_END_USER,
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS}
		)
	public static final String MD_IS_NATIVE_DN_TYPE="isNativeDnType";
	
    /**
     * When provided specifies the maximum length imposed by native endpoint itself on the ${MD_CONN_MAP_TO} value for the target property.
     */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY,
			description="When provided specifies the maximum length imposed by native endpoint itself on the ${MD_CONN_MAP_TO} value for the target property.",
			status=MetaDataDefStatus.NOT_EDITABLE_BY_END_USER,
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS}
		)
	public static final String MD_MAX_LENGTH_NATIVE="maxLengthNative";

	/**
	 * Contains dynamic version of connector.xml configuration to be used for all connectors on this namespace.
	 */	
	@MetaDataUsage(
		dataType=DataModelType.STR, 
		target=MetaDataTarget.ENDPOINT_TYPE, 
		description="Contains dynamic version of connector.xml configuration to be used for all connectors on this namespace.",
		interestedModules={SoftwareModule.JCS, SoftwareModule.CONXP})
	public static final String MD_CONNECTOR_XML = "connectorXML";

    /**
     * Class name of Java class to which the metadata is to be bound, e.g. "com.ca.impm.SunLDAPMod.SunLDAPAccount" 
     * @deprecated
     */
	@Deprecated
	public static final String MD_ACCOUNT_CLASS = "accountClass";

    /**
     * Class name of Java class to which the metadata is to be bound, e.g. "com.ca.impm.SunLDAPMod.SunLDAPGroup" 
     * @deprecated
     */
	@Deprecated
	public static final String MD_GROUP_CLASS = "groupClass";

    /**
     * Class name of Java class to which the metadata is to be bound, e.g. "com.ca.impm.SunLDAPMod.SunLDAPPolicy" 
     * @deprecated
     */
	@Deprecated
	public static final String MD_POLICY_CLASS = "policyClass";

    /**
     * Class name of Java class to which the metadata is to be bound, e.g. "com.ca.impm.SunLDAPMod.SunLDAPEndPoint" 
     * @deprecated
     */
	@Deprecated
	public static final String MD_ENDPOINT_CLASS = "endPointClass";	

    /**
     * Class name of Java class to which the metadata is to be bound, e.g. "com.ca.impm.SunLDAPMod.SunLDAPTemplate" 
     * @deprecated
     */
	@Deprecated
	public static final String MD_ACCOUNT_TEMPLATE_CLASS = "policyClass";
	
	// Group class properties
	public static final String MD_GROUP_MAPPINGS = "groupMappings";
	public static final String MD_GROUP_CONTENTS = "groupContents";

	// Policy class property
	public static final String MD_DEFAULT_POLICY_VALUE = "defaultPolicyValue";
	
	/**
	 * Default value (prior to IM r12.1). 
	 * @deprecated
	 */
	@SuppressWarnings("dep-ann")
	@Deprecated
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Default value (prior to IM r12.1).",
			interestedModules=SoftwareModule.CONXP
		)
	public static final String MD_DEFAULT_VALUE="defaultValue";
	
	/**
	 * Set to a connector level DN which constraints all objects of the target class to the defined search base container.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.CLASS,
			description="Set to a connector level DN which constraints all objects of the target class to the defined search base container",
			defaultValue="",
			interestedModules=SoftwareModule.CORE)
    public static final String MD_CONN_SEARCH_CONTAINER = "connectorSearchContainer";


	// Multi class definitions - properties can be given different
	// names depending on what class is analyzed.
    /**
     * Whether this attribute should be updated when this account is synchronized with its templates.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			defaultValue="false",
			targetParent=MetaDataTarget.ACCOUNT_CLASS,
			description="Whether this attribute should be updated when this account is synchronized with its templates.",
			interestedModules=SoftwareModule.IMPS
		)
	public static final String MD_IS_POLICY_SYNC="isPolicySync";
	
    /**
     * Whether this property is recognized as a member of the common set.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			defaultValue="false",
			targetParent=MetaDataTarget.ACCOUNT_CLASS,
			description="Whether this property is recognized as a member of the common set.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.GUI_CLIENT}
		)
	public static final String MD_IS_WELL_KNOWN = "isWellKnown";	

	/** 
	 *  Used to specifiy in which edit version the entity was created.
	 */
	@Deprecated
	public static final String MD_EDIT_VERSION = "editVersion";
	
	/**
	 * The recommended visible character length of a text input field for this attribute's value. 
	 */
	@MetaDataUsage(
			dataType=DataModelType.INT, 
			target=MetaDataTarget.PROPERTY, 
			description="The recommended visible character length of a text input field for this attribute's value.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.GUI_CLIENT})
	public static final String MD_UI_SIZE = "uiSize";
	
	/** 
	 * Defines a string spanning multiple lines, delimited by the set character sequence.
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.PROPERTY,
		description="Defines a string spanning multiple lines, delimited by the set character sequence.",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.GUI_CLIENT})
	public static final String MD_LINE_SEPARATOR = "lineSeparator";
	

    /**
     * Name of class may indicate that the property to which it is applied was a custom extension, useful
     * for instance to allow GUI clients to colorize custom attributes.
     */
	public static final String CUSTOM = "Custom";

	
	/**
	 * Connector class (aka Endpoint) itself has ${MD_CONN_MAP_TO}= this value, so it can be identified.	 
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.ENDPOINT_CLASS,
		description="Connector class (aka Endpoint) itself has ${MD_CONN_MAP_TO}= this value, so it can be identified.",
		interestedModules=SoftwareModule.JCS)
	public static final String MAP_TO_CONNECTOR_VALUE = "connector";
	

    /**
     * Distinguishes connection-related attributes on the Connector.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.PROPERTY, 
			targetParent=MetaDataTarget.ENDPOINT_CLASS,
			defaultValue="false",
			description="Distinguishes connection-related attributes on the Connector.",
			interestedModules={SoftwareModule.JCS, SoftwareModule.CONXP}) 
	public static final String MD_IS_CONNECTION_ATTR="isConnection";

    /**
     * Distinguishes logging-related attributes on the Connector, to assist UI clients like DYN IMPM 
     * plug-in that need to be able to distinguish them.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.PROPERTY, 
			targetParent=MetaDataTarget.ENDPOINT_CLASS,
			description="Distinguishes logging-related attributes on the Connector, to assist UI clients like DYN IMPM plug-in that need to be able to distinguish them.",
			interestedModules={SoftwareModule.JCS}) 
	public static final String MD_IS_LOGGING_ATTR="isLogging";

    /**
     * Distinguishes containers from other objectclasses.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.CLASS, 
			description="Distinguishes containers from other objectclasses.",
			interestedModules=SoftwareModule.CORE,
			status=MetaDataDefStatus.DEPRECATED
		) 
	public static final String MD_IS_CONTAINER = "isContainer";

    /**
     * Specifies classes which can be children of target container class.
     */
	@MetaDataUsage(
			dataType=DataModelType.SET, 
			target=MetaDataTarget.CLASS, 
			description="Specifies classes which can be children of target container class.",
			interestedModules=SoftwareModule.CORE) 
	public static final String MD_CHILD_TYPES = "childTypes";
	
    /**
     * If present and false, then object can't be created (ie it is not user-manageable).
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.CLASS, 
			description="If present and false, then object can't be created (ie it is not user-manageable).",
			defaultValue="true",
			interestedModules=SoftwareModule.CORE
		) 
	public static final String MD_IS_CREATABLE = "isCreatable";

    /**
     * If present and false, then object can't be deleted (ie it is not user-manageable by the user).
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.CLASS, 
			description="If present and false, then object can't be deleted (ie it is not user-manageable by the user).",
			defaultValue="true", 
			interestedModules=SoftwareModule.CORE
		) 
	public static final String MD_IS_DELETABLE = "isDeletable";

    /**
     * If present and false, then objects of this class can't be renamed.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.CLASS, 
			description="If present and false, then objects of this class can't be renamed.",
			defaultValue="true",
			interestedModules=SoftwareModule.CORE
		) 
	public static final String MD_IS_RENAMEABLE = "isRenameable";
	
    /**
     * If present and true, then forces connector to delete object and re-add it when renamed rather then letting the connector decide.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.CLASS, 
			description="If present and true, then forces connector to delete object and re-add it when renamed rather then letting the connector decide.",
			defaultValue="false",
			interestedModules=SoftwareModule.JCS
		) 
	public static final String MD_IS_RENAME_VIA_DELETE_ADD = "isRenameViaDeleteAdd";

    /**
     * If present and true, then objects of this class can be moved (move only makes sense for hierarchical connector types).
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.CLASS,
			targetParent=MetaDataTarget.HIERARCHICAL_ENDPOINT_TYPE, 
			description="If present and true, then objects of this class can be moved (move only makes sense for hierarchical connector types).",
			defaultValue="false",
			interestedModules=SoftwareModule.CORE) 
	public static final String MD_IS_MOVEABLE = "isMoveable";

	/**
	 * Quote string (for connector) to be replaced	around class names / attribute ids in native script.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR, 
			target=MetaDataTarget.ENDPOINT_TYPE, 
			description="Quote string (for connector) to be replaced around class names / attribute ids in native script.",
			defaultValue="null",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_QUOTE_STRING="quoteString";

    // Things that are kept in the normal metaData properties, as name/value
    // pairs, as they tend to have different settings for different libraries.
    /**
     * Human-friendly display name for entity.
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="Human-friendly display name for entity.",
			interestedModules=SoftwareModule.CORE)
	public static final String MD_DISPLAY_NAME="displayName";
	
	
	/**
	 * index value for attribute
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="index value for attribute.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_COLUMN_INDEX="csvColumnIndex";
	
	/**
	 * index value for indirect association.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="index value for indirect association.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_COLUMN_REF_INDEX="csvColumnRefIndex";
	
	/**
	 * boolean value for header
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="boolean value for header.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_HEADER_STATUS="csvHeaderStatus";
	
	/**
	 * Date format for a CSV column.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="boolean value for header.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_COLUMN_DATE_FORMAT="csvColumnDateFormat";

	/**
	 * CSV file name
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="CSV file name.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_FILE_NAME="csvFileName";
	
	/**
	 * CSV quotation character
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="CSV quotation character.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_QUOTE_CHAR="csvQuoteChar";

	/**
	 * CSV delimiter character
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="CSV delimiter character.",
			interestedModules=SoftwareModule.JCS)
	public static final String MD_CSV_DELIMITER_CHAR="csvDelimiterChar";

    // These properties should govern what gets displayed for User Interfaces.
    /**
     * The type when displaying the property in a GUI.
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="The type when displaying the property in a GUI.",
			interestedModules=SoftwareModule.CONXP)
	public static final String MD_DISPLAY_TYPE="displayType";
	
    /**
     * Whether an attribute value can be changed in edit mode.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="Whether an attribute value can be changed in edit mode.",
			interestedModules=SoftwareModule.CONXP)
	public static final String MD_DISPLAY_EDITABLE="displayEditable";

    /**
     * Identifies attributes only for internal system usage, not to be displayed in GUIs.
     */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY, 
			defaultValue="false",
			description="Identifies that the value for property shouldn't be displayed in GUIs.",
			interestedModules={SoftwareModule.CONXP,SoftwareModule.GUI_CLIENT}
		)
	public static final String MD_IS_HIDDEN="isHidden";
	
    /**
     * Hints where certain attributes should be sorted within their parent class, not always respected.
     */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY, 
			description="Specifies sort precedence for property within parent class, not always respected",
			interestedModules=SoftwareModule.JCS)	
	public static final String MD_SORT_ORDER_HINT="sortOrderHint";

    /**
     * Name of the connector implementation targeted by the connector type.
     */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.ENDPOINT_TYPE,
		description="Name of connector implementation targeted by connector type.",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})
	public static final String MD_IMPLEMENTATION_BUNDLE="implementationBundle";

    /**
     * True if connector supports arbitrary levels of nesting objects within containers, as opposed to being "flat".
     */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.ENDPOINT_TYPE,
		defaultValue="true",
		description="True if connector supports arbitrary levels of nesting objects within containers, as opposed to being \"flat\".",
		interestedModules={SoftwareModule.CORE})
	public static final String MD_IS_HIERARCHICAL="isHierarchical";
	
    /**
     * True if metadata for the connector is developer-maintained, rather than dynamic and managed by the customer.
     */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.ENDPOINT_TYPE,
		defaultValue="false",
		description="True if metadata for the connector is developer-maintained, rather than dynamic and managed by the customer.",
		interestedModules={SoftwareModule.CORE})
	public static final String MD_IS_STATIC="isStatic";

    /**
     * True if metadata is static (mainly developer-maintained) but may still be modified by the Connector
     * Xpress user.
     */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.ENDPOINT_TYPE,
		defaultValue="false",
		description="True if metadata is static (mainly developer-maintained) but may still be modified by the Connector Xpress user.",
		targetPrequesiteMetaData="MD_IS_STATIC",		
		interestedModules={SoftwareModule.CORE, SoftwareModule.CONXP})
	public static final String MD_IS_STATIC_EXTENSIBLE="isStaticExtensible";

    /**
     * Short abbreviated name of the endpoint type.
     */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.ENDPOINT_TYPE,
		description="Short abbreviated name of the endpoint type, DYN for all dynamic connectors",
		interestedModules={SoftwareModule.JIAM})
	public static final String MD_ABBREVIATION="abbreviation";

    /**
     * Optional property suggesting a friendly project name for this namespace.  
     */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.ENDPOINT_TYPE,
		description="Optional property suggesting a friendly project name for this namespace.",
		interestedModules={SoftwareModule.CONXP})
	public static final String MD_PROJECT_NAME="projectName";

    /**
     * Connector-speak mapping to be used, for instance a JDBC based connector would probably map class to the
     * name of a database table, and selected properties within the class to the names of columns within that 
     * table.
     */
		@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			description="Connector-speak mapping to be used, for instance a JDBC based connector would probably map class to the name of a database table, and selected properties within the class to the names of columns within that table.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})			
	public static final String MD_CONN_MAP_TO="connectorMapTo"; // Useful for association properties as well as classes and properties
	
	/**
	 * Configures whether transactions should be used for SQL operations.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			defaultValue="true",
			description="Configures whether transactions should be used for SQL operations.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})			
	public static final String MD_IS_TRANSACTIONS_ENABLED = "isTransactionsEnabled";

	
    /**
     * Succinct alias for ${MD_CONN_MAP_TO} value where it is a complicated or obscure expression.
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			seeAlsoMetaData={"MD_CONN_MAP_TO"},
			description="Succinct alias for ${MD_CONN_MAP_TO} value where it is a complicated or obscure expression.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})								
	public static final String MD_CONN_MAP_ALIAS="connectorMapToAlias"; // Useful for association properties as well as classes and properties
	
    /**
     * Where ${MD_CONN_MAP_TO} value is a script, this field specifies its language (e.g. "javascript").
     */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			seeAlsoMetaData={"MD_CONN_MAP_TO"},
			description="Where ${MD_CONN_MAP_TO} value is a script, this field specifies its language (e.g. \"javascript\").",
			status=MetaDataDefStatus.NOT_IMPLEMENTED,
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})				
	public static final String MD_CONN_MAP_TO_LANG="connectorMapToScriptLang"; // Useful for association properties as well as classes and properties
	
	/**
	 * Specifies all contained properties will use their LDAP names literally as their connector-speak names. 
	 */
	@MetaDataUsage(			
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			seeAlsoMetaData={"MD_CONN_MAP_TO"},
			description="Specifies all contained properties will use their LDAP names literally as their connector-speak names.",
			defaultValue="false",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})								
	public static final String MD_CONN_MAP_TO_SAME="connectorMapToSame"; // Useful for association properties as well as classes and properties
	
	/**
	 * Specifies that class (often endpoint class itself) will use the literal LDAP name as ${MD_CONN_MAP_TO}
	 * value for any properties which don't explicitly define one.
	 */
	@MetaDataUsage(			
			dataType=DataModelType.BOOL,
			target={MetaDataTarget.ENDPOINT_CLASS, MetaDataTarget.CLASS},
			seeAlsoMetaData={"MD_CONN_MAP_TO"},
			description="Specifies that class (often endpoint class itself) will use the literal LDAP name as ${MD_CONN_MAP_TO} value for any properties which don't explicitly define one.",
			defaultValue="false",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})								
	public static final String MD_CONN_MAP_TO_LAX="connectorMapToLax"; // Useful for association properties as well as classes and properties
	
	/**
	 * Specify a sequence of alternative ${MD_CONN_MAP_TO} mappings for target.
	 */
	@MetaDataUsage(
			dataType=DataModelType.SEQ,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			seeAlsoMetaData={"MD_CONN_MAP_TO", "MD_CONN_MAP_TO_AMBIGUOUS_CHOICE_ATTR"},
			description="Specify a sequence of alternative ${MD_CONN_MAP_TO} mappings for target.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})								
	public static final String MD_CONN_MAP_TO_AMBIGUOUS="connectorMapToAmbiguous"; // Useful for association properties as well as classes and properties
	
	/**
	 * Specify a sequence of ${MD_CONN_MAP_TO} mappings for target.
	 */
	@MetaDataUsage(
			dataType=DataModelType.SEQ,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			description="Specify a sequence of ${MD_CONN_MAP_TO} mappings for target.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})									
	public static final String MD_CONN_MAP_TO_MULTIPLE="connectorMapToMultiple"; 
	
	/**
	 * Identifies all auxiliary classes by name to which mappings are present.
	 * Note that {@link #MD_CONN_MAP_TO_AMBIGUOUS} is required for all such 
	 * mappings to occur
	 */
	@MetaDataUsage(
			dataType=DataModelType.SEQ,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			targetPrequesiteMetaData = {"MD_CONN_MAP_TO_AMBIGUOUS", "MD_CONN_MAP_TO"},
			seeAlsoMetaData = {"MD_CONN_MAP_TO"},
			description="Identifies all auxiliary classes by name to which mappings are present.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})
	public static final String MD_CONN_MAP_TO_AUX="connectorMapToAuxiliary"; 
	
	/**
	 * Identifies all structural classes by name to which mappings are present along
	 * with any classes that each of them derives from.
	 */
	@MetaDataUsage(
			dataType=DataModelType.MAP,
			target=MetaDataTarget.CLASS,
			seeAlsoMetaData={"MD_CONN_MAP_TO", "MD_CONN_MAP_TO_AMBIGUOUS"}, 
			description="Identifies all structural classes by name to which mappings are present along with any classes that each of them derives from.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})
	public static final String MD_CONN_MAP_TO_DERIVED="connectorMapToDerived"; 
	
	/**
		 * Specifies how to handle attempts to override generated attribute values 
		 * in LDAP ADD requests.  
		 */ 
		public static enum GeneratedOverrideStatus { Override, Error, Ignore };	
		/**
		 * This annotation attaches to the MD_CONN_GENERATED_OVERRIDE field that follows, not to
		 * the GeneratedOverrideStatus enum above it. The Javadoc over that enum describes the
		 * setting itself. defaultValue "Override" must match a constant name exactly, including
		 * case. The constants are Override, Error and Ignore, in mixed case, unlike the upper-case
		 * ForceModModeValue constants and the lower-case RegexStyle ones. Keeping a constant named
		 * Override means no defaultValue edit is needed. seeAlsoMetaData names
		 * MD_IS_CONN_GENERATED and MD_CONN_GENERATOR by field name, and both of those point back
		 * here. The three fields therefore form a group whose field names must be renamed
		 * together. This setting targets ENDPOINT_TYPE, so it is made once per endpoint type,
		 * while the two related settings target PROPERTY and are made per property.
		 */
		@MetaDataUsage(
				dataType=DataModelType.ENUM,
				enumName="GeneratedOverrideStatus",
				defaultValue="Override",
				target=MetaDataTarget.ENDPOINT_TYPE,
				seeAlsoMetaData = {"MD_IS_CONN_GENERATED", "MD_CONN_GENERATOR"},
				description="Specifies how to handle attempts to override generated attribute values in LDAP ADD requests.",
				interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})			
	public static final String MD_CONN_GENERATED_OVERRIDE="connectorGeneratedOverride";
	
	/**
	 * Generator name (or literal expression passed to the endpoint if surrounded in \"s) which specifies the value to be assigned to the property 
	 * (e.g. 'my_sequence' or '\"NEXT VALUE FOR my_sequence\"' for JDBC).
	 * @see #MD_CONN_GENERATED_OVERRIDE
	 * @see #MD_IS_CONN_GENERATED
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.PROPERTY,
		seeAlsoMetaData = {"MD_IS_CONN_GENERATED", "MD_CONN_GENERATED_OVERRIDE"},
		description="Generator name (or literal expression passed to the endpoint if surrounded in \"s) which specifies the value to be assigned to the property (e.g. 'my_sequence' or '\"NEXT VALUE FOR my_sequence\"' for JDBC).",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})
	public static final String MD_CONN_GENERATOR = "connectorGenerator";

	/**
	 * Identifies that the value for property is generated implicitly by the 
	 * endpoint (e.g. true for IDENTITY column in JDBC).
	 * @see #MD_CONN_GENERATOR
	 * @see #MD_CONN_GENERATED_OVERRIDE
	 */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.PROPERTY,
		defaultValue="false",
		seeAlsoMetaData = {"MD_CONN_GENERATOR", "MD_CONN_GENERATED_OVERRIDE"},
		description="Identifies that the value for property is generated implicitly by the endpoint (e.g. true for IDENTITY column in JDBC).",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})
	public static final String MD_IS_CONN_GENERATED="isConnectorGenerated";
	
	/**
	 * Used to specify an explicit choice when ambiguous mappings are defined - otherwise
	 * first ambiguous mapping will always be used in ADD requests.
	 * @see #MD_CONN_MAP_TO
	 */ 
	@MetaDataUsage(dataType=DataModelType.STR,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY}, 
			targetPrequesiteMetaData = {"MD_CONN_MAP_TO_AMBIGUOUS"},
			seeAlsoMetaData = {"MD_CONN_MAP_TO"},
			description="Used to specify an explicit choice when ambiguous mappings are defined - otherwise " +
					"first ambiguous mapping will always be used in ADD requests.",
			interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})									
	public static final String MD_CONN_MAP_TO_AMBIGUOUS_CHOICE_ATTR="connectorMapToAmbiguousChoiceAttr"; 
	
	/**
	 * Used when have an ambiguous naming attribute but want to match only one choice.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
					target=MetaDataTarget.PROPERTY,
					description="Used when have an ambiguous naming attribute but want to match only one choice.",
					defaultValue="false",
					targetPrequesiteMetaData = {"MD_CONN_MAP_TO_AMBIGUOUS", "MD_IS_NAMING"},
					seeAlsoMetaData = {"MD_CONN_MAP_TO"},
					interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})	
	public static final String MD_IS_NAMING="isNaming";
	
	/**
	 * Used when have an ambiguous naming attribute but want to match only one choice... when
	 * reading back in this "strict" setting when added with an ambiguous mapping tells JCS to only match just
	 * the highest index mapping.  
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
					target=MetaDataTarget.PROPERTY,
					description="Used when have an ambiguous naming attribute but want to match only one choice.",
					defaultValue="false",
					targetPrequesiteMetaData = {"MD_CONN_MAP_TO_AMBIGUOUS", "MD_IS_NAMING"},
					seeAlsoMetaData = {"MD_CONN_MAP_TO"},
					interestedModules={SoftwareModule.CONXP, SoftwareModule.JCS})	
	public static final String MD_CONN_MAP_TO_STRICT="connectorMapToStrict";
	
	/**
	 * Use of SET[] or SEQ[] values is the best way to declare a property as multi-valued - but 
	 * this setting is then implicity defined for easy triggering of plug-ins.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
					target=MetaDataTarget.PROPERTY,
					description="Use of SET[] or SEQ[] values is the best way to declare a property as multi-valued - but " +
							"this setting is then implicity defined for easy triggering of plug-ins.",
					defaultValue="false",
					interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_MULTI_VALUED="isMultiValued";
		
	/**
	 * Whether value comparisons for the property should include the letter case.
	 */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.PROPERTY,
		defaultValue="false",
		description="Whether value comparisons for the property should include the letter case.",
		status=MetaDataDefStatus.NOT_IMPLEMENTED,
		interestedModules={SoftwareModule.CORE})
	public static final String MD_IS_CASE_SENSITIVE="isCaseSensitive";

	/**
	 * When true designates target property is intended to be mapped dynamically by the customer after deployment
	 * (implicitly true for all DYN attributes).
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true designates target property is intended to be mapped dynamically by the customer after deployment" +
					" (implicitly true for all DYN attributes).",
			defaultValue="false",
			interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_DYNAMIC="isDynamic";
	
	/**
	 * When true designates target property is flagged as a capability attribute in the Parser Table
	 * (this impacts propagation and merging of account templates).
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true designates target property is flagged as a capability attribute in the Parser Table" +
					" (this impacts propagation and merging of account templates).",
			defaultValue="false",
			interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_CAPABILITY="isCapability";
	
	/**
	 * When true designates target class exists to act in associations, and is not itself managed.
	 * @see #MD_IS_READ_ONLY
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			description="When true designates target class exists to act in associations, and is not itself managed.",
			seeAlsoMetaData = {"MD_IS_READ_ONLY", "MD_IS_CREATABLE", "MD_IS_DELETABLE", "MD_IS_RENAMEABLE", "MD_IS_MOVEABLE"},
			defaultValue="false",
			interestedModules={SoftwareModule.CORE})
	public static final String MD_IS_UNMANAGED="isUnmanaged"; 
	
	/**
	 * When true the namespace has corresponding provisioning connector to manage it, otherwize flat file connector is used
	 * to import/export objects from/to its endpoints.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			description="When true the namespace has corresponding provisioning connector to manage it, otherwize flat file connector" +
					" is used to import/export objects from/to its endpoints.",
			defaultValue="true",
			interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_MANAGED_NAMESPACE="isManagedNamespace";
	
	/**
	 * When true designates target property is operational (ie calculated by the native endpoint rather then persisted), which can impact 
	 * specifying of return attributes for lookups / searches. 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
					target=MetaDataTarget.PROPERTY,
					description="When true designates target property is operational (ie calculated by the native endpoint rather then" +
							" persisted), which can impact specifying of return attributes for lookups / searches.",
					defaultValue="false",
					interestedModules={SoftwareModule.JCS, SoftwareModule.CONXP})			
	public static final String MD_IS_OPERATIONAL_ATTR="isOperationalAttribute";
	
	/**
	 * If true then target can appear in ADD requests, but not MODIFY requests.
	 * @see #MD_WRITABLE_BY
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			targetIncompatibleMetaData = { "MD_IS_WRITE_ONLY" },
			seeAlsoMetaData = { "MD_WRITABLE_BY" },
			description="If true then target can appear in ADD requests, but not MODIFY requests.",
			defaultValue="false",
			interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_READ_ONLY="isReadOnly";
				
	/**
	 * Whether the property is read-only on the endpoint system.
	 * @see #MD_IS_READ_ONLY
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetIncompatibleMetaData = { "MD_IS_WRITE_ONLY" },
			seeAlsoMetaData = { "MD_IS_READ_ONLY" },
			description="Whether the property is read-only on the endpoint system.",
			defaultValue="false",
			interestedModules={SoftwareModule.CONXP})	
	public static final String MD_IS_READ_ONLY_NATIVE="isReadOnlyNative";
	
	/**
	 * When true then target property can only be modified but not read, which may be useful for passwords.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
					target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
					targetIncompatibleMetaData = { "MD_IS_READ_ONLY", },
					seeAlsoMetaData = { "MD_IS_READ_ONLY", "MD_WRITABLE_BY" },
					description="If true then target property can only be modified but not read, which may be useful for passwords.",
					defaultValue="false",
					interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_WRITE_ONLY="isWriteOnly";
	
	
	/**
	 * Set to "" (not writable), "ADD" or "MODIFY" to restrict which LDAP requests can set target's values.
	 */
	@MetaDataUsage(dataType=DataModelType.STR,
					target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
					seeAlsoMetaData = { "MD_IS_READ_ONLY", "MD_IS_WRITE_ONLY" },
					description="Set to \"\" (not writable), \"ADD\" or \"MODIFY\" to restrict which LDAP requests can set target's values.",
					interestedModules={SoftwareModule.CORE})
	public static final String MD_WRITABLE_BY="writableBy";

	
	/**
	 * Designates that the target property to which it is attached is required, meaning that a value must be provided for it when objects
	 * are created and that it must have a least one value at all times.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			description="Designates that the target property to which it is attached is required, meaning that a value must be provided " +
						"for it when objects are created and that it must have a least one value at all times.",
			target=MetaDataTarget.PROPERTY,
			defaultValue="false",
			interestedModules={SoftwareModule.CORE})	
	public static final String MD_IS_REQUIRED="isRequired";
	
	/**
	 * Designates which of the multiple native classes treat an attribute
	 * shared by those classes as required.
	 */
	@MetaDataUsage(
			dataType=DataModelType.SEQ,
			description="Designates which of the multiple native classes treat an attribute shared by those classes as required.",
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_IS_REQUIRED" },
			interestedModules={SoftwareModule.CORE, SoftwareModule.CONXP})	
	public static final String MD_IS_REQUIRED_AMBIGUOUS="isRequiredAmbiguous";
		
	
	/**
	 * When true property is expensive to retrieve (eg a photograph) and must be explicitly requested in return attributes for SEARCH requests.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
					target=MetaDataTarget.PROPERTY,
					description="When true property is expensive to retrieve (eg a photograph) and must be explicitly requested in return " +
							"attributes for SEARCH requests.",
					defaultValue="false",
					interestedModules={SoftwareModule.JCS})
	public static final String MD_IS_EXPENSIVE="isExpensive";		
	
	/**
	 * This enum has no Javadoc of its own; the comment that follows documents the
	 * MD_FORCE_MOD_MODE field. That field's annotation refers to this enum by the string
	 * "ForceModModeValue". The constant names are the accepted values. Renaming REPLACE, DELTA,
	 * DELTA_WITH_REMOVES_FIRST or PRESERVE changes what stored metadata must contain, and nothing
	 * checks the annotation strings at compile time. Unlike EncryptAlgorithms, no constant here
	 * carries separate text, because each external value is already a legal identifier.
	 * MD_FORCE_MOD_MODE targets both CLASS and PROPERTY. Its description states that a
	 * property-level value takes precedence over a class-level one.
	 */
	public static enum ForceModModeValue { REPLACE, DELTA, DELTA_WITH_REMOVES_FIRST, PRESERVE };
	/**
	 * Ensures only one mode of modification item for the target (usually multi-valued) property, regardless of the modification mode originally passed in by
	 * the client. Property level setting overrides any at the class level.  
	 */
	@MetaDataUsage(dataType=DataModelType.ENUM,
			enumName="ForceModModeValue",
			defaultValue="",
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			description="Ensures only one mode of modification item for the target (usually multi-valued) property, regardless " +
					"of the modification mode originally passed in by the client. Property level setting overrides any at the class level.",
			interestedModules={SoftwareModule.JCS, SoftwareModule.CONXP})	
	public static final String MD_FORCE_MOD_MODE="forceModificationMode"; 
									
	/**
	 * Used for properties with boolean or enum values, to specify symbolic text is expected in LDAP but 
	 * that equivalent numeric values should be stored in connector-speak. Note that ${MD_IS_STORE_SYMBOLIC} 
	 * does the opposite.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "BOOL", "ENUM" },
			description="Used for properties with boolean or enum values, to specify symbolic text is expected in LDAP but that equivalent numeric " +
					"values should be stored in connector-speak. Note that ${MD_IS_STORE_SYMBOLIC} does the opposite.",
			defaultValue="false",
			targetIncompatibleMetaData = { "MD_IS_STORE_SYMBOLIC" },
			interestedModules={SoftwareModule.JCS})
	public static final String MD_IS_STORE_NUMERIC="isStoreNumeric";
	
	
	/**
	 * Used for JIAM properties with enum values, to specify numeric text is expected in LDAP.
	 * These are properties defined as {@code edittype=int} in the parser tables.
	 * IMPS pads zero's to these these properties so the end results are 10-character in length.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "BOOL", "ENUM" },
			description="Used for JIAM properties with enum values, to specify numeric text is expected in LDAP." +
					" These are properties defined as edittype=int in the parser tables." +
					" IMPS pads zero's to these these properties so the end results are 10-character in length.",
			defaultValue="false",
			targetIncompatibleMetaData = { "MD_IS_STORE_SYMBOLIC" },
			interestedModules={SoftwareModule.JIAM})
	public static final String MD_IS_LDAP_STORE_NUMERIC="isLDAPStoreNumeric";

	
	/**
	 * Used for properties with boolean or enum values, to specify numeric text is expected in LDAP but
	 * that equivalent symbolic values should be stored in connector-speak. Note that ${MD_IS_STORE_NUMERIC}
	 *  does the opposite.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "BOOL", "ENUM" },
			description="Used for properties with boolean or enum values, to specify numeric text is expected in LDAP but " +
					"that equivalent symbolic values should be stored in connector-speak. Note that ${MD_IS_STORE_NUMERIC} does the opposite.",
			defaultValue="false",
			targetIncompatibleMetaData = { "MD_IS_STORE_NUMERIC" },
			interestedModules={SoftwareModule.JCS})
	public static final String MD_IS_STORE_SYMBOLIC="isStoreSymbolic";
	
	/**
	 * Lax format - which for enum values means that LDAP accepts both symbolic and numeric syntax
	 * for the target property.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "ENUM" },
			description="Lax format - which for enum values means that LDAP accepts both symbolic and numeric syntax " +
					"for the target property.",
			defaultValue="false",
			interestedModules={SoftwareModule.JCS})
	public static final String MD_IS_LAX="isLax";
	
	/**
	 * Specifies alternate symbolic values representing false (0) / true (1) to be stored in connector-speak, in that order.		
	 */
	@MetaDataUsage(
			dataType=DataModelType.SEQ,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = "BOOL",
			description="Specifies alternate symbolic values representing false (0) / true (1) to be stored in connector-speak, in that order.",
			defaultValue="null",
			interestedModules={SoftwareModule.JCS})
	public static final String MD_BOOL_VALUES="boolValues";
	
	/**
	 * Triggers converter from multi-valued LDAP attribute to String[]. Also refer to 
	 * ${MD_IS_JAVA_OBJECT} which does a more general job.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="Triggers converter from multi-valued LDAP attribute to String[]. Also refer to ${MD_IS_JAVA_OBJECT} which does a more general job.",
			defaultValue="false",
			targetPrequesiteMetaData = { "MD_IS_MULTI_VALUED" },
			seeAlsoMetaData = { "MD_IS_JAVA_OBJECT" },
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_IS_STRING_ARRAY="isStringArray";
	
	/**
	 * Triggers Java object converter which converts string values for LDAP attributes to Java objects (or strings) based
	 * on datamodel type.  
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="Triggers Java object converter which converts string values for LDAP attributes to Java objects (or strings) based on datamodel type.",
			defaultValue="false",
			seeAlsoMetaData = { "MD_IS_STRING_ARRAY" },
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_IS_JAVA_OBJECT="isJavaObject";
	
	/**
	 * Used to signal to IMPS that the value(s) for account / account template attributes don't adhere to the standard format and shouldn't be adjusted.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="Used to signal to IMPS that the value(s) for account / account template attributes don't adhere to the standard format and shouldn't be adjusted.",
			defaultValue="false",
			interestedModules={SoftwareModule.IMPS,SoftwareModule.JCS})	
	public static final String MD_IS_NON_STD="isNonStandardFormat";
	
	/**
	 * Triggers encryption converter using algorithm specified using ${MD_ENCRYPT_ALG}, meaning that values are persisted
	 * in obfuscated form on the managed system. Note that encrypting fields means that they can only be read via the 
	 * connector and can no longer be accessed by direct access to the managed system.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			seeAlsoMetaData = { "MD_ENCRYPT_ALG" },
			target=MetaDataTarget.PROPERTY,
			description="Triggers encryption converter using algorithm specified using ${MD_ENCRYPT_ALG}, meaning that values are persisted " +
					"in obfuscated form on the managed system. Note that encrypting fields means that they can only be read via the " +
					"connector and can no longer be accessed by direct access to the managed system.",
			defaultValue="false",
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_IS_OBFUSCATED="isObfuscated";
						
	/**
	 * Used for properties with enum values, to specify a long name is expected in LDAP 
	 * but that equivalent short code values should be stored in connector-speak. 
	 * Note that ${MD_IS_STORE_NAME} does the opposite.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "ENUM" },
			description="Used for properties with enum values, to specify a long name is expected in LDAP but that equivalent short code values " +
					"should be stored in connector-speak. Note that ${MD_IS_STORE_NAME} does the opposite.",
			defaultValue="false",
			targetIncompatibleMetaData = { "MD_IS_STORE_NAME" },
			interestedModules={SoftwareModule.JCS})
	public static final String MD_IS_STORE_CODE="isStoreCode";
			
	/**
	 * Used for properties with enum values, to specify short code is expected in LDAP
	 * but that equivalent long name values should be stored in connector-speak. Note 
	 * that ${MD_IS_STORE_CODE} does the opposite.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "ENUM" },
			description="Used for properties with enum values, to specify short code is expected in LDAP " +
					"but that equivalent long name values should be stored in connector-speak. Note that ${MD_IS_STORE_CODE} does the opposite.",
			defaultValue="false",
			targetIncompatibleMetaData = { "MD_IS_STORE_CODE" },
			interestedModules={SoftwareModule.JCS})
	public static final String MD_IS_STORE_NAME="isStoreName";
	
	/**
	 * The constant names, or the explicit text for SHA_1_B64, are the values for MD_ENCRYPT_ALG.
	 * That annotation names this enum through the plain string "EncryptAlgorithms" in enumName, so
	 * the compiler does not catch a rename of the enum or a constant. SHA_1_B64 passes its text
	 * explicitly because a Java identifier cannot contain '-', so "SHA-1-B64" cannot be a constant
	 * name. A new constant whose external text is a legal identifier needs no argument. One whose
	 * text needs hyphens or other non-identifier characters must pass it to the String
	 * constructor. Ordinals follow declaration order (AES is 0, SHA_1_B64 is 3). Inserting a
	 * constant in the middle shifts every later ordinal, compareTo order and EnumSet or EnumMap
	 * iteration order.
	 */
	public static enum EncryptAlgorithms { AES, CACRYPT, LNDCRYPT, SHA_1_B64 ("SHA-1-B64");
		/**
		 * Holds the external text only for constants whose text differs from their name. It is
		 * null for every constant built by the no-argument constructor, and toString falls back to
		 * name() on that null. It is final and assigned once in a constructor, so each constant's
		 * text is fixed for the life of the class.
		 */
		private final String str;
		/**
		 * Used by AES, CACRYPT and LNDCRYPT, the three constants declared without an argument
		 * list. Leaving str null here is what makes toString return the plain constant name for
		 * all three. Assigning any other value would change the text of all three at once.
		 */
		EncryptAlgorithms() { str = null; }
		/**
		 * Used only by SHA_1_B64, the one constant declared with an argument. Like every enum
		 * constructor it is implicitly private, so no code outside the constant list can call it.
		 * Passing null would give the same result as the no-argument constructor, and toString
		 * would then return "SHA_1_B64".
		 */
		EncryptAlgorithms(String str) { this.str = str; } 
		/**
		 * toString and name() differ only for SHA_1_B64. AES.toString() is "AES", the same as its
		 * name. SHA_1_B64.toString() is "SHA-1-B64", while SHA_1_B64.name() stays "SHA_1_B64".
		 * Enum.valueOf matches on name(), so EncryptAlgorithms.valueOf("SHA-1-B64") throws
		 * IllegalArgumentException. Text written with toString can only be mapped back by
		 * comparing it with toString() of each constant from values(). Writing the algorithm with
		 * toString and reading it back with valueOf round-trips AES, CACRYPT and LNDCRYPT, and
		 * fails only for SHA_1_B64.
		 */
		@Override
		public String toString() { if (str != null) return str; else return super.toString(); }
	};
	/**
	 * Specifies algorithm to be used for encrypting values of obfuscated target property.
	 * @see #MD_IS_OBFUSCATED
	 * @see #MD_IS_ENCRYPTED
	 */
	@MetaDataUsage(
			dataType=DataModelType.ENUM,
			enumName="EncryptAlgorithms",
			defaultValue="null",
			target=MetaDataTarget.PROPERTY,
			targetPrequesiteMetaData = { "MD_IS_OBFUSCATED" },
			seeAlsoMetaData = { "MD_IS_ENCRYPTED" },
			description="Specifies algorithm to be used for encrypting values of obfuscated target property.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_ENCRYPT_ALG="encryptAlgorithm"; // Enum for Crypto
	
	/**
	 * Hints to CryptoService it should not prefix encrypted value with the algorithm name.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="Hints to CryptoService it should not prefix encrypted value with the algorithm name.",
			defaultValue="false",
			seeAlsoMetaData = { "MD_IS_OBFUSCATED", "MD_ENCRYPT_ALG" },
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_DONT_PREFIX_ALGORITHM="dontPrefixAlgorithm"; 
	
	/**
	 * Designates that target property is sensitive so that GUI clients echo characters as '*'s.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="Designates that target property is sensitive so that GUI clients echo characters as '*'s.",
			defaultValue="false",
			seeAlsoMetaData = { "MD_IS_OBFUSCATED" },
			interestedModules={SoftwareModule.CONXP,SoftwareModule.GUI_CLIENT})	
	public static final String MD_IS_ENCRYPTED="isEncrypted";
																						
						
	/**							
	 * Specifies regular expression (of style specified by ${MD_VALID_REGEX_STYLE}) to be used to
	 * validate values stored in the target property.
	 * @see #MD_VALID_REGEX_STYLE
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_VALID_REGEX_STYLE" },
			description="Specifies regular expression (of style specified by ${MD_VALID_REGEX_STYLE}) to be used to " +
					"validate values stored in the target property.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_VALID_REGEX="validatingRegex";
	
	/**
	 * Specifies style of regular expression to be used to validate the target property.
	 * @see #MD_VALID_REGEX
	 */
	public static enum RegexStyle { perl5, java };
	/**
	 * This annotation belongs to MD_VALID_REGEX_STYLE below; the Javadoc above the RegexStyle enum
	 * describes the setting. defaultValue "perl5" must match a RegexStyle constant exactly, lower
	 * case included; the constants are perl5 and java. MD_CONVERT_REGEX_STYLE uses the same enum
	 * and the same default. Renaming or removing a constant therefore affects both the validating
	 * and the converting regex settings. targetPrequesiteMetaData names MD_VALID_REGEX by field
	 * name, tying this style to a validating regex. MD_REGEX_DESCR declares the same prerequisite,
	 * so renaming that field touches both definitions.
	 */
	@MetaDataUsage(
			dataType=DataModelType.ENUM,
			enumName="RegexStyle",
			target=MetaDataTarget.PROPERTY,
			defaultValue="perl5",
			targetPrequesiteMetaData = { "MD_VALID_REGEX" },
			description="Specifies style of regular expression to be used to validate the target property.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_VALID_REGEX_STYLE="validatingRegexStyle";
					
	/**
	 * Specifies regular expression (of style specified by ${MD_CONVERT_REGEX_STYLE} to be used to
	 * convert values to connector-speak for the target property.
	 * @see #MD_CONVERT_REGEX_STYLE 
	 * @see #MD_CONVERT_REGEX_FROM_CONN 
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_CONVERT_REGEX_STYLE", "MD_CONVERT_REGEX_FROM_CONN" },
			description="Specifies regular expression (of style specified by ${MD_CONVERT_REGEX_STYLE} to be used to " +
					"convert values to connector-speak for the target property.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_CONVERT_REGEX="converterRegex";
	
	/**
	 * Specifies style of regular expression to be used to convert the target property.
	 * @see #MD_CONVERT_REGEX
	 */
	@MetaDataUsage(
			dataType=DataModelType.ENUM,
			enumName="RegexStyle",
			target=MetaDataTarget.PROPERTY,
			defaultValue="perl5",
			targetPrequesiteMetaData = { "MD_CONVERT_REGEX" },			
			description="Specifies style of regular expression to be used to convert the target property.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_CONVERT_REGEX_STYLE="converterRegexStyle";
	
	/**
	 * Specifies regular expression (of style specified by ${MD_CONVERT_REGEX_STYLE} to be used to
	 * convert values from connector-speak for the target property.
	 * @see #MD_CONVERT_REGEX_STYLE
	 * @see #MD_CONVERT_REGEX
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_CONVERT_REGEX", "MD_CONVERT_REGEX_STYLE" },
			description="Specifies regular expression (of style specified by ${MD_CONVERT_REGEX_STYLE} to be used to " +
					"convert values from connector-speak for the target property.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_CONVERT_REGEX_FROM_CONN="converterRegexFromConnector";
	
	/**
	 * Description of regular expression used to validate the target property, which appears in validation failure messages.
	 * @see #MD_VALID_REGEX
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Description of regular expression used to validate the target property, which appears in validation failure messages.",
			targetPrequesiteMetaData = { "MD_VALID_REGEX" },
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_REGEX_DESCR="regexDescription";

	/**
	 * Can be used to explicitly attach a validator (of any variety) to explicit target properties, rather then using value / metadata
	 * property triggers.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_CONVERTER_CLASS" },
			description="Can be used to explicitly attach a validator (of any variety) to explicit target properties, " +
					"rather then using value / metadata property triggers.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_VALIDATOR_CLASS="validatorClass";
	
	/**
	 * Can be used to explicitly attach a converter (of any variety) to explicit target properties, rather then using value / metadata
	 * property triggers.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_VALIDATOR_CLASS" },
			description="Can be used to explicitly attach a converter (of any variety) to explicit target properties, " +
					"rather then using value / metadata property triggers.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_CONVERTER_CLASS="converterClass";
	
	/**
	 * Specifies minimum length for value(s) of target property.
	 * @see #MD_MAX_LENGTH
	 */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_MAX_LENGTH" },
			description="Specifies minimum length for value(s) of target property.",
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})
	public static final String MD_MIN_LENGTH="minLength";
	
	/**
	 * Specifies maximum length for value(s) of target property.
	 * @see #MD_MIN_LENGTH
	 * @see #MD_UI_SIZE
	 */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_MIN_LENGTH", "MD_UI_SIZE" },
			description="Specifies maximum length for value(s) of target property.",
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})
	public static final String MD_MAX_LENGTH="maxLength";
	
	/**
	 * Specifies minimum bound on value(s) of target property.
	 * @see #MD_MAX_VALUE
	 */
	@MetaDataUsage(
			dataType={DataModelType.INT, DataModelType.LONG, DataModelType.FLOAT, DataModelType.DBL},
			target=MetaDataTarget.PROPERTY,
			targetAttributeType={ "INT", "LONG", "FLOAT", "DBL" },
			seeAlsoMetaData = { "MD_MAX_VALUE" },
			description="Specifies minimum bound on value(s) of target property.",
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})
	public static final String MD_MIN_VALUE="minValue";
	
	/**
	 * Specifies maximum bound on value(s) of target property.
	 * @see #MD_MIN_VALUE
	 */
	@MetaDataUsage(
			dataType={DataModelType.INT, DataModelType.LONG, DataModelType.FLOAT, DataModelType.DBL},
			target=MetaDataTarget.PROPERTY,
			targetAttributeType={ "INT", "LONG", "FLOAT", "DBL" },
			seeAlsoMetaData = { "MD_MIN_VALUE" },
			description="Specifies maximum bound on value(s) of target property.",
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})
	public static final String MD_MAX_VALUE="maxValue";
						
	/**
	 * Specifies that the values for the multi-valued target property should be
	 * flattened into a single string literal using the named "style". 
	 */
	public static enum FlattenStyle { CSV, SQL, XML, OR };
	/**
	 * This annotation belongs to MD_FLATTEN_STYLE below; the Javadoc above the FlattenStyle enum
	 * describes the setting. Values must match CSV, SQL, XML or OR exactly. No defaultValue is
	 * declared. It targets both CLASS and PROPERTY. MD_PAD_PREFIX, MD_PAD_SUFFIX and MD_PAD_LENGTH
	 * list "MD_FLATTEN_STYLE" in their seeAlsoMetaData by field name. A rename here therefore also
	 * needs those three lists changed.
	 */
	@MetaDataUsage(
			dataType=DataModelType.ENUM,
			enumName="FlattenStyle",
			target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
			description="Specifies that the values for the multi-valued target property should be " +
					"flattened into a single string literal using the named \"style\".",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_FLATTEN_STYLE="flattenStyle"; 
	
	/**
	 * Triggers {@link com.ca.jcs.converter.meta.NumericBasePropertyFlattener} if present, the value given 
	 * in this metadata determines the numeric base from which attribute values are converted.
	 */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY,
			description="Triggers {@link com.ca.jcs.converter.meta.NumericBasePropertyFlattener} if present, the value given " +
					"in this metadata determines the numeric base from which attribute values are converted.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_NUMERIC_FROM_BASE="numericFromBase";
	
	/**
	 * Triggers {@link com.ca.jcs.converter.meta.NumericBasePropertyFlattener} if present, the value given in this metadata determines 
	 * the numeric base to which attribute values are converted.
	 */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY,
			description="Triggers {@link com.ca.jcs.converter.meta.NumericBasePropertyFlattener} if present, the value given in this metadata determines " +
					"the numeric base to which attribute values are converted.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_NUMERIC_TO_BASE="numericToBase";
	
	/**
	 * Tells {@link com.ca.jcs.converter.meta.NumericBasePropertyFlattener} if present, to prefix converted values
	 * with any set value.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Tells {@link com.ca.jcs.converter.meta.NumericBasePropertyFlattener} if present, to prefix converted values with any set value.",
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_NUMERIC_PREFIX="numericPrefix";
	
	/**
	 * Complements MD_NUMERIC_TO_BASE by specifying that padding with the set characters
	 * is needed, the padding is a prefix to the attribute value. 
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_NUMERIC_TO_BASE","MD_FLATTEN_STYLE", "MD_PAD_LENGTH"},
			description="Complements MD_NUMERIC_TO_BASE by specifying that padding with the set characters " +
					"is needed, the padding is a prefix to the attribute value.",
			interestedModules={SoftwareModule.JCS})
	public static final String MD_PAD_PREFIX="padPrefix";  
	
	/**
	 * Complements MD_NUMERIC_TO_BASE by specifying that padding with the set characters
	 * is needed, the padding is a suffix to the attribute value. 
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_NUMERIC_TO_BASE","MD_FLATTEN_STYLE", "MD_PAD_LENGTH"},
			description="Complements MD_NUMERIC_TO_BASE by specifying that padding with the set characters " +
					"is needed, the padding is a suffix to the attribute value.",
			interestedModules={SoftwareModule.JCS})
	public static final String MD_PAD_SUFFIX="padSuffix";	
		
	/**
	 * Complements MD_NUMERIC_TO_BASE by specifying that padding with this many
	 * MD_PAD_LENGTH characters is needed. 
	 */
	@MetaDataUsage(
			dataType=DataModelType.INT,
			target=MetaDataTarget.PROPERTY,
			seeAlsoMetaData = { "MD_NUMERIC_TO_BASE","MD_FLATTEN_STYLE", "MD_PAD_LENGTH"},
			description="Complements MD_NUMERIC_TO_BASE by specifying that padding with this many" +
					" MD_PAD_LENGTH characters is needed.",
			interestedModules={SoftwareModule.JCS})
	@Deprecated public static final String MD_PAD_LENGTH="padLength";		

	/**
	 * Specifies name of objectclass referenced by the distinguished name value(s) for target association property.
	 * @see #MD_DN_LDAP_OBJECT_CLASSES
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASSES" },
			description="Specifies name of objectclass referenced by the distinguished name value(s) for target association property.",
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})											
	public static final String MD_DN_LDAP_OBJECT_CLASS="DNLdapObjectClass";
	
	/**
	 * Where a variety of objectclass references can exist in an associative collection this setting 
	 * should be used instead of ${MD_DN_LDAP_OBJECT_CLASS}.
	 * @see #MD_DN_LDAP_OBJECT_CLASS
	 */
	@MetaDataUsage(
			dataType=DataModelType.SET,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASS" },
			description="Where a variety of objectclass references can exist in an associative collection this setting " +
					"should be used instead of ${MD_DN_LDAP_OBJECT_CLASS}.",
			interestedModules={SoftwareModule.GUI_CLIENT,SoftwareModule.JCS})											
	public static final String MD_DN_LDAP_OBJECT_CLASSES="DNLdapObjectClasses";
	
	/**
	 * When multiple objectclass references can exist in an associative collection this setting can
	 * nominate which one of the objectclasses is to be treated as ${MD_DN_NAME_ONLY}
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASSES", "MD_DN_NAME_ONLY" },
			description="When multiple objectclass references can exist in an associative collection this setting can " +
					"nominate which one of the objectclasses is to be treated as ${MD_DN_NAME_ONLY}",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_DN_NAME_ONLY_LDAP_OBJECTCLASS="DNNameOnlyLdapObjectClass";
	
	/**
	 * Specifies that the distinguished name value(s) for target property are absolute (defaults to false, ie 
	 * "relative" DNs).
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			defaultValue="false",
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASSES" },
			targetIncompatibleMetaData = { "MD_DN_NAME_ONLY" },
			description="Specifies that the distinguished name value(s) for target property are absolute (defaults to false, ie " +
					"\"relative\" DNs).",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_IS_DN_ABSOLUTE="isDNAbsolute";
	
	/**
	 * If true then the connector wants the DNs converted to plain connector-speak name for storage, for instance
	 * eTDYNGroupName=grp1 will be converted to just grp1.
	 * @see #MD_DN_LDAP_OBJECT_CLASS
	 * @see #MD_DN_LDAP_OBJECT_CLASSES
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			defaultValue="false",
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASS", "MD_DN_LDAP_OBJECT_CLASSES" },
			targetIncompatibleMetaData = { "MD_IS_DN_ABSOLUTE" },
			description="If true then the connector wants the DNs converted to plain connector-speak name for storage, for instance" +
					" eTDYNGroupName=grp1 will be converted to just grp1.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_DN_NAME_ONLY="DNNameOnly";
		
	
	/**
	 * Nominates a readable attribute (on endpoint class) which contains the native
	 * base DN managed by the connector 
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			targetIncompatibleMetaData = { "" },
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASS", "MD_DN_LDAP_OBJECT_CLASSES" },
			description="Nominates a readable attribute (on endpoint class) which contains the native " +
					"base DN managed by the connector",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_DN_BASE_ATTRIBUTE="DNBaseAttribute";
			
	
	/**
	 * If true then each DN contained by associative target property should be tested for existence by doing
	 * a doLookup() on each of them requesting empty array of attributes.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			targetAttributeType = { "FLEXI_STR:DN" },
			defaultValue="false",
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASS", "MD_DN_LDAP_OBJECT_CLASSES" },
			description="If true then each DN contained by associative target property should be tested for existence by doing " +
					"a doLookup() on each of them requesting empty array of attributes.",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_DN_TEST_EXISTS="DNTestExists";
	
	
	/**
	 * Specifies object class target association property stores references to.
	 * @see #MD_DN_LDAP_OBJECT_CLASS
	 * @see #MD_DN_LDAP_OBJECT_CLASSES
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Specifies object class target association property stores references to.",
			seeAlsoMetaData = { "MD_DN_LDAP_OBJECT_CLASS", "MD_DN_LDAP_OBJECT_CLASSES" },
			interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE})											
	public static final String MD_ASSOC_REF_OBJECT_CLASS="assocRefObjectClass";
	
	/**
	 * Deprecated, use assocRefObjectClass instead.
	 * @deprecated
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Deprecated, use assocRefObjectClass instead."
		)
	@Deprecated
	public static final String MD_REF_OBJECT_TYPE="refObjectType"; 
	
	/**
	 * Specifies object class for searching endpoint capabilities.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Specifies object class for searching endpoint capabilities.",
			interestedModules={SoftwareModule.CONXP}
		)												
	public static final String MD_JIAM_OBJECT_TYPE="jiamObjectType";
	
	
	/**
	 * Targets any direct association property, names attribute in referenced class (ie not parent of target property) which contains 
	 * association information in the reverse direction.
	 * @see #MD_ASSOC_REF_OBJECT_CLASS
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.PROPERTY,
		description="Targets any direct association property, names attribute in referenced class (ie not parent of target property) which contains " +
				"association information in the reverse direction.",
		associationRestriction = AssociationType.DIRECT,
		seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS" },
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_ASSOC_REVERSE_ATTR="assocReverseAttr";
	
	/**
	 * Targets any indirect association property, names table which stores association links.
	 * @see #MD_ASSOC_REF_OBJECT_CLASS
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Targets any indirect association property, names table which stores association links.",
			associationRestriction = AssociationType.INDIRECT,
			seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS" },
			interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)												
	public static final String MD_ASSOC_TABLE="assocTable";
	

	/**
	 * Targets any indirect association property, specifies column in table named in ${MD_ASSOC_TABLE}
	 * which contains references to class which is parent of target property.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Targets any indirect association property, specifies column in table named in ${MD_ASSOC_TABLE} " +
					"which contains references to class which is parent of target property.",
			associationRestriction = AssociationType.INDIRECT, targetPrequesiteMetaData = { "MD_ASSOC_TABLE" },
			seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS","MD_ASSOC_TABLE_REF_COLUMN" },
			interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)												
	public static final String MD_ASSOC_TABLE_OBJ_COLUMN="assocTableObjColumn";
	
	/**
	 * Targets any indirect association property, specifies column in table named in ${MD_ASSOC_TABLE}
	 * which contains references to referenced class (ie not parent class of target property).
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Targets any indirect association property, specifies column in table named in ${MD_ASSOC_TABLE} " +
					"which contains references to referenced class (ie not parent class of target property).",
			associationRestriction = AssociationType.INDIRECT, targetPrequesiteMetaData = { "MD_ASSOC_TABLE" },
			seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS","MD_ASSOC_TABLE_OBJ_COLUMN" },
			interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)												
	public static final String MD_ASSOC_TABLE_REF_COLUMN="assocTableRefColumn";
	
	/**
	 * Specifies alternate key to be used to name referenced class (ie not parent of target property).
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.PROPERTY,
		description="Specifies alternate key to be used to name referenced class (ie not parent of target property).",
		associationRestriction = AssociationType.DIRECT_AND_INDIRECT,
		seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS" },
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_ASSOC_REF_KEY_ATTR="assocRefKeyAttr";
	
	/**
	 * Targets any indirect association property, alternate key to be used to name parent class of target property (ie not referenced class).
	 */
	@MetaDataUsage(
		dataType=DataModelType.STR,
		target=MetaDataTarget.PROPERTY,
		description="Targets any indirect association property, alternate key to be used to name parent class of target property (ie not referenced class).",
		associationRestriction = AssociationType.INDIRECT,
		seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS" },
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_ASSOC_OBJ_KEY_ATTR="assocObjKeyAttr";

	/**
	 * Flags an attribute as an "opaque" association where it's associative without being expressed using core association semantics.
	 * JCS will modify such attributes in a locked context
	 */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.PROPERTY,
		description="Flags an attribute as an \"opaque\" association where it's associative without being expressed using core association semantics. " +
				"JCS will modify such attributes in a locked context",
		defaultValue = "false",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_IS_IMPLEMENTED_AS_ASSOC="isImplementedAsAssoc";
	
	/**
	 * AssocType is the enum behind MD_ASSOC_TYPE, whose defaultValue "NORMAL" must stay the
	 * spelling of a constant here. Renaming or removing NORMAL needs that default changed by hand;
	 * adding a constant needs no change to the annotation. MD_ASSOC_TYPE applies to both direct
	 * and indirect associations through AssociationType.DIRECT_AND_INDIRECT. By contrast,
	 * MD_ASSOC_REVERSE_ATTR is limited to DIRECT, and the assocTable column settings to INDIRECT.
	 * MD_ASSOC_TYPE also has no Javadoc on the enum; the comment that follows documents the field.
	 */
	public static enum AssocType { NORMAL, COMPOUND_PARENT, COMPOUND_CHILD, MULTI };
	/**
	 * When true specifies that target attribute specifies association between a parent object and its compound value child objects. 
	 */
	@MetaDataUsage(
		dataType=DataModelType.ENUM,
		enumName="AssocType",
		target=MetaDataTarget.PROPERTY,
		defaultValue = "NORMAL",
		associationRestriction = AssociationType.DIRECT_AND_INDIRECT,
		description="When true specifies that target attribute specifies association between a parent object and its compound value child objects.",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_ASSOC_TYPE="assocType";
	
	/**
	 * When true designates target class exists to define the format of values accepted by a compound / structured attribute.
	 * @see #MD_IS_READ_ONLY
	 * @see #MD_IS_UNMANAGED
	 */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,
		target=MetaDataTarget.CLASS,
		description="When true designates target class exists to define the format of values accepted by a compound / structured attribute.",
		defaultValue = "false",
		targetIncompatibleMetaData = { "MD_CONN_MAP_TO_AMBIGUOUS" },
		seeAlsoMetaData = { "MD_IS_READ_ONLY", "MD_IS_CREATABLE", "MD_IS_DELETABLE", "MD_IS_RENAMEABLE", "MD_IS_MOVEABLE" },
		interestedModules={SoftwareModule.CORE, SoftwareModule.CONXP}
		)												
	public static final String MD_IS_COMPOUND_VALUE="isCompoundValue";
	
	/** Used by DYN-based static connectors to define a base dn to search for certain object types. This information is the equivalent
	 * to <basedn> in static connector's jndimap
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR,
			target=MetaDataTarget.CLASS,
			description="Used by DYN-based static connectors to define a base dn to search for certain object types. This information is the equivalent " +
					"to <basedn> in static connector's jndimap",
			defaultValue = "",
			interestedModules={SoftwareModule.CORE}
		)												
	public static final String MD_BASE_DN="basedn";

	/**
	 * When set and has value 'upper' all connector speak values of a string property are  forcibly uppercased,
	 * similiarly if set to 'lower' then lowercase conversions are enforced.
	 */
	
	public static enum ForceCaseValue { lower, upper, preserve };
	
	/**
	 * This annotation attaches to MD_FORCE_CASE below. The Javadoc, separated from the enum by a
	 * blank line, still documents the enum, while its text describes the field. The constants are
	 * lower-case (lower, upper, preserve), and the description quotes 'upper' and 'lower' in the
	 * same spelling, so metadata values must use it exactly. NormalizeConnValueStyle uses UPPER
	 * and LOWER instead. No defaultValue is declared. MD_NORMALIZE_CONN_VALUE lists
	 * "MD_FORCE_CASE" in its seeAlsoMetaData by field name, so a rename here needs that list
	 * changed too.
	 */
	@MetaDataUsage(
			dataType=DataModelType.ENUM,
			enumName="ForceCaseValue",
			target=MetaDataTarget.PROPERTY,
			description="When set and has value 'upper' all connector speak values of a string property are " +
					"forcibly uppercased, similiarly if set to 'lower' then lowercase conversions are enforced.",
			interestedModules={SoftwareModule.JCS, SoftwareModule.CONXP}
		)												
	public static final String MD_FORCE_CASE="forceCase";
	
	/**
	 * flags its target property as "computed" rather then "persisted".
	 * @see #MD_ASSOC_REF_OBJECT_CLASS
	 */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,				
		target={MetaDataTarget.CLASS, MetaDataTarget.PROPERTY},
		description="flags its target property as \"computed\" rather then \"persisted\".",
		seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS" },
		associationRestriction = AssociationType.DIRECT,
		defaultValue="false",
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_IS_VIRTUAL="isVirtual";
	
	/**
	 * flags its target association property as "computed" as well as "persisted".
	 * @see #MD_ASSOC_REF_OBJECT_CLASS
	 */
	@MetaDataUsage(
		dataType=DataModelType.BOOL,				
		target=MetaDataTarget.PROPERTY,
		description="flags its target association property as \"computed\" as well as \"persisted\".",
		defaultValue="false",
		seeAlsoMetaData = { "MD_ASSOC_REF_OBJECT_CLASS" },
		associationRestriction = AssociationType.DIRECT,
		interestedModules={SoftwareModule.CONXP, SoftwareModule.CORE}
		)											
	public static final String MD_IS_PERSISTED="isPersisted";

	/**
	 * When true flags that values of target property should have both leading and trailing whitespace trimmed.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true flags that values of target property should have both leading and trailing whitespace trimmed.",
			defaultValue="false",
			interestedModules={SoftwareModule.JCS}
		)	
	public static final String MD_IS_TRIM_REQUIRED="isTrimRequired";

	//
	// Metadata specific to JIAM
	//
	
	/**
	 * Use WindowsFileTimeConverter instead of than SimpleDateTimeConverter.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.PROPERTY, 
			defaultValue="false",
			description="Use WindowsFileTimeConverter instead of than SimpleDateTimeConverter",
			interestedModules=SoftwareModule.JIAM)
	public static final String MD_IS_WINDOWS_FILE_TIME="isWindowsFileTime";
	
	/**
	 * Use specified simple date format during conversion of property value. 
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR, 
			target=MetaDataTarget.PROPERTY, 
			description="Use specified simple date format during conversion of property value",
			interestedModules=SoftwareModule.JIAM)
	public static final String MD_DATE_FORMAT="dateFormat";

	/**
	 * Used to declare date time property to be in certain format when being stored normalized attribute. 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL, target={MetaDataTarget.PROPERTY}, description="Denotes that a date time value should have fractional seconds stripped off when converting to normalized format", interestedModules=SoftwareModule.JIAM)
	public static final String MD_DATE_STRIP_FRACTIONAL="dateStripFractional";

	/**
	 * Used to declare date time property not to contain time zone (or Z) component when being stored normalized attribute. 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL, target={MetaDataTarget.PROPERTY}, description="Denotes that a date time value should have time zone component stripped off when converting to normalized format", interestedModules=SoftwareModule.JIAM)
	public static final String MD_DATE_STRIP_TZ="dateStripTz";

	/**
	 * Specifies placeholder value when property's value is unset.
	 */
	@MetaDataUsage(
			dataType=DataModelType.STR, 
			target=MetaDataTarget.PROPERTY, 
			description="Specifies placeholder value when property's value is unset.",
			interestedModules=SoftwareModule.JIAM)
	public static final String MD_UNSET_VALUE="unsetValue";
		

	/** 
	 * Use ETADateTimeConverter instead of than SimpleDateTimeConverter.
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL, 
			target=MetaDataTarget.PROPERTY, 
			defaultValue="false",
			description="Use ETADateTimeConverter instead of than SimpleDateTimeConverter",
			interestedModules=SoftwareModule.JIAM)
	public static final String MD_IS_ETA_DATE_TIME="isEtaDateTime";
	
	/**
	 * Flag to indicate whether LDAP value needs to be pre-padded with zeroes.
	 */
	@MetaDataUsage(
	        dataType=DataModelType.BOOL, 
	        target=MetaDataTarget.PROPERTY, 
	        defaultValue="true",
	        description="Flag to indicate whether LDAP value needs to be pre-padded with zeroes",
	        interestedModules=SoftwareModule.JIAM)
	public static final String MD_IS_ETA_DATE_TIME_PADDING_REQUIRED="isEtaDateTimePaddingRequired";
	
	/**
	 * set the timezone for EtaDateTimeConverter
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Timezone for EtaDateTimeConverter.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_ETA_DATE_TIME_TIMEZONE="etaDateTimeTimeZone";
	
	/*
	 **************************************************************
	 * The following properties are used by NumberPropertyConverter
	 **************************************************************
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Number Property Converter use locale of this country when formatting number.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_NUMBER_PROPERTY_COUNTRY="numberPropertyCountry";
	
	/**
	 * This is one of the NumberPropertyConverter keys grouped under the block comment above. Like
	 * its siblings it has no Javadoc, so the description string is its only documentation. It is
	 * declared STR rather than BOOL, so the definition does not say which text switches grouping
	 * on or off. No defaultValue is declared.
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Number Property Converter use grouping when formatting number.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_NUMBER_PROPERTY_USE_GROUPING="numberPropertyUseGrouping";

	/**
	 * Declared STR, so the minimum digit count is carried as text, and the definition does not
	 * state a numeric range. This definition has no seeAlsoMetaData or targetPrequesiteMetaData
	 * linking it to MD_NUMBER_PROPERTY_MAX_INTEGER_DIGITS. That differs from MD_MIN_LENGTH and
	 * MD_MAX_LENGTH, which list each other. Nothing here requires the minimum to be at most the
	 * maximum.
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Number Property Converter use min digits when formatting number.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_NUMBER_PROPERTY_MIN_INTEGER_DIGITS="numberPropertyMinIntegerDigits";

	/**
	 * This is the counterpart of MD_NUMBER_PROPERTY_MIN_INTEGER_DIGITS, with no declared link
	 * between the two. It is declared STR without a default, so the definition sets no upper digit
	 * count when the key is absent. The relation between the two values is not stated anywhere in
	 * this definition.
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Number Property Converter use max digits when formatting number.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_NUMBER_PROPERTY_MAX_INTEGER_DIGITS="numberPropertyMaxIntegerDigits";

	/**
	 * Declared STR like the integer-digit keys, so the fraction digit count is carried as text. It
	 * has no defaultValue and no link to MD_NUMBER_PROPERTY_MAX_FRACTION_DIGITS. A pair of min and
	 * max values is therefore not checked for order by this definition.
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Number Property Converter use min fraction digits when formatting number.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_NUMBER_PROPERTY_MIN_FRACTION_DIGITS="numberPropertyMinFractionDigits";

	/**
	 * This closes the NumberPropertyConverter group. Like the other five keys it targets PROPERTY,
	 * names only JIAM as interested, and has no default. The key text
	 * "numberPropertyMaxFractionDigits" is what stored metadata matches on, so it must stay as
	 * written even if the field is renamed.
	 */
	@MetaDataUsage(dataType=DataModelType.STR, target=MetaDataTarget.PROPERTY, description="Number Property Converter use max fraction digits when formatting number.", interestedModules=SoftwareModule.JIAM)
	public static final String MD_NUMBER_PROPERTY_MAX_FRACTION_DIGITS="numberPropertyMaxFractionDigits";

	
	
	/**
	 * When true flags that only value present in RDN should be kept for multi-valued naming attribute.
	 * <p>
	 * This can be useful when it is desired to restrict ambiguous RDN values to only a single one to
	 * keep (multiple values for this naming attribute would be circumventing the ability of LDAP to
	 * change parent and naming rdn attribute values atomically).
	 * <p>
	 * RDN value must appear in first position in the attribute value.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			description="When true flags that only value present in RDN should be kept for multi-valued naming attribute.",
			defaultValue="false",
			targetPrequesiteMetaData = { "MD_IS_NAMING" },				
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_IS_SINGLE_NAMING_VALUE="isSingleNamingValue";
	

	/**
	 * When true flags that the target class is the sibling of the connector object (rather then nested under it)
	 * so that JCS framework knows to route requests to it via its parent Connector Type. 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
			target=MetaDataTarget.CLASS,
			description="When true flags that the target class is the sibling of the connector object (rather then nested under it)" +
					" so that JCS framework knows to route requests to it via its parent Connector Type.",
			defaultValue="false",
			targetPrequesiteMetaData = { "MD_IS_NAMING" },		
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_IS_CONNECTOR_SIBLING="isConnectorSibling";
	
	
	/**
	 * When true flags target associative property stores references back to target's parent class.
	 * @see #MD_IS_NESTED_ALL 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true flags target associative property stores references back to target's parent class.",
			defaultValue="false",
			targetPrequesiteMetaData = { "MD_IS_NAMING" },
			seeAlsoMetaData = { "MD_IS_NESTED_ALL" },
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})	
	public static final String MD_IS_NESTED="isNested";
			

	/**
	 * When true flags target associative property stores references back to target's parent class, at all 
	 * recursive levels of nesting.  
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true flags target associative property stores references back to target's parent class, at all recursive levels of nesting.",
			defaultValue="false",
			targetPrequesiteMetaData = { "MD_IS_NAMING", "MD_IS_VIRTUAL" },	
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})	
	public static final String MD_IS_NESTED_ALL="isNestedAll";
	

	/**
	 * Identifies an attribute (property) by name which contains the valueMatchExpression to find the 
	 * initial set of matching objects on which the nesting is calculated
	 * @see #MD_VALUE_MATCH_EXPR
	 */
	@MetaDataUsage(dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Identifies an attribute (property) by name which contains the valueMatchExpression to find the " +
					"initial set of matching objects on which the nesting is calculated.",
			targetPrequesiteMetaData = { "MD_VALUE_MATCH_EXPR" },
			seeAlsoMetaData = { "MD_VALUE_MATCH_EXPR", "MD_IS_NESTED_ALL" },		
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})	
	public static final String MD_NESTED_BASE_ATTRIBUTE="nestedBaseAttribute";
	
	
	/**
	 * Specifies target associative property stores values resulting from substituting values into this template, 
	 * eg for nisNetgroupTriple the template metadata would be "(,\${name},)".
	 */
	@MetaDataUsage(dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Specifies target associative property stores values resulting from substituting values into this template, eg for nisNetgroupTriple the template metadata would be " +
					"\"(,\\${name},)\".",
			associationRestriction = AssociationType.DIRECT,
			seeAlsoMetaData = { "MD_VALUE_MATCH_EXPR" },	
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})	
	public static final String MD_VALUE_TEMPLATE="valueTemplate";

	/**
	 * Specifies that values for target associative property are calculated by testing against this filter expression.
	 */
	@MetaDataUsage(dataType=DataModelType.STR,
			target=MetaDataTarget.PROPERTY,
			description="Specifies that values for target associative property are calculated by testing against this filter expression.",
			associationRestriction = AssociationType.DIRECT,
			seeAlsoMetaData = { "MD_VALUE_TEMPLATE" },					
			interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.JCS})	
	public static final String MD_VALUE_MATCH_EXPR="valueMatchExpression";
	
	
	/**
	 * When true flags that the connector is unable to filter this attribute.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,
		target=MetaDataTarget.PROPERTY,
		description="When true flags that the connector is unable to filter this attribute.",
		defaultValue="true",
		targetIncompatibleMetaData = {"MD_IS_NAMING"},
		interestedModules={SoftwareModule.JCS})	
	public static final String MD_IS_CONNECTOR_FILTERABLE="isConnectorFilterable";
	
	
	/* Potential values for TYPE */
	public static final String MD_DN_TYPE = "DN";

	/* Policy parameter actions */
	public static final String MD_DEREGISTER = "!deregister!"; // Indicates that when template parameter has no value, the param should be removed from the merged account-template
	
	/**
	 * When true on target property, configured "nullValue" (a single space character by default)
	 * will be used for it when no explicit value is provided (useful for JDBC).
	 */
	@MetaDataUsage(
			dataType=DataModelType.BOOL,
			target=MetaDataTarget.PROPERTY,
			description="When true on target property, configured \"nullValue\" (a single space character by default) " +
					"will be used for it when no explicit value is provided (useful for JDBC).",
			interestedModules={SoftwareModule.JCS})											
	public static final String MD_USE_SPECIAL_NULL_VALUE="useSpecialNullValue";

	/**
	 * Flags that connector speak values corresponding to the attribute to which it is applied require normalization using this setting before
	 * being compared against other connector speak values, normalized values will be also be sent to the endpoint as part of the attribute values.
	 * This is required where connector-speak DNs in particular require normalizations, for example on ADAM where lookup/searches return DNs that can 
	 * differ by case.
	 * <p>
	 * When used on an association which has a virtual side, should be added to the virtual attribute and will be automatically applied to the 
	 * non virtual one, if added to non virtual side, ensure assocReverseAttr value correctly points at the right attribute. 
	 */
	public static enum NormalizeConnValue { RDN, RDN_VALUE, FULL_VALUE, NONE }
	/**
	 * This annotation belongs to the MD_NORMALIZE_CONN_VALUE field below; the Javadoc above the
	 * NormalizeConnValue enum documents the setting. The description is built with embedded "\n"
	 * separators, unlike the single-line descriptions elsewhere in this class. Each "\n" also
	 * serves as the only gap between the last word of one piece and the first word of the next.
	 * Removing one while editing therefore glues two words together, as in "beforebeing". enumName
	 * must equal the enum's simple name, and values must match its constants exactly: RDN,
	 * RDN_VALUE, FULL_VALUE or NONE. No defaultValue is declared. seeAlsoMetaData names
	 * MD_NORMALIZE_CONN_VALUE_STYLE and MD_FORCE_CASE by Java field name, not by key text.
	 * Renaming either field needs this list edited by hand, since nothing checks these strings at
	 * compile time.
	 */
	@MetaDataUsage(dataType=DataModelType.ENUM,
			enumName="NormalizeConnValue",
			target=MetaDataTarget.PROPERTY,
			description=
				"Flags that connector speak values corresponding to the attribute to which it is applied require normalization using this setting before\n" +
				"being compared against other connector speak values, normalized values will be also be\n" +
				"sent to the endpoint as part of the attribute values.\n" +
				"This is required where connector-speak DNs in particular require normalizations, for example\n" +
				"on ADAM where lookup/searches return DNs that can differ by case.\n\n" +
				"When used on an association which has a virtual side, should be added to the virtual\n" +
				"attribute and will be automatically applied to the non virtual one, if added to non virtual\n" +
				"side, ensure assocReverseAttr value correctly points at the right attribute.",
			seeAlsoMetaData={"MD_NORMALIZE_CONN_VALUE_STYLE", "MD_FORCE_CASE"},
			interestedModules={SoftwareModule.JCS})	
	public static final String MD_NORMALIZE_CONN_VALUE="normalizeConnectorValue";
	
	/**
	 * Used in conjunction with {@link #MD_NORMALIZE_CONN_VALUE}, defines the normalization style to apply.
	 */
	public static enum NormalizeConnValueStyle { UPPER, LOWER }; 
	/**
	 * NormalizeConnValueStyle spells its constants UPPER and LOWER. ForceCaseValue, which
	 * MD_NORMALIZE_CONN_VALUE also lists in seeAlsoMetaData, spells its constants lower and upper.
	 * Constant names are case-sensitive, so a value written for one enum does not match the other
	 * by name. This definition and MD_NORMALIZE_CONN_VALUE list each other in seeAlsoMetaData by
	 * field name, so renaming either field has to be done in both places. No defaultValue and no
	 * targetPrequesiteMetaData are declared. The tie to MD_NORMALIZE_CONN_VALUE is expressed only
	 * through seeAlsoMetaData and the Javadoc.
	 */
	@MetaDataUsage(dataType=DataModelType.ENUM,
			enumName="NormalizeConnValueStyle",
			target=MetaDataTarget.PROPERTY,
			description="Used in conjunction with MD_NORMALIZE_CONN_VALUE, defines the normalization style to apply.",
			interestedModules={SoftwareModule.JCS}, seeAlsoMetaData={"MD_NORMALIZE_CONN_VALUE"})	
	public static final String MD_NORMALIZE_CONN_VALUE_STYLE="normalizeConnectorValueStyle";

	/**
	 * When true, the target is used in construction of a permission-based view.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,target=MetaDataTarget.PROPERTY,
			description="When true on a class/property, indicates that it should be used in\n" +
					"construction of a permission-based view, currently used by RCM.",
					interestedModules={SoftwareModule.JIAM, SoftwareModule.CONXP}, defaultValue="false")
	public static final String MD_IS_INTERESTING_TO_COMPLIANCE="isInterestingToCompliance";
	
	
	/**
	 * When true, the inclusion converter is called for the property.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,target=MetaDataTarget.PROPERTY,
			description="When true on a property, indicates that the inclusion converter \n" +
					"should be called for this property",
					interestedModules={SoftwareModule.JIAM}, defaultValue="false")
	public static final String MD_IS_INCLUSION_BASED="isInclusionBased";

	/** 
	 * When true, the property is specific to the JIAM API.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,target=MetaDataTarget.PROPERTY,
			description="When true on a property, indicates that this property is specific to \n" +
					"JIAM API, and doesn't directly correspond to an LDAP attribute in Provisioning",
					interestedModules={SoftwareModule.JIAM}, defaultValue="false")
	public static final String MD_IS_JIAM_INTERNAL="isJiamInternal";

	
	/**
	 * Format string of a compound class, used for the flattened representation of compound attribute values.
	 */
	@MetaDataUsage(dataType=DataModelType.STR,target=MetaDataTarget.CLASS,
			description="Set on a compound class and contains a format string representing compound property names " +
						"and any regular expressions that match those properties and forms flattened unnormalized " +
						"representation of compound attribute values.\nFormat string can contain literal sequences " +
						"or a number of ${attr=regex} expressions that can appear in the string, each such expression "
						 + "consists of a property name and the regex.",
					 	interestedModules={SoftwareModule.JIAM})
	public static final String MD_COMPOUND_FORMAT = "compoundFormat";
	
	/** 
	 * When true, XMLCompoundConverter is used for the property.
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,target=MetaDataTarget.PROPERTY,
			description="Use XMLCompoundConverter",
					defaultValue="false",
					interestedModules={SoftwareModule.JIAM})	
	public static final String MD_IS_XML_ENCODED_VALUE="isXmlEncodedValue";
	
	/**
	 * Used to specify XML node name when it differs from the property name. 
	 */
	@MetaDataUsage(dataType=DataModelType.STR,target=MetaDataTarget.PROPERTY,
			description="Used to specify XML node name when it differs from the property name.",
					interestedModules={SoftwareModule.JIAM})
	public static final String MD_XML_NODE_NAME="xmlNodeName";
	
	/**
	 * Used to specify XML node name of collection property container.
	 */
	@MetaDataUsage(dataType=DataModelType.STR,target=MetaDataTarget.PROPERTY,
			description="Used to specify XML node name of collection property container.",
					interestedModules={SoftwareModule.JIAM})
	public static final String MD_XML_CONTAINER_NAME="xmlContainerName";
	
	/**
	 * Used to specify XML node/element is omitted. A text node for the value is directly present in the XML value.
	 * However, when converted to JSON the property name is not omitted. 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL,target=MetaDataTarget.PROPERTY,
			description="Used to specify XML node/element is omitted. A text node for the value is directly present in the XML value. "
			+ "However, when converted to JSON the property name is not omitted.",
					interestedModules={SoftwareModule.JIAM})
	public static final String MD_XML_NODE_OMITTED="xmlNodeOmitted";
	/**
	 * Designates properties whose values cannot be retrieved via searches with scopes other than 
	 * 'base object' i.e. lookups
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL, defaultValue="false", target=MetaDataTarget.PROPERTY,
			interestedModules={SoftwareModule.JIAM},
			description="Designates properties whose values cannot be retrieved via searches"
					+ " with scopes other than 'base object' i.e. lookups")
	public static final String MD_REQUIRES_LOOKUP_RETRIEVAL = "requiresLookupRetrieval";
	
	/**
	 * Flags whether an association is copyable when the parent object is copied
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL, defaultValue="true", target=MetaDataTarget.PROPERTY, interestedModules={SoftwareModule.CONXP, SoftwareModule.GUI_CLIENT},
			description="Flags whether an association is copyable when the parent object is copied")
	public static final String MD_IS_COPYABLE = "isCopyable";

	// Indicates that the attribute is used to implement IM "EIMScreenLogicalAttribute", which requires special input validation
	public static final String MD_IM_IS_SCREEN_LOGICAL_ATTR = "imIsScreenLogicalAttribute";

	
	//
	// Metadata specific to Connector Xpress and metadata providers
	//
	
	/**
	 * When true on a property, indicates that it is used to
     * construct the permission-based view for RCM only, other client should not be using it.
 	 */
	@MetaDataUsage(dataType=DataModelType.BOOL, defaultValue="false", target=MetaDataTarget.PROPERTY, interestedModules={SoftwareModule.CONXP},
			description="When true on a property, indicates that it is used to\n" +
					"construct the permission-based view for RCM only, other client should not be using it.")
	public static final String MD_IS_INTERESTING_TO_COMPLIANCE_ONLY="isInterestingToComplianceOnly";
	

	/**
	 * When true on a property, indicates that UI-based searches performed for objects of this type 
	 * are recommended to provide end-user with filtering support for this property. 
	 * This property <b>doesn't</b> need to be set on naming attributes, in their case it is implied. 
	 */
	@MetaDataUsage(dataType=DataModelType.BOOL, defaultValue="false", target=MetaDataTarget.PROPERTY, interestedModules={SoftwareModule.GUI_CLIENT, SoftwareModule.CONXP},
			description="When true on a property, indicates that UI-based searches performed for objects of this type are recommended " +
					"to provide end-user with filtering support for this property. This property doesn't need to be set on naming " +
					"attributes, in their case it is implied.")
	public static final String MD_IS_UI_SEARCHABLE_BY_DEFAULT="isUiSearchableByDefault";
}
