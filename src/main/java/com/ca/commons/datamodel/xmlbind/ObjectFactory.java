package com.ca.commons.datamodel.xmlbind;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * <p>Object Factory class.
 * <p>
 * An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and Java content interfaces.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _Model_QNAME = new QName("http://www.ca.com/xml/commons/datamodel", "model");

    /**
     * Create a new ObjectFactory
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link EnumDef }
     *
     */
    public EnumDef createEnumDef() {
        // Every create method returns a new instance with all fields null. Lists appear only when
        // their getters are first called.
        return new EnumDef();
    }

    /**
     * Create an instance of {@link MetadataClassType }
     *
     */
    public MetadataClassType createMetadataClassType() {
        return new MetadataClassType();
    }

    /**
     * Create an instance of {@link NamespaceType }
     *
     */
    public NamespaceType createNamespaceType() {
        return new NamespaceType();
    }

    /**
     * Create an instance of {@link EnumValue }
     *
     */
    public EnumValue createEnumValue() {
        return new EnumValue();
    }

    /**
     * Create an instance of {@link MapEntryType }
     *
     */
    public MapEntryType createMapEntryType() {
        return new MapEntryType();
    }

    /**
     * Create an instance of {@link EnumValueDef }
     *
     */
    public EnumValueDef createEnumValueDef() {
        return new EnumValueDef();
    }

    /**
     * Create an instance of {@link FlexiStrValue }
     *
     */
    public FlexiStrValue createFlexiStrValue() {
        return new FlexiStrValue();
    }

    /**
     * Create an instance of {@link PropertyType }
     *
     */
    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * Create an instance of {@link MapValue }
     *
     */
    public MapValue createMapValue() {
        return new MapValue();
    }

    /**
     * Create an instance of {@link ModelType }
     *
     */
    public ModelType createModelType() {
        // A bare ModelType has no element name. Pass it to createModel to marshal it as a document
        // root.
        return new ModelType();
    }

    /**
     * Create an instance of {@link BinaryValue }
     *
     */
    public BinaryValue createBinaryValue() {
        return new BinaryValue();
    }

    /**
     * Create an instance of {@link BaseClassType }
     *
     */
    public BaseClassType createBaseClassType() {
        return new BaseClassType();
    }

    /**
     * Create an instance of {@link ClassReference }
     *
     */
    public ClassReference createClassReference() {
        return new ClassReference();
    }

    /**
     * Create an instance of {@link CollectionValue }
     *
     */
    public CollectionValue createCollectionValue() {
        return new CollectionValue();
    }

    /**
     * Create an instance of {@link Item }
     *
     */
    public Item createItem() {
        return new Item();
    }

    /**
     * Create an instance of {@link SimpleValue }
     *
     */
    public SimpleValue createSimpleValue() {
        return new SimpleValue();
    }

    /**
     * Create an instance of {@link ClassType }
     *
     */
    public ClassType createClassType() {
        return new ClassType();
    }

    /**
     * Create an instance of {@link MetadataPropertyType }
     *
     */
    public MetadataPropertyType createMetadataPropertyType() {
        return new MetadataPropertyType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ModelType }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.ca.com/xml/commons/datamodel", name = "model")
    public JAXBElement<ModelType> createModel(ModelType value) {
        // A null scope makes "model" a global element. The given value is wrapped, not copied, so
        // later changes to it show in the output.
        return new JAXBElement<ModelType>(_Model_QNAME, ModelType.class, null, value);
    }

}
