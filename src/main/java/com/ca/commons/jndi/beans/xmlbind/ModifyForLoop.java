package com.ca.commons.jndi.beans.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ModifyForLoop complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ModifyForLoop"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded" minOccurs="0"&gt;
 *         &lt;choice minOccurs="0"&gt;
 *           &lt;element ref="{http://www.ca.com/xml/commons/jndi/beans/jndibeanmap}replaceattr" maxOccurs="unbounded" minOccurs="0"/&gt;
 *           &lt;element ref="{http://www.ca.com/xml/commons/jndi/beans/jndibeanmap}delattr" maxOccurs="unbounded" minOccurs="0"/&gt;
 *           &lt;element ref="{http://www.ca.com/xml/commons/jndi/beans/jndibeanmap}addattr" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;/choice&gt;
 *       &lt;/choice&gt;
 *       &lt;attribute name="arg" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModifyForLoop", propOrder = {
    "jndiModifyGroup"
})
public class ModifyForLoop {

    // The three operations share the type AttrType, so only each JAXBElement's name tells a
    // replaceattr, delattr or addattr entry apart. The list keeps them in document order, mixed
    // freely.
    @XmlElementRefs({
        @XmlElementRef(name = "replaceattr", namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", type = JAXBElement.class),
        @XmlElementRef(name = "delattr", namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", type = JAXBElement.class),
        @XmlElementRef(name = "addattr", namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", type = JAXBElement.class)
    })
    protected List<JAXBElement<AttrType>> jndiModifyGroup;
    // Boxed so that an absent attribute stays null and is distinguishable from 0.
    @XmlAttribute
    protected Integer arg;

    /**
     * Gets the value of the jndiModifyGroup property. This accessor method returns a reference to
     * the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the
     * jndiModifyGroup property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJNDIModifyGroup().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JAXBElement}{@code <}{@link
     * AttrType }{@code >} {@link JAXBElement }{@code <}{@link AttrType }{@code >} {@link
     * JAXBElement }{@code <}{@link AttrType }{@code >}
     */
    public List<JAXBElement<AttrType>> getJNDIModifyGroup() {
        // Created lazily, so this getter never returns null. Calling it alone still leaves
        // isSetJNDIModifyGroup() false, because the new list is empty.
        if (jndiModifyGroup == null) {
            jndiModifyGroup = new ArrayList<JAXBElement<AttrType>>();
        }
        return this.jndiModifyGroup;
    }

    /**
     * Returns true if the field has been set.
     *
     * @return <code>boolean</code> indicating if the field is set or not.
     */
    public boolean isSetJNDIModifyGroup() {
        // An empty list counts as unset, the same as a null one.
        return ((this.jndiModifyGroup != null) && (!this.jndiModifyGroup.isEmpty()));
    }

    /**
     * Clears the value of this field, setting the value to null. It is possible that this will not
     * change the serialized form of the JAXB Object if the default for the field is not null.
     */
    public void unsetJNDIModifyGroup() {
        // Lists returned earlier by getJNDIModifyGroup() are detached from this object from now
        // on. Changes to them are no longer seen here.
        jndiModifyGroup = null;
    }

    /**
     * Gets the value of the arg property.
     */
    public int getArg() {
        // Unboxing throws NullPointerException when arg is unset. Check isSetArg() first.
        return arg;
    }

    /**
     * Sets the value of the arg property.
     */
    public void setArg(int value) {
        arg = value;
    }

    /**
     * Returns true if the field has been set.
     *
     * @return <code>boolean</code> indicating if the field is set or not.
     */
    public boolean isSetArg() {
        return (this.arg != null);
    }

    /**
     * Clears the value of this field, setting the value to null. It is possible that this will not
     * change the serialized form of the JAXB Object if the default for the field is not null.
     */
    public void unsetArg() {
        arg = null;
    }
}
