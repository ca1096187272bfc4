/*
 * Maps each operation a binding guard can name to the exact token written in XML, in both
 * directions. Where a constant's name differs from its token, @XmlEnumValue gives JAXB the XML
 * form, and the constructor stores the same text for value() and fromValue().
 */
package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Enumeration of the operations an op-binding can be guarded by.
 * 
 * 
 */
@XmlEnum
public enum Operation {

    ADD("ADD"),
    MODIFY("MODIFY"),
    DELETE("DELETE"),
    /**
     * Hyphens cannot appear in Java names, so the token is given here and the constant uses
     * underscores instead.
     */
    @XmlEnumValue("MODIFY-RN")
    MODIFY_RN("MODIFY-RN"),
    LOOKUP("LOOKUP"),
    SEARCH("SEARCH"),
    MOVE("MOVE"),
    @XmlEnumValue("MODIFY-ASSOCS")
    MODIFY_ASSOCS("MODIFY-ASSOCS"),
    @XmlEnumValue("MODIFY-RN-ASSOCS")
    MODIFY_RN_ASSOCS("MODIFY-RN-ASSOCS"),
    @XmlEnumValue("MOVE-ASSOCS")
    MOVE_ASSOCS("MOVE-ASSOCS"),
    @XmlEnumValue("DELETE-ASSOCS")
    DELETE_ASSOCS("DELETE-ASSOCS"),
    @XmlEnumValue("ADD-ATTR-ASSOCS")
    ADD_ATTR_ASSOCS("ADD-ATTR-ASSOCS"),
    @XmlEnumValue("REMOVE-ATTR-ASSOCS")
    REMOVE_ATTR_ASSOCS("REMOVE-ATTR-ASSOCS"),
    @XmlEnumValue("LOOKUP-ASSOCS")
    LOOKUP_ASSOCS("LOOKUP-ASSOCS"),
    @XmlEnumValue("SEARCH-ASSOCS")
    SEARCH_ASSOCS("SEARCH-ASSOCS"),
    @XmlEnumValue("MODIFY-UPDATE-ATTRS-ASSOCS")
    MODIFY_UPDATE_ATTRS_ASSOCS("MODIFY-UPDATE-ATTRS-ASSOCS"),
    @XmlEnumValue("ASSOC-UPDATE-REFERENCES-TO")
    ASSOC_UPDATE_REFERENCES_TO("ASSOC-UPDATE-REFERENCES-TO"),
    @XmlEnumValue("ASSOC-SEARCH-FOR-REFERENCES-TO")
    ASSOC_SEARCH_FOR_REFERENCES_TO("ASSOC-SEARCH-FOR-REFERENCES-TO"),
    /**
     * From here on the tokens are lowercase or camel case, so "ACTIVATE" is not a valid token.
     */
    @XmlEnumValue("activate")
    ACTIVATE("activate"),
    @XmlEnumValue("deactivate")
    DEACTIVATE("deactivate"),
    @XmlEnumValue("processPostQueryAttributes")
    PROCESS_POST_QUERY_ATTRIBUTES("processPostQueryAttributes"),
    @XmlEnumValue("processPostQuerySearchResult")
    PROCESS_POST_QUERY_SEARCH_RESULT("processPostQuerySearchResult");
    private final String value;

    Operation(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v with each stored token, case-sensitively. For example, "MODIFY-RN" returns
     * MODIFY_RN, while "MODIFY_RN" matches nothing and throws IllegalArgumentException. A null
     * argument reaches v.toString() and throws NullPointerException.
     */
    public static Operation fromValue(String v) {
        for (Operation c: Operation.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }

}
