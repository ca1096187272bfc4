package com.ca.commons.datamodel;

/**
 * @see DataModelItem
 */
public class DYNNames {

    /**
     * Object class prefix of DYN elements
     */
    public final static String ETDYN_OBJECT_PREFIX = "eTDYNObject";

    /**
     * eTDYNObjectClass for directory, group, account, ...
     */
    public final static String ETDYN_OBJECT_CLASS = "eTDYNObjectClass";

    //Each dyn objectclass has one attribute defined as naming attribute.

    /**
     * Name of the naming attribute of a DYN object class
     */
    public final static String ETDYN_NAMING_ATTRIBUTE = "eTDYNNamingAttribute";

    /**
     * DYN directory: object class
     */
    public final static String ETDYN_DIRECTORY = "eTDYNDirectory";

    /**
     * eTDYNDirectoryName of ETDYN_DIRECTORY(eTDYNDirectory)
     */
    public final static String ETDYN_DIRECTORY_NAME = "eTDYNDirectoryName";

    /**
     * DYN group: object class
     */
    public final static String ETDYN_GROUP = "eTDYNGroup";

    /**
     * eTDYNGroupName of ETDYN_GROUP(eTDYNGroup)
     */
    public final static String ETDYN_GROUP_NAME = "eTDYNGroupName";

    /**
     * DYN account: object class
     */
    public final static String ETDYN_ACCOUNT = "eTDYNAccount";

    /**
     * eTDYNAccountName of DYN account
     */
    public final static String ETDYN_ACCOUNT_NAME = "eTDYNAccountName";

    /**
     * eTDYNMember of DYN group/namespace
     */
    public final static String ETDYN_MEMBER = "eTDYNMember";

    /**
     * Sibling of ETDYN_MEMBER. In the typed property prefixes below, ETDYN_STR is itself a leading
     * part of ETDYN_STR_C, ETDYN_STR_I, ETDYN_STR_MULTI and the rest. ETDYN_INT and ETDYN_BOOL
     * overlap with their own longer forms in the same way. Any startsWith matching over these
     * prefixes therefore has to try the longest prefix first. Otherwise "eTDYN-str-multi-ic-x"
     * would be taken for a plain ETDYN_STR property. The same ordering applies to
     * ETDYN_STR_MULTI_CA and ETDYN_STR_MULTI_CA_SEC.
     */
    public final static String ETDYN_MEMBER_OF = "eTDYNMemberOf";

    /**
     * DYN Policy: object class
     */
    public final static String ETDYN_POLICY = "eTDYNPolicy";

    /**
     * eTDYNPolicyName of ETDYN_POLICY
     */
    public final static String ETDYN_POLICY_NAME = "eTDYNPolicyName";

    /**
     * DYN Container: object class
     */
    public final static String ETDYN_CONTAINER = "eTDYNContainer";

    /**
     * eTDYNContainerName of ETDYN_CONTAINER
     */
    public final static String ETDYN_CONTAINER_NAME = "eTDYNContainerName";

    /**
     * DYN Account Container: object class
     */
    public final static String ETDYN_ACCOUNT_CONTAINER = "eTDYNAccountContainer";

    /**
     * eTDYNAccountContainerName of ETDYN_ACCOUNT_CONTAINER
     */
    public final static String ETDYN_ACCOUNT_CONTAINER_NAME = "eTDYNAccountContainerName";

    /**
     * DYN Group Container: object class
     */
    public final static String ETDYN_GROUP_CONTAINER = "eTDYNGroupContainer";

    /**
     * eTDYNGroupContainerName of ETDYN_GROUP_CONTAINER
     */
    public final static String ETDYN_GROUP_CONTAINER_NAME = "eTDYNGroupContainerName";

    /**
     * DYN Policy Container: object class
     */
    public final static String ETDYN_POLICY_CONTAINER = "eTDYNPolicyContainer";

    /**
     * eTDYNPolicyContainerName of ETDYN_POLICY_CONTAINER
     */
    public final static String ETDYN_POLICY_CONTAINER_NAME = "eTDYNPolicyContainerName";

    /**
     * hostname of the ldap server
     */
    public final static String ETDYN_HOST = "eTDYNHost";

    /**
     * port of the ldap server
     */
    public final static String ETDYN_PORT = "eTDYNPort";

    /**
     * user of the ldap server
     */
    public final static String ETDYN_USER = "eTDYNUser";

    /**
     * custom connection url
     */
    public final static String ETDYN_CONNECTION_URL = "eTDYNConnectionURL";

    /**
     * protocol secure of the ldap server. If protocol secure equals "ssl-off" it is a standard connection.
     * For all other values a secure connection for ldap (ldaps) is used
     */
    public final static String ETDYN_PROTOCOL_SECURE = "eTDYNProtocolSecure";

    /**
     * version of the automaton
     */
    public final static String ETDYN_VERSION = "eTDYNVersion";

    /**
     * DYN prefix for a binary property
     */
    public final static String ETDYN_BIN = "eTDYN-bin-";

    /**
     * DYN prefix for a single valued boolean property
     */
    public final static String ETDYN_BOOL = "eTDYN-bool-";

    /**
     * DYN prefix for a currency valued boolean property
     */
    public final static String ETDYN_BOOL_C = "eTDYN-bool-c-";

    /**
     * DYN prefix for a single valued integer property
     */
    public final static String ETDYN_INT = "eTDYN-int-";

    /**
     * DYN prefix for a currency valued integer property
     */
    public final static String ETDYN_INT_C = "eTDYN-int-c-";

    /**
     * DYN prefix for a set valued integer property
     */
    public final static String ETDYN_INT_MULTI = "eTDYN-int-multi-";

    /**
     * DYN prefix for a currency set valued integer property
     */
    public final static String ETDYN_INT_MULTI_C = "eTDYN-int-multi-c-";

    /**
     * DYN prefix for a single valued case sensitive string property
     */
    public final static String ETDYN_STR = "eTDYN-str-";

    /**
     * DYN prefix for a currency single valued case sensitive string property
     */
    public final static String ETDYN_STR_C = "eTDYN-str-c-";

    /**
     * DYN prefix for a single valued case insensitive string property
     */
    public final static String ETDYN_STR_I = "eTDYN-str-i-";

    /**
     * DYN prefix for a currency single valued case insensitive string property
     */
    public final static String ETDYN_STR_IC = "eTDYN-str-ic-";

    /**
     * DYN prefix for a set valued case sensitive string property
     */
    public final static String ETDYN_STR_MULTI = "eTDYN-str-multi-";

    /**
     * DYN prefix for a single valued case sensitive encrypted string property (attribute)
     */
    public final static String ETDYN_STR_CA = "eTDYN-str-ca-";

    /**
     * DYN prefix for a currency multi valued case sensitive string property
     */
    public final static String ETDYN_STR_MULTI_C = "eTDYN-str-multi-c-";

    /**
     * DYN prefix for a multi-value case sensitive encrypted string property (attribute)
     */
    public final static String ETDYN_STR_MULTI_CA = "eTDYN-str-multi-ca-";

    /**
     * DYN prefix for a multi-value case sensitive encrypted string property (attribute) with public purpose
     */
    public final static String ETDYN_STR_MULTI_CA_SEC = "eTDYN-str-multi-ca-sec-";

    /**
     * DYN prefix for a multi-value case insensitive string property
     */
    public final static String ETDYN_STR_MULTI_I = "eTDYN-str-multi-i-";

    /**
     * DYN prefix for a currency multi valued case insensitive string property
     */
    public final static String ETDYN_STR_MULTI_IC = "eTDYN-str-multi-ic-";

    /**
     * eTAccountContainer object class
     */
    public final static String ET_ACCOUNT_CONTAINER = "eTAccountContainer";

    /**
     * eTPassword object class
     */
    public final static String ET_PASSWORD = "eTPassword";

    /**
     * eTDirectory object class
     */
    public final static String ET_DIRECTORY = "eTDirectory";

    /**
     * eTAccount object class
     */
    public final static String ET_ACCOUNT = "eTAccount";

    /**
     * eTPolicy object class
     */
    public final static String ET_POLICY = "eTPolicy";

    /**
     * eTContainer object class
     */
    public final static String ET_CONTAINER = "eTContainer";

    /**
     * eTNamespace object class
     */
    public final static String ET_NAMESPACE = "eTNamespace";

    /**
     * eTLocked object class
     */
    public final static String ET_LOCKED = "eTLocked";

    /**
     * eTSuspended object class
     */
    public final static String ET_SUSPENDED = "eTSuspended";

    /**
     * not to be used
     */
    protected DYNNames() {
    }
}
