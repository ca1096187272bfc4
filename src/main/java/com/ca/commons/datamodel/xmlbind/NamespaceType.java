package com.ca.commons.datamodel.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NamespaceType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="NamespaceType">
 *   &lt;complexContent>
 *     &lt;extension base="Item">
 *       &lt;sequence>
 *         &lt;element name="metadata" type="MetadataPropertyType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="enum" type="EnumDef" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="metadataClass" type="MetadataClassType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="class" type="ClassType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamespaceType", propOrder = {
    "metadata",
    "_enum",
    "metadataClass",
    "modelClass"
})
public class NamespaceType
    extends Item
{

    // After the inherited "doc", propOrder writes metadata, then enum, then metadataClass, then
    // class. Each group is complete before the next starts.
    protected List<MetadataPropertyType> metadata;
    // "enum" is a Java keyword, so the field is named _enum. propOrder refers to it by that field
    // name.
    @XmlElement(name = "enum")
    protected List<EnumDef> _enum;
    // Elements of type MetadataClassType. This is not MetadataPropertyType's metadataClass, which
    // is a string attribute.
    protected List<MetadataClassType> metadataClass;
    // "class" is a Java keyword, so the field is named modelClass. propOrder and the accessors use
    // that name, while the XML keeps "class".
    @XmlElement(name = "class")
    protected List<ClassType> modelClass;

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
     * Gets the value of the enum property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the enum property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEnum().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link EnumDef }
     *
     *
     */
    public List<EnumDef> getEnum() {
        // Created on first access so that add() on the returned list updates this object.
        if (_enum == null) {
            _enum = new ArrayList<EnumDef>();
        }
        return this._enum;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getEnum()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getEnum()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetEnum() {
        // An empty list counts as unset.
        return ((this._enum!= null)&&(!this._enum.isEmpty()));
    }

    /**
     * Unset the value of the enum property.
     *
     */
    public void unsetEnum() {
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this._enum = null;
    }

    /**
     * Gets the value of the metadataClass property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the metadataClass property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMetadataClass().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MetadataClassType }
     *
     *
     */
    public List<MetadataClassType> getMetadataClass() {
        // Created on first access so that add() on the returned list updates this object.
        if (metadataClass == null) {
            metadataClass = new ArrayList<MetadataClassType>();
        }
        return this.metadataClass;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getMetadataClass()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getMetadataClass()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetMetadataClass() {
        // An empty list counts as unset.
        return ((this.metadataClass!= null)&&(!this.metadataClass.isEmpty()));
    }

    /**
     * Unset the value of the metadataClass property.
     *
     */
    public void unsetMetadataClass() {
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this.metadataClass = null;
    }

    /**
     * Gets the value of the modelClass property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modelClass property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModelClass().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClassType }
     *
     *
     */
    public List<ClassType> getModelClass() {
        // Created on first access so that add() on the returned list updates this object.
        if (modelClass == null) {
            modelClass = new ArrayList<ClassType>();
        }
        return this.modelClass;
    }

    /**
     * Returns {@code true} if the first invocation of {@link #getModelClass()} for this property has been called and the list returned from that method contains at least one item.
     * Returns {@code false} if this property has not been accessed, its content has been reset or this property does not contains any item in the list.
     *
     * @return
     *     Returns {@code true} if {@link #getModelClass()} has been called and the returned list for this property contains at least one item.
     *     Returns {@code false} if this property has not been accessed, its content has been reset to an empty list or to null or this property does not contains any item in the list.
     */
    public boolean isSetModelClass() {
        // An empty list counts as unset.
        return ((this.modelClass!= null)&&(!this.modelClass.isEmpty()));
    }

    /**
     * Unset the value of the modelClass property.
     *
     */
    public void unsetModelClass() {
        // A list returned earlier is detached from this object. Later changes to it are not
        // marshalled.
        this.modelClass = null;
    }

}
