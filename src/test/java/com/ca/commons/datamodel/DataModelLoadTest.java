/*
 * Loads base.xml through the standard builder from file, string, URL, stream, reader and
 * already-unmarshalled JAXB sources, and checks that each copy answers the same queries. Each load
 * gets a fresh builder, merges its sources in order and then takes the model. Further tests cover
 * the nameless namespace, date and time values with no zone, lookups of unknown names, and the
 * rejection of bad names, bad XML and a second read of an unchanged source.
 */
package com.ca.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.commons.datamodel.xmlbind.ModelType;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.junit.Test;

/** Loading a model from each kind of source through the standard builder, and querying it. */
public class DataModelLoadTest {

    /**
     * Resolved relative to this class, so base.xml must sit in the same package.
     */
    private static final URL BASE = DataModelLoadTest.class.getResource("base.xml");

    /** The queries every loaded copy of base.xml must answer. */
    static void assertBaseModel(DataModel model) {
        DataModelNamespace hr = model.getDataModelNamespace("hr");
        // Metadata is addressed as the owner's dotted path, then _metadata, then the entry name;
        // here the owner is the hr namespace.
        assertEquals("HR team", model.getMetadataProperty("hr._metadata.owner").getValue().getStr());
        DataModelClass employee = hr.getDataModelClass("Employee");
        // A lookup inside the namespace and a lookup by dotted absolute name must return the very
        // same object.
        assertSame(employee, model.getDataModelClass("hr.Employee"));
        assertEquals("A person on the payroll", employee.getDocumentation());
        assertEquals("Employee", employee.mdString("displayName", null));
        DataModelEnumDef level = hr.getEnumDef("Level");
        List<String> names = new ArrayList<String>();
        for (DataModelEnumValue v : level.getValues()) {
            names.add(v.getName());
        }
        assertEquals(Arrays.asList("JUNIOR", "SENIOR"), names);
        // The enum value stored on the property must equal the one that the Level definition lists
        // under JUNIOR.
        assertEquals(level.getValueByName("JUNIOR"), model.getDataModelProperty("hr.Employee.level").getValue().getEnum());
        // metadataClassRef copies the metadata class's properties onto the property as metadata
        DataModelProperty name = employee.getDataModelProperty("name");
        assertEquals("none", name.getMetaDataPropertyStr("label", null));
        assertSame(name, DataModelUtil.getNamingAttribute(employee));
        assertTrue(DataModelUtil.hasConnectorMapping(employee));
        assertEquals(1, hr.getMetadataClasses().size());
    }

    private static String baseText() throws Exception {
        InputStream in = BASE.openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private static DataModel load(DataModelSource... sources) throws Exception {
        DataModelBuilder builder = DataModelBuilderFactory.getBuilder();
        for (DataModelSource source : sources) {
            builder.mergeFragment(source);
        }
        return builder.getDataModel();
    }

    @Test
    public void loadsFromFileStringUrlStreamReaderAndJaxbSources() throws Exception {
        // JAXBIntrospector.getValue unwraps a JAXBElement if the unmarshaller returns one, leaving
        // the ModelType that the JAXB source takes.
        ModelType jaxb = (ModelType) JAXBIntrospector.getValue(JAXBHelper.createUnmarshaller().unmarshal(BASE));
        DataModelSource[] sources = {
            new DataModelFileSource("file", new File(BASE.toURI())),
            new DataModelStringSource("string", baseText()),
            new DataModelURLSource("url", BASE),
            new DataModelJaxbSource("jaxb", jaxb),
            new DataModelStreamSource("stream") {
                // Opens a new stream on each call, so every read of the source starts from the
                // beginning.
                protected InputStream inputStream() throws java.io.IOException {
                    return BASE.openStream();
                }
            },
            new ReaderSource("reader") {
                protected Reader reader() throws java.io.IOException {
                    return new InputStreamReader(BASE.openStream(), "UTF-8");
                }
            },
        };
        for (DataModelSource source : sources) {
            // load creates its own builder on each call, so every source is checked on a model
            // built from it alone.
            assertBaseModel(load(source));
        }
    }

    @Test
    public void classesOfTheNamelessNamespaceStayInIt() throws Exception {
        DataModel model = load(new DataModelStringSource("top",
                "<model xmlns='http://www.ca.com/xml/commons/datamodel'>"
                + "<namespace name='ns1'><class name='A'><property name='p'><value><strValue>a</strValue></value></property></class></namespace>"
                + "<namespace><class name='Top'><property name='q'><value><intValue>1</intValue></value></property></class></namespace>"
                + "</model>"));
        // With no argument, getDataModelNamespace returns the namespace declared without a name,
        // and that namespace's name is the empty string.
        DataModelNamespace top = model.getDataModelNamespace();
        assertEquals("", top.getName());
        DataModelClass cls = model.getDataModelClass("Top");
        // A class in the nameless namespace has no prefix in its absolute name, so its property is
        // reached as Top.q.
        assertEquals("Top", cls.getAbsoluteName());
        assertEquals(Arrays.asList(cls), new ArrayList<DataModelClass>(top.getDataModelClasses()));
        // ns1 keeps only its own class; Top does not leak into it.
        assertEquals(1, model.getDataModelNamespace("ns1").getDataModelClasses().size());
        assertEquals(1, model.getDataModelProperty("Top.q").getValue().getInt());
    }

    @Test
    public void zonelessDatesAndTimesAreReadAsUtcInEveryZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of UTC, so reading the values in the local zone would shift
        // what is printed below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            DataModel model = load(new DataModelStringSource("dates",
                    "<model xmlns='http://www.ca.com/xml/commons/datamodel'><namespace name='n'><class name='C'>"
                    + "<property name='d'><value><dateValue>2021-03-15</dateValue></value></property>"
                    + "<property name='dt'><value><dateTimeValue>2021-03-15T10:20:30</dateTimeValue></value></property>"
                    + "<property name='t'><value><timeValue>10:20:30</timeValue></value></property>"
                    + "</class></namespace></model>"));
            // Each value must print back exactly as written, which holds only if it was read and
            // printed in UTC.
            assertEquals("2021-03-15", model.getDataModelProperty("n.C.d").getValue().getValueAsString());
            assertEquals("2021-03-15T10:20:30", model.getDataModelProperty("n.C.dt").getValue().getValueAsString());
            assertEquals("10:20:30", model.getDataModelProperty("n.C.t").getValue().getValueAsString());
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unknownNamesGiveNull() throws Exception {
        DataModel model = load(new DataModelURLSource("url", BASE));
        assertNull(model.getDataModelNamespace("hr").getEnumDef("Nope"));
        assertNull(model.getDataModelClass("hr.Nope"));
        assertNull(model.getDataModelProperty("hr.Employee.nope"));
        assertNull(model.getDataModelItem("nope"));
        // An absent metadata entry yields the supplied default, here false.
        assertFalse(model.getDataModelClass("hr.Employee").getMetaDataPropertyBool("isHidden", false));
    }

    @Test
    public void badNamesBadXmlAndRereadsAreRejected() throws Exception {
        DataModel model = load(new DataModelURLSource("url", BASE));
        try {
            // Property names may not contain a dot; asking for one throws instead of returning
            // null.
            model.getDataModelClass("hr.Employee").getDataModelProperty("a.b");
            fail("dotted property name");
        } catch (DataModelInvalidNameException expected) {
        }
        try {
            // The path names a property, so asking for it as a class throws a mismatch error
            // instead of giving null.
            model.getDataModelClass("hr.Employee.name");
            fail("a property asked for as a class");
        } catch (DataModelMismatchException expected) {
        }
        try {
            // An element the schema does not know fails the parse with a JAXBException.
            load(new DataModelStringSource("bad", "<model xmlns='http://www.ca.com/xml/commons/datamodel'><bogus/></model>"));
            fail("element outside the schema");
        } catch (JAXBException expected) {
        }
        DataModelSource once = new DataModelStringSource("once", baseText());
        try {
            // Merging one source twice, with no change between the reads, is refused with
            // IllegalStateException.
            load(once, once);
            fail("second read of an unchanged source");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void metadataOfAnotherTypeGivesTheDefault() throws Exception {
        DataModel model = load(new DataModelURLSource("url", BASE));
        // isNaming holds a boolean, not a string
        assertEquals("none", model.getDataModelProperty("hr.Employee.name").mdString("isNaming", "none"));
    }
}
