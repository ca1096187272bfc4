package com.ca.commons.opattributes.xmlbind;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ca.commons.opattributes.xmlbind package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ca.commons.opattributes.xmlbind
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OpAttributes }
     * 
     */
    public OpAttributes createOpAttributes() {
        // Returns a new, empty root each call; its attribute list stays null until getOpAttribute
        // is first called.
        return new OpAttributes();
    }

    /**
     * Create an instance of {@link OpAttributeType }
     * 
     */
    public OpAttributeType createOpAttributeType() {
        // All fields start null, so every isSet method on the result reports false until the
        // matching setter is called.
        return new OpAttributeType();
    }

    /**
     * Create an instance of {@link OpMultiValuedListType }
     * 
     */
    public OpMultiValuedListType createOpMultiValuedListType() {
        // Mode starts null although the schema requires it, so callers must set it before
        // marshalling.
        return new OpMultiValuedListType();
    }

}
