/*
 * Tests ConcurrentBuilder, which merges sources into a model, returns the names of the namespaces
 * each merge or refresh touched, and rereads sources whose modification time has moved. A failed
 * merge must leave the published model in place, and a failed refresh must be retried by the next
 * one. ChangingSource lets a test edit a source's text and time between calls.
 */
package com.ca.commons.datamodel.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelStringSource;
import com.ca.commons.datamodel.DataModelURLSource;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.ReaderSource;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.xml.bind.JAXBException;

import org.junit.Test;

public class ConcurrentBuilderTest {

    private static final URL BASE = ConcurrentBuilderTest.class.getResource("/com/ca/commons/datamodel/base.xml");
    private static final URL MERGE = ConcurrentBuilderTest.class.getResource("/com/ca/commons/datamodel/merge.xml");

    /** A source whose text can change, reporting the time of its last change. */
    private static final class ChangingSource extends ReaderSource {
        private String content;
        /**
         * Starts at 1 so that any later change, stamped with the current clock, looks newer.
         */
        private long modified = 1L;

        ChangingSource(String content) {
            super("changing");
            this.content = content;
        }

        void change(String newContent) {
            content = newContent;
            // Two changes within the same millisecond get the same stamp, which can happen between
            // the two changes in the failed-refresh test.
            modified = System.currentTimeMillis();
        }

        protected Reader reader() {
            // Returns a new reader on each call, since every read consumes the reader it gets.
            return new StringReader(content);
        }

        protected long lastModified() {
            return modified;
        }
    }

    private static String model(int value) {
        return "<model xmlns='http://www.ca.com/xml/commons/datamodel'><namespace name='ns'><class name='C'>"
                + "<property name='p'><value><intValue>" + value + "</intValue></value></property></class></namespace></model>";
    }

    @Test
    public void mergesFragmentsAndAnswersQueries() throws Exception {
        ConcurrentBuilder builder = new ConcurrentBuilder();
        // The returned set holds the names of the namespaces that the two sources contributed.
        assertEquals(new HashSet<String>(Arrays.asList("hr", "it")),
                builder.mergeFragments(new DataModelURLSource("base", BASE), new DataModelURLSource("merge", MERGE)));
        DataModel model = builder.getDataModel();

        assertEquals(9007199254740993L, model.getDataModelProperty("it.Laptop.serial").getValue().getLong());
        assertEquals("HR team", model.getMetadataProperty("hr._metadata.owner").getValue().getStr());
        // Class and property metadata use the owner's dotted path before _metadata.
        assertEquals("Employee", model.getMetadataProperty("hr.Employee._metadata.displayName").getValue().getStr());
        assertEquals(Boolean.TRUE, model.getMetadataProperty("hr.Employee.name._metadata.isNaming").getValue().getValue());
        assertTrue(model.getDataModelItem("hr.Employee.level") instanceof DataModelProperty);
        // An unknown class in the path yields null, not an exception.
        assertNull(model.getDataModelItem("hr.Nope.level"));
        assertNull(model.getDataModelProperty("hr.Employee.nope"));

        // the subclass sees its base's properties and metadata
        DataModelClass manager = model.getDataModelClass("hr.Manager");
        assertNotNull(manager.getDataModelProperty("level"));
        assertEquals("Employee", manager.mdString("displayName", null));
        assertTrue(DataModelUtil.hasConnectorMapping(manager));
        // Laptop carries no connectorMapTo entry, so the lookup gives the null default.
        assertNull(model.getDataModelClass("it.Laptop").getMetaDataPropertyStr("connectorMapTo", null));

        // Removing a namespace publishes a model without it, which a new getDataModel call
        // returns.
        builder.removeNamespaceType("it");
        assertNull(builder.getDataModel().getDataModelNamespace("it"));
    }

    @Test
    public void refreshRereadsOnlyChangedSources() throws Exception {
        ConcurrentBuilder builder = new ConcurrentBuilder();
        ChangingSource source = new ChangingSource(model(1));
        builder.mergeFragment(source);
        // No source has changed since the merge, so nothing is reread and the returned set is
        // empty.
        assertEquals(Collections.emptySet(), builder.refresh());
        source.change(model(2));
        assertEquals(Collections.singleton("ns"), builder.refresh());
        assertEquals(2, builder.getDataModel().getDataModelProperty("ns.C.p").getValue().getInt());
    }

    @Test
    public void aFailedMergeLeavesTheLiveModelAsItWas() throws Exception {
        ConcurrentBuilder builder = new ConcurrentBuilder();
        builder.mergeFragment(new DataModelStringSource("one", model(1)));
        DataModel before = builder.getDataModel();
        try {
            // <model/> has no datamodel namespace declaration, so it fails the schema. The valid
            // source before it in the same call must not be applied either.
            builder.mergeFragments(new DataModelStringSource("two", model(2)), new DataModelStringSource("bad", "<model/>"));
            fail("a source outside the schema");
        } catch (JAXBException expected) {
        }
        // Reference identity shows that no new model was published.
        assertTrue(before == builder.getDataModel());
        assertEquals(1, builder.getDataModel().getDataModelProperty("ns.C.p").getValue().getInt());
    }

    @Test
    public void aFailedRefreshIsTriedAgainByTheNextRefresh() throws Exception {
        ConcurrentBuilder builder = new ConcurrentBuilder();
        ChangingSource source = new ChangingSource(model(1));
        builder.mergeFragment(source);
        source.change("<model/>");
        try {
            builder.refresh();
            fail("a source outside the schema");
        } catch (JAXBException expected) {
        }
        // This change may share a timestamp with the failed one. The retry therefore depends on
        // the failed refresh leaving the source still counted as changed.
        source.change(model(2));
        assertEquals(Collections.singleton("ns"), builder.refresh());
        assertEquals(2, builder.getDataModel().getDataModelProperty("ns.C.p").getValue().getInt());
    }
}
