package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for LookUpLevel.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="LookUpLevel">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="FULL"/>
 *     &lt;enumeration value="EXISTS"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlEnum
public enum LookUpLevel {

    /**
     * Constant names are the XML values, so renaming one changes the accepted input.
     */
    FULL,
    EXISTS,
    NONE;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive: an unknown name throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static LookUpLevel fromValue(String v) {
        return valueOf(v);
    }

}
