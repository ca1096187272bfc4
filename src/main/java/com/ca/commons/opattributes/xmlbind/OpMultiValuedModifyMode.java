package com.ca.commons.opattributes.xmlbind;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Describes the Type of operation that will be performed for a given value
 * 
 * <p>Java class for OpMultiValuedListType.Mode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="OpMultiValuedListType.Mode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ADD"/>
 *     &lt;enumeration value="REMOVE"/>
 *     &lt;enumeration value="REPLACE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum OpMultiValuedModifyMode {


    /**
     * Add the specified value
     * 
     */
    ADD,

    /**
     * Remove the specified value
     * 
     */
    REMOVE,

    /**
     * Replace the existing values with the list of values given
     * 
     */
    REPLACE;

    /**
     * The XML form is the constant name itself, for example REPLACE.
     */
    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive. A string like "add" makes valueOf throw
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static OpMultiValuedModifyMode fromValue(String v) {
        return valueOf(v);
    }

}
