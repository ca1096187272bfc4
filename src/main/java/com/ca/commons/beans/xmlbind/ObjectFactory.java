package com.ca.commons.beans.xmlbind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.ca.commons.beans.xmlbind package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Must match the namespace and name in the XmlElementDecl below and the package schema
     * namespace, or the root element is not matched on unmarshalling.
     */
    private final static QName _Beanmetadata_QNAME = new QName("http://www.ca.com/xml/commons/beans/metadata", "beanmetadata");

    /**
     * JAXB creates this registry reflectively, so a public no-argument constructor has to stay.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new PropertyType object.
     *
     * @return PropertyType object
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Create a new BeanMetaDataType object.
     *
     * @return BeanMetaDataType object
     */
    public BeanMetaDataType createBeanMetaDataType() {
        return new BeanMetaDataType();
    }

    /**
     * Create a new MetaDataType object.
     *
     * @return MetaDataType object
     */
    public MetaDataType createMetaDataType() {
        return new MetaDataType();
    }

    /**
     * Create a new BeanType object.
     *
     * @return BeanType object
     */
    public BeanType createBeanType() {
        return new BeanType();
    }

    /**
     * Create a new JAXBElement object.
     *
     * @param value given BeanMetaData value
     * @return JAXBElement object
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/beans/metadata", name = "beanmetadata")
    public JAXBElement<BeanMetaDataType> createBeanmetadata(BeanMetaDataType value) {
        // Wraps the value as the root beanmetadata element, since BeanMetaDataType carries no
        // XmlRootElement of its own; the null scope makes it a global element.
        return new JAXBElement<>(_Beanmetadata_QNAME, BeanMetaDataType.class, null, value);
    }

}
