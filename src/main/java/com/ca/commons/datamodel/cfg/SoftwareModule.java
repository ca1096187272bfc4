package com.ca.commons.datamodel.cfg;

/**
 * Software Module.
 *
 */
public enum SoftwareModule {

    /** The core. */
    CORE,
    /** The jcs. */
    JCS,
    /** The jiam. */
    JIAM,
    /** The imps. */
    IMPS,
    /** The gui client. */
    GUI_CLIENT,
    /** The conxp. */
    CONXP,
}
