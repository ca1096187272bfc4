package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for scopeType: the search scope of a jndi-object, written as the tokens Object,
 * OneLevel and SubTree.
 */
@XmlEnum
public enum ScopeType {

    @XmlEnumValue("Object")
    OBJECT,
    @XmlEnumValue("OneLevel")
    ONE_LEVEL,
    @XmlEnumValue("SubTree")
    SUB_TREE
}
