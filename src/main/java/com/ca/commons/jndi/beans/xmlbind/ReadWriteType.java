package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for readWriteType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="readWriteType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="both"/>
 *     &lt;enumeration value="readonly"/>
 *     &lt;enumeration value="writeonly"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum ReadWriteType {

    @XmlEnumValue("both")
    BOTH("both"),
    @XmlEnumValue("readonly")
    READONLY("readonly"),
    @XmlEnumValue("writeonly")
    WRITEONLY("writeonly");
    private final String value;

    ReadWriteType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive on the schema token. An unknown value throws
     * IllegalArgumentException, and null throws NullPointerException at v.toString().
     */
    public static ReadWriteType fromValue(String v) {
        for (ReadWriteType c : ReadWriteType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
