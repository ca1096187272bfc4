package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EnumDef complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="EnumDef">
 *   &lt;complexContent>
 *     &lt;extension base="Item">
 *       &lt;sequence>
 *         &lt;element name="extends" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="val" type="EnumValueDef" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumDef", propOrder = {
    "_extends",
    "val"
})
public class EnumDef
    extends Item
{

    // Bound to the element "extends", which cannot be a Java field name. propOrder uses the field
    // name "_extends".
    @XmlElement(name = "extends")
    protected List<String> _extends;
    // The "val" entries are written after all "extends" elements, in list order.
    protected List<EnumValueDef> val;

    /**
     * Gets the value of the extends property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extends property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtends().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getExtends() {
        // Created on first access so that add() on the returned list updates this object.
        if (_extends == null) {
            _extends = new ArrayList<String>();
        }
        return this._extends;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getExtends()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getExtends()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetExtends() {
        // An empty list counts as unset.
        return ((this._extends!= null)&&(!this._extends.isEmpty()));
    }

    /**
     * Unset the value of the extends property.
     *
     */
    public void unsetExtends() {
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this._extends = null;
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
     * {@link EnumValueDef }
     *
     *
     */
    public List<EnumValueDef> getVal() {
        // Created on first access so that add() on the returned list updates this object.
        if (val == null) {
            val = new ArrayList<EnumValueDef>();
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
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this.val = null;
    }

}
