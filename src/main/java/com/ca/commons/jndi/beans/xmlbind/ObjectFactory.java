package com.ca.commons.jndi.beans.xmlbind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.ca.commons.jndi.beans.xmlbind package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation
 * for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model
 * groups.  Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName's namespace and local name must match the XmlElementRef names in the binding
     * classes. If one side is renamed alone, the elements no longer bind.
     */
    private final static QName _Jndibeanmap_QNAME = new QName(
        "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", "jndibeanmap");
    private final static QName _JNDIModifyTypeDelattr_QNAME = new QName(
        "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", "delattr");
    private final static QName _JNDIModifyTypeReplaceattr_QNAME = new QName(
        "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", "replaceattr");
    private final static QName _JNDIModifyTypeAddattr_QNAME = new QName(
        "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", "addattr");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived
     * classes for package: com.ca.commons.jndi.beans.xmlbind
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link BeanType }
     */
    public BeanType createBeanType() {
        return new BeanType();
    }

    /**
     * Create an instance of {@link Jndibeanmap }
     */
    public Jndibeanmap createJndibeanmap() {
        // The no-argument overload builds the bare object. The one-argument overload below wraps
        // an existing object as a root element.
        return new Jndibeanmap();
    }

    /**
     * Create an instance of {@link ModifyForLoop }
     */
    public ModifyForLoop createModifyForLoop() {
        return new ModifyForLoop();
    }

    /**
     * Create an instance of {@link JNDIModifyType }
     */
    public JNDIModifyType createJNDIModifyType() {
        return new JNDIModifyType();
    }

    /**
     * Create an instance of {@link HandlerType }
     */
    public HandlerType createHandlerType() {
        return new HandlerType();
    }

    /**
     * Create an instance of {@link BasePropertyType }
     */
    public BasePropertyType createBasePropertyType() {
        return new BasePropertyType();
    }

    /**
     * Create an instance of {@link JNDIDeleteType }
     */
    public JNDIDeleteType createJNDIDeleteType() {
        return new JNDIDeleteType();
    }

    /**
     * Create an instance of {@link MappingType }
     */
    public MappingType createMappingType() {
        return new MappingType();
    }

    /**
     * Create an instance of {@link DNPropertyType }
     */
    public DNPropertyType createDNPropertyType() {
        return new DNPropertyType();
    }

    /**
     * Create an instance of {@link JNDIObjectType }
     */
    public JNDIObjectType createJNDIObjectType() {
        return new JNDIObjectType();
    }

    /**
     * Create an instance of {@link BeanClassType }
     */
    public BeanClassType createBeanClassType() {
        return new BeanClassType();
    }

    /**
     * Create an instance of {@link JNDICreateType }
     */
    public JNDICreateType createJNDICreateType() {
        return new JNDICreateType();
    }

    /**
     * Create an instance of {@link ActionType }
     */
    public ActionType createActionType() {
        return new ActionType();
    }

    /**
     * Create an instance of {@link AttrType }
     */
    public AttrType createAttrType() {
        return new AttrType();
    }

    /**
     * Create an instance of {@link AttribMapType }
     */
    public AttribMapType createAttribMapType() {
        return new AttribMapType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Jndibeanmap }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "jndibeanmap")
    public JAXBElement<Jndibeanmap> createJndibeanmap(Jndibeanmap value) {
        // A null scope makes this a global element declaration, so jndibeanmap can appear as a
        // document root.
        return new JAXBElement<Jndibeanmap>(_Jndibeanmap_QNAME, Jndibeanmap.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttrType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "delattr", scope = JNDIModifyType.class)
    public JAXBElement<AttrType> createJNDIModifyTypeDelattr(AttrType value) {
        // This is scoped to JNDIModifyType, so it applies only to delattr children of that type.
        // The same local name inside ModifyForLoop is declared separately below.
        return new JAXBElement<AttrType>(_JNDIModifyTypeDelattr_QNAME, AttrType.class,
            JNDIModifyType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttrType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "replaceattr", scope = JNDIModifyType.class)
    public JAXBElement<AttrType> createJNDIModifyTypeReplaceattr(AttrType value) {
        return new JAXBElement<AttrType>(_JNDIModifyTypeReplaceattr_QNAME, AttrType.class,
            JNDIModifyType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttrType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "addattr", scope = JNDIModifyType.class)
    public JAXBElement<AttrType> createJNDIModifyTypeAddattr(AttrType value) {
        return new JAXBElement<AttrType>(_JNDIModifyTypeAddattr_QNAME, AttrType.class,
            JNDIModifyType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttrType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "delattr", scope = ModifyForLoop.class)
    public JAXBElement<AttrType> createModifyForLoopDelattr(AttrType value) {
        // This reuses the JNDIModifyType QName, and only the scope class differs. Entries added to
        // a ModifyForLoop list should come from these ModifyForLoop-scoped methods so that their
        // declared scope matches their container.
        return new JAXBElement<AttrType>(_JNDIModifyTypeDelattr_QNAME, AttrType.class,
            ModifyForLoop.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttrType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "replaceattr", scope = ModifyForLoop.class)
    public JAXBElement<AttrType> createModifyForLoopReplaceattr(AttrType value) {
        return new JAXBElement<AttrType>(_JNDIModifyTypeReplaceattr_QNAME, AttrType.class,
            ModifyForLoop.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AttrType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/jndi/beans/jndibeanmap", name = "addattr", scope = ModifyForLoop.class)
    public JAXBElement<AttrType> createModifyForLoopAddattr(AttrType value) {
        return new JAXBElement<AttrType>(_JNDIModifyTypeAddattr_QNAME, AttrType.class,
            ModifyForLoop.class, value);
    }

}
