package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MapValue complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="MapValue">
 *   &lt;complexContent>
 *     &lt;extension base="Item">
 *       &lt;sequence>
 *         &lt;element name="keyType" type="SimpleValue"/>
 *         &lt;element name="valueType" type="SimpleValue"/>
 *         &lt;element name="mapEntry" type="MapEntryType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MapValue", propOrder = {
    "keyType",
    "valueType",
    "mapEntry"
})
public class MapValue
    extends Item
{

    // Required by the schema and written first. The setter still accepts null.
    @XmlElement(required = true)
    protected SimpleValue keyType;
    // Required by the schema and written after keyType. The setter still accepts null.
    @XmlElement(required = true)
    protected SimpleValue valueType;
    // With no minOccurs, the schema needs at least one entry. The list here can still be empty or
    // null.
    @XmlElement(required = true)
    protected List<MapEntryType> mapEntry;

    /**
     * Gets the value of the keyType property.
     *
     * @return
     *     possible object is
     *     {@link SimpleValue }
     *
     */
    public SimpleValue getKeyType() {
        // Null when unset.
        return keyType;
    }

    /**
     * Sets the value of the keyType property.
     *
     * @param value
     *     allowed object is
     *     {@link SimpleValue }
     *
     */
    public void setKeyType(SimpleValue value) {
        // Null is accepted and makes keyType unset again.
        this.keyType = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getKeyType()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetKeyType() {
        return (this.keyType!= null);
    }

    /**
     * Gets the value of the valueType property.
     *
     * @return
     *     possible object is
     *     {@link SimpleValue }
     *
     */
    public SimpleValue getValueType() {
        // Null when unset.
        return valueType;
    }

    /**
     * Sets the value of the valueType property.
     *
     * @param value
     *     allowed object is
     *     {@link SimpleValue }
     *
     */
    public void setValueType(SimpleValue value) {
        // Null is accepted and makes valueType unset again.
        this.valueType = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getValueType()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetValueType() {
        return (this.valueType!= null);
    }

    /**
     * Gets the value of the mapEntry property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapEntry property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapEntry().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MapEntryType }
     *
     *
     */
    public List<MapEntryType> getMapEntry() {
        // Created on first access so that add() on the returned list updates this object.
        if (mapEntry == null) {
            mapEntry = new ArrayList<MapEntryType>();
        }
        return this.mapEntry;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getMapEntry()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getMapEntry()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetMapEntry() {
        // An empty list counts as unset, even though the schema expects at least one entry.
        return ((this.mapEntry!= null)&&(!this.mapEntry.isEmpty()));
    }

    /**
     * Unset the value of the mapEntry property.
     *
     */
    public void unsetMapEntry() {
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this.mapEntry = null;
    }

}
