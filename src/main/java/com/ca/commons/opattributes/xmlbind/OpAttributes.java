package com.ca.commons.opattributes.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="opAttribute" type="{http://www.ca.com/xml/commons/opattributes}OpAttributeType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "opAttribute"
})
@XmlRootElement(name = "opAttributes")
public class OpAttributes {

    // Stays null until getOpAttribute is first called.
    protected List<OpAttributeType> opAttribute;

    /**
     * Gets the value of the opAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the opAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOpAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OpAttributeType }
     * 
     * 
     */
    public List<OpAttributeType> getOpAttribute() {
        // Because the list is created on first use, getOpAttribute never returns null. Callers add
        // items through the returned live list, since there is no setter.
        if (opAttribute == null) {
            opAttribute = new ArrayList<OpAttributeType>();
        }
        return this.opAttribute;
    }

    public boolean isSetOpAttribute() {
        // An empty list counts as unset, the same as null, even though the schema asks for at
        // least one opAttribute.
        return ((this.opAttribute!= null)&&(!this.opAttribute.isEmpty()));
    }

    public void unsetOpAttribute() {
        // Any list handed out earlier is detached, so later changes to it no longer reach this
        // object. The next getOpAttribute call starts a new empty list.
        this.opAttribute = null;
    }

}
