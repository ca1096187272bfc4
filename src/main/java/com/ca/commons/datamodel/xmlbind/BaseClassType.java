package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BaseClassType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="BaseClassType">
 *   &lt;complexContent>
 *     &lt;extension base="Item">
 *       &lt;sequence>
 *         &lt;element name="extends" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseClassType", propOrder = {
    "_extends"
})
public class BaseClassType
    extends Item
{

    // Bound to the XML element "extends", which cannot be a Java field name. propOrder names the
    // field "_extends", so a rename must change both.
    @XmlElement(name = "extends")
    protected List<String> _extends;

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
        // An empty list counts as unset, just like null.
        return ((this._extends!= null)&&(!this._extends.isEmpty()));
    }

    /**
     * Unset the value of the extends property.
     *
     */
    public void unsetExtends() {
        // Any list returned earlier is detached from this object. The next getExtends() starts a
        // new empty list.
        this._extends = null;
    }

}
