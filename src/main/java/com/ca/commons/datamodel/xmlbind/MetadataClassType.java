package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MetadataClassType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="MetadataClassType">
 *   &lt;complexContent>
 *     &lt;extension base="BaseClassType">
 *       &lt;sequence>
 *         &lt;element name="property" type="MetadataPropertyType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetadataClassType", propOrder = {
    "property"
})
public class MetadataClassType
    extends BaseClassType
{

    // Element "property" holding MetadataPropertyType, not ClassType's PropertyType. It is written
    // after the inherited "doc" and "extends" elements.
    protected List<MetadataPropertyType> property;

    /**
     * Gets the value of the property property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetadataPropertyType }
     *
     *
     */
    public List<MetadataPropertyType> getProperty() {
        // Created on first access so that add() on the returned list updates this object.
        if (property == null) {
            property = new ArrayList<MetadataPropertyType>();
        }
        return this.property;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getProperty()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getProperty()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetProperty() {
        // An empty list counts as unset.
        return ((this.property!= null)&&(!this.property.isEmpty()));
    }

    /**
     * Unset the value of the property property.
     *
     */
    public void unsetProperty() {
        // A list returned earlier is detached from this object. The next getProperty() starts a
        // new empty list.
        this.property = null;
    }

}
