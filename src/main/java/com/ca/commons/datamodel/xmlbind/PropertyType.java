package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PropertyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="PropertyType">
 *   &lt;complexContent>
 *     &lt;extension base="MetadataPropertyType">
 *       &lt;sequence>
 *         &lt;element name="metadata" type="MetadataPropertyType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="metadataClassRef" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyType", propOrder = {
    "metadata"
})
public class PropertyType
    extends MetadataPropertyType
{

    // Written after the inherited "doc" and "value" elements. Nested entries are
    // MetadataPropertyType, which has no metadata list of its own, so nesting stops at one level.
    protected List<MetadataPropertyType> metadata;
    // Attribute held beside the inherited metadataClass and target strings. Nothing here ties the
    // values together.
    @XmlAttribute
    protected String metadataClassRef;

    /**
     * Gets the value of the metadata property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metadata property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetadata().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetadataPropertyType }
     *
     *
     */
    public List<MetadataPropertyType> getMetadata() {
        // Created on first access so that add() on the returned list updates this object.
        if (metadata == null) {
            metadata = new ArrayList<MetadataPropertyType>();
        }
        return this.metadata;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getMetadata()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getMetadata()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetMetadata() {
        // An empty list counts as unset.
        return ((this.metadata!= null)&&(!this.metadata.isEmpty()));
    }

    /**
     * Unset the value of the metadata property.
     *
     */
    public void unsetMetadata() {
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this.metadata = null;
    }

    /**
     * Gets the value of the metadataClassRef property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMetadataClassRef() {
        // Null when the attribute was absent.
        return metadataClassRef;
    }

    /**
     * Sets the value of the metadataClassRef property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMetadataClassRef(String value) {
        // Null is accepted and removes the attribute on output.
        this.metadataClassRef = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getMetadataClassRef()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetMetadataClassRef() {
        // Null is the only unset state. An empty string counts as set.
        return (this.metadataClassRef!= null);
    }

}
