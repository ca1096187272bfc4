package com.ca.commons.datamodel.cfg;

/**
 * Definition Status.
 *
 */
public enum MetaDataDefStatus {
    /** The Normal enum.*/
    NORMAL,
    /** The Not Implemented enum.*/
    NOT_IMPLEMENTED,
    /** The Not Editable By End User enum.*/
    NOT_EDITABLE_BY_END_USER,
    /** The Internal Use Only enum.*/
    INTERNAL,
    /** The Deprecated enum.*/
    DEPRECATED,
}
