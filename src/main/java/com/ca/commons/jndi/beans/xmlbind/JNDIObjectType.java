/*
 * Describes how directory entries map to a bean: returnclass, basedn, scope, a Filter, an optional
 * DN property, an unexpectedAttrsProperty name and a list of property mappings, written as
 * elements in that order. The id is its only attribute. It appears directly under BeanType and
 * also in an ActionType's operation list, under the element name jndi-object.
 */
package com.ca.commons.jndi.beans.xmlbind;

import com.ca.commons.jndi.dsml.xmlbind.Filter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JNDIObjectType", propOrder = {
        "returnclass",
        "basedn",
        "scope",
        "filter",
        "dnproperty",
        "unexpectedAttrsProperty",
        "property"
})
public class JNDIObjectType {
    protected String returnclass;
    protected String basedn;
    // The defaultValue applies only when JAXB unmarshals an empty scope element. getScope adds no
    // fallback of its own and returns null when the element was absent.
    @XmlElement(defaultValue = "OneLevel")
    protected ScopeType scope;
    // Filter comes from the dsml binding package, so this element is read and written with that
    // package's mapping.
    protected Filter filter;
    // DNPropertyType adds commonOnly to the inherited base property elements and attributes.
    protected DNPropertyType dnproperty;
    protected String unexpectedAttrsProperty;
    // Each MappingType extends the base property with its own attr list and flags; the list is
    // created on first access and returned live.
    protected List<MappingType> property;
    // The only attribute on this type; every other field is a child element.
    @XmlAttribute
    protected String id;
    public String getReturnclass() {
        return returnclass;
    }
    public void setReturnclass(String value) {
        this.returnclass = value;
    }
    public boolean isSetReturnclass() {
        return (this.returnclass != null);
    }
    public String getBasedn() {
        return basedn;
    }
    public void setBasedn(String value) {
        this.basedn = value;
    }
    public boolean isSetBasedn() {
        return (this.basedn != null);
    }
    public ScopeType getScope() {
        return scope;
    }

    public void setScope(ScopeType value) {
        this.scope = value;
    }
    public boolean isSetScope() {
        return (this.scope != null);
    }
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter value) {
        this.filter = value;
    }

    public boolean isSetFilter() {
        return (this.filter != null);
    }

    public DNPropertyType getDnproperty() {
        return dnproperty;
    }

    public void setDnproperty(DNPropertyType value) {
        this.dnproperty = value;
    }

    public boolean isSetDnproperty() {
        return (this.dnproperty != null);
    }

    public String getUnexpectedAttrsProperty() {
        return unexpectedAttrsProperty;
    }

    public void setUnexpectedAttrsProperty(String value) {
        this.unexpectedAttrsProperty = value;
    }
    public boolean isSetUnexpectedAttrsProperty() {
        return (this.unexpectedAttrsProperty != null);
    }
    public List<MappingType> getProperty() {
        if (property == null) {
            property = new ArrayList<MappingType>();
        }
        return this.property;
    }

    public boolean isSetProperty() {
        return ((this.property != null) && (!this.property.isEmpty()));
    }

    public void unsetProperty() {
        this.property = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public boolean isSetId() {
        return (this.id != null);
    }
}
