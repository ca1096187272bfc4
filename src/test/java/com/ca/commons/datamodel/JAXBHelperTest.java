/*
 * Exercises JAXBHelper's compact form. XML without namespace declarations is unmarshalled under a
 * namespace the caller supplies, and is marshalled back without them, so compact text round-trips
 * to the same string. Unknown elements, and elements out of schema order, fail with JAXBException.
 */
package com.ca.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ca.commons.datamodel.xmlbind.ModelType;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.junit.Test;

public class JAXBHelperTest {

    private static final String NS = "http://www.ca.com/xml/commons/datamodel";

    @Test
    public void compactXmlRoundTrips() throws Exception {
        String compact = "<model><namespace name=\"n\"><class name=\"K\"><property name=\"p\"><value><intValue>7</intValue></value></property></class></namespace></model>";
        Object jaxb = JAXBHelper.unmarshalCompact(compact, NS);
        ModelType model = (ModelType) JAXBIntrospector.getValue(jaxb);
        assertEquals(Integer.valueOf(7), model.getNamespace().get(0).getModelClass().get(0).getProperty().get(0).getValue().getIntValue());
        // The output must match the input character for character, with no XML declaration and no
        // xmlns.
        assertEquals(compact, JAXBHelper.marshalCompact(jaxb));
        // an XML declaration in front leaves the namespace to the root element
        jaxb = JAXBHelper.unmarshalCompact("<?xml version=\"1.0\"?>" + compact, NS);
        assertEquals(compact, JAXBHelper.marshalCompact(jaxb));
    }

    @Test
    public void anElementOutsideTheSchemaStopsTheParse() {
        try {
            JAXBHelper.unmarshalCompact("<model><namespace name=\"n\"><bogus/></namespace></model>", NS);
            fail("validation event");
        } catch (JAXBException expected) {
        }
    }

    @Test
    public void elementsOutOfTheSchemaOrderStopTheParse() {
        try {
            // An enum placed after a class breaks the order the schema sets inside a namespace.
            JAXBHelper.unmarshalCompact("<model><namespace name=\"n\"><class name=\"K\"/><enum name=\"E\"/></namespace></model>", NS);
            fail("validation event");
        } catch (JAXBException expected) {
        }
    }

    @Test
    public void aSelfClosingRootTakesTheNamespace() throws Exception {
        Object jaxb = JAXBHelper.unmarshalCompact("<model/>", NS);
        assertEquals("<model/>", JAXBHelper.marshalCompact(jaxb));
    }
}
