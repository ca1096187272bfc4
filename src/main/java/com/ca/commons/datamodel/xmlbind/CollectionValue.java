package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CollectionValue complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CollectionValue", propOrder = {
    "baseType",
    "val"
})
public class CollectionValue {

    // A single optional element, written before every val entry as propOrder requires.
    protected SimpleValue baseType;
    // One "val" element per entry, kept in document order.
    protected List<SimpleValue> val;

    /**
     * Gets the value of the baseType property.
     *
     * @return
     *     possible object is
     *     {@link SimpleValue }
     *
     */
    public SimpleValue getBaseType() {
        // Null when the element was absent.
        return baseType;
    }

    /**
     * Sets the value of the baseType property.
     *
     * @param value
     *     allowed object is
     *     {@link SimpleValue }
     *
     */
    public void setBaseType(SimpleValue value) {
        this.baseType = value;
    }

    /**
     * Returns {@code true} if this property has been accessed and the returned value is not null.
     * Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     *
     * @return
     *     Returns {@code true} if {@link #getBaseType()} has been called and the returned value for this property is not null.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to null or if this property is not set.
     */
    public boolean isSetBaseType() {
        // Null is the only unset state.
        return (this.baseType!= null);
    }

    /**
     * Gets the value of the val property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the val property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVal().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SimpleValue }
     *
     *
     */
    public List<SimpleValue> getVal() {
        // Created on first access so that add() on the returned list updates this object.
        if (val == null) {
            val = new ArrayList<SimpleValue>();
        }
        return this.val;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getVal()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getVal()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetVal() {
        // An empty list counts as unset.
        return ((this.val!= null)&&(!this.val.isEmpty()));
    }

    /**
     * Unset the value of the val property.
     *
     */
    public void unsetVal() {
        // A list returned earlier is detached from this object. The next getVal() starts a new
        // empty list.
        this.val = null;
    }

}
