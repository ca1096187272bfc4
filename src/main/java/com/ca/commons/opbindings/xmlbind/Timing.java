package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for Timing.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Timing">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="PRE"/>
 *     &lt;enumeration value="OP"/>
 *     &lt;enumeration value="POST"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlEnum
public enum Timing {

    /**
     * Constant names are the XML values, so renaming a constant changes what parses.
     */
    PRE,
    OP,
    POST;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive; unknown names throw IllegalArgumentException.
     */
    public static Timing fromValue(String v) {
        return valueOf(v);
    }

}
