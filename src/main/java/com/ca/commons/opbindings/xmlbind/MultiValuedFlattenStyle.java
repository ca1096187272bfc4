package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for MultiValuedFlattenStyle.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MultiValuedFlattenStyle">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="SQL"/>
 *     &lt;enumeration value="XML"/>
 *     &lt;enumeration value="CSV"/>
 *     &lt;enumeration value="SQLQUOTELESS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlEnum
public enum MultiValuedFlattenStyle {

    /**
     * Constant names are the XML attribute values, so each must stay spelled exactly as the schema
     * lists it.
     */
    SQL,
    XML,
    CSV,
    SQLQUOTELESS;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive lookup; an unlisted value throws IllegalArgumentException.
     */
    public static MultiValuedFlattenStyle fromValue(String v) {
        return valueOf(v);
    }

}
