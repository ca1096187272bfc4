/*
 * Binds an extensible match: a required value element and three optional XML attributes for the
 * name, the matching rule and the dnAttributes flag. The flag is stored as a nullable Boolean, so
 * an absent attribute stays null. isDnAttributes, equals and hashCode all read the flag through
 * isDnAttributes, so absent and false compare equal.
 */
package com.ca.commons.jndi.dsml.xmlbind;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An extensible match: a value with an optional attribute name, matching rule and dnAttributes
 * flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchingRuleAssertion", propOrder = {
        "value"
})
public class MatchingRuleAssertion {
    @XmlElement(required = true)
    protected String value;
    // Null when the XML has no dnAttributes attribute; setDnAttributes(null) returns the object to
    // that state.
    @XmlAttribute
    protected Boolean dnAttributes;
    @XmlAttribute
    protected String matchingRule;
    @XmlAttribute
    protected String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // When the dnAttributes attribute is absent this reads as false.
    public boolean isDnAttributes() {
        return dnAttributes != null && dnAttributes;
    }

    public void setDnAttributes(Boolean value) {
        this.dnAttributes = value;
    }

    public String getMatchingRule() {
        return matchingRule;
    }

    public void setMatchingRule(String value) {
        this.matchingRule = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MatchingRuleAssertion)) {
            return false;
        }
        final MatchingRuleAssertion that = (MatchingRuleAssertion) o;
        // For example, one assertion with dnAttributes unset and another with it set to false are
        // equal, and they hash alike because hashCode also uses isDnAttributes.
        return isDnAttributes() == that.isDnAttributes() && Objects.equals(matchingRule, that.matchingRule)
                && Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isDnAttributes(), matchingRule, name, value);
    }
}
