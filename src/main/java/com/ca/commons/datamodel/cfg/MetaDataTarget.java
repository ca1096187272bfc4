package com.ca.commons.datamodel.cfg;

/**
 * Meta Data Target.
 *
 */
public enum MetaDataTarget {

    /** The Endpoint type enum.*/
    ENDPOINT_TYPE,
    /** The Class enum.*/
    CLASS,
    /** The Property enum.*/
    PROPERTY,
    /** The Endpoint Class enum.*/
    ENDPOINT_CLASS,
    /** The Account Class enum.*/
    ACCOUNT_CLASS,
    /** The Policy Class enum.*/
    POLICY_CLASS,
    /** The Virtual Container enum.*/
    VIRTUAL_CONTAINER_CLASS,
    /** The Flat Endpoint enum.*/
    FLAT_ENDPOINT_TYPE,
    /** The Hierarchical Endpoint enum.*/
    HIERARCHICAL_ENDPOINT_TYPE,
}
