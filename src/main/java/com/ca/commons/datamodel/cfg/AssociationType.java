package com.ca.commons.datamodel.cfg;

/**
 * Enum representing the association types.
 *
 */
public enum AssociationType {

    /** The DIRECT enum.*/
    DIRECT,
    /** The INDIRECT enum.*/
    INDIRECT,
    /** The DIRECT_AND_INDIRECT enum.*/
    DIRECT_AND_INDIRECT,
}
