package com.ca.commons.opbindings.xmlbind;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ca.commons.opbindings.xmlbind package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.ca.commons.opbindings.xmlbind
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ScriptType }
     * 
     */
    public ScriptType createScriptType() {
        // When a JAXBContext is created from this package name, the registry's create methods are
        // how the bound classes are found, so a new bound type needs its own method here.
        return new ScriptType();
    }

    /**
     * Create an instance of {@link ScriptFunctionType }
     * 
     */
    public ScriptFunctionType createScriptFunctionType() {
        return new ScriptFunctionType();
    }

    /**
     * Create an instance of {@link ParameterBindingType }
     * 
     */
    public ParameterBindingType createParameterBindingType() {
        return new ParameterBindingType();
    }

    /**
     * Create an instance of {@link AttributeType }
     * 
     */
    public AttributeType createAttributeType() {
        // Each factory method returns a new, empty instance, with required fields left unset.
        return new AttributeType();
    }

    /**
     * Create an instance of {@link OpBindingGuardType }
     * 
     */
    public OpBindingGuardType createOpBindingGuardType() {
        return new OpBindingGuardType();
    }

    /**
     * Create an instance of {@link MethodPayloadType }
     * 
     */
    public MethodPayloadType createMethodPayloadType() {
        return new MethodPayloadType();
    }

    /**
     * Create an instance of {@link OpBindingType }
     * 
     */
    public OpBindingType createOpBindingType() {
        return new OpBindingType();
    }

    /**
     * Create an instance of {@link Opbindings }
     * 
     */
    public Opbindings createOpbindings() {
        // Opbindings is the only class here with @XmlRootElement, so it is the type a whole
        // document unmarshals to.
        return new Opbindings();
    }

}
