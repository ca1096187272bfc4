package com.ca.commons.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>MetaData for Beans, holds Bean MetaData of Multiple Beans
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BeanMetaDataType", propOrder = {
    "bean"
})
public class BeanMetaDataType {

    // Left null until first read or filled by JAXB through field access, so isSetBean can tell an
    // absent element from a present one.
    protected List<BeanType> bean;

    /**
     * Gets the value of the bean property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bean property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBean().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BeanType }
     *
     * @return Property List of BeanType
     */
    public List<BeanType> getBean() {
        // Creating the list on demand means getBean never returns null and callers can add to it
        // directly.
        if (bean == null) {
            bean = new ArrayList<BeanType>();
        }
        return this.bean;
    }

    /**
     * Checks if is set the bean property.
     *
     * @return <code>true</code> if one or more elements set, <code>false</code> otherwise.
     */
    public boolean isSetBean() {
        // An existing but empty list counts as unset, the same as null.
        return ((this.bean!= null)&&(!this.bean.isEmpty()));
    }

    /**
     * Unsets the bean property.
     *
     */
    public void unsetBean() {
        this.bean = null;
    }
    
}
