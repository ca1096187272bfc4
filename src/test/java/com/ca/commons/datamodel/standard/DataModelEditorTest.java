/*
 * Tests the editor that DataModelBuilderFactory supplies. Values and metadata set on its model are
 * written back by save to the writable source paired with each fragment, while save with a target
 * writes the whole model there. newValue and newEnumValue build values from a type descriptor and
 * a literal, and reject unknown types, bad literals and defaults outside the enum.
 */
package com.ca.commons.datamodel.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelBuilderFactory;
import com.ca.commons.datamodel.DataModelEditor;
import com.ca.commons.datamodel.DataModelFileSource;
import com.ca.commons.datamodel.DataModelStringSource;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelURLSource;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.DataModelWritableStringSource;

import java.io.File;
import java.text.ParseException;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;

public class DataModelEditorTest {

    private static final String DM = "/com/ca/commons/datamodel/";

    @Test
    public void editedValueAndMetadataSurviveSaveAndReload() throws Exception {
        DataModelEditor editor = DataModelBuilderFactory.getEditor();
        // Starts empty; save fills it with the edited base fragment.
        DataModelWritableStringSource saved = new DataModelWritableStringSource("saved", "");
        // Holds text that is not a model, so any write to it by save would show.
        DataModelWritableStringSource untouched = new DataModelWritableStringSource("untouched", "original text");
        editor.mergeEditableFragment(new DataModelURLSource("base", getClass().getResource(DM + "base.xml")), saved);
        editor.mergeEditableFragment(new DataModelURLSource("merge", getClass().getResource(DM + "merge.xml")), untouched);
        DataModel model = editor.getDataModel();
        model.getDataModelProperty("hr.Employee.name").setValue(editor.newValue("STR", "Ann"));
        model.getMetadataProperty("hr.Employee._metadata.displayName").setValue(editor.newValue("STR", "Staff"));
        editor.save();

        // a fragment with no change is left as it was
        assertEquals("original text", untouched.getContent());
        DataModelBuilder reloaded = DataModelBuilderFactory.getBuilder();
        // Reloading the saved text in a separate builder shows that the edits reached the written
        // XML, not just the live model.
        reloaded.mergeFragment(new DataModelStringSource("reload", saved.getContent()));
        DataModel again = reloaded.getDataModel();
        assertEquals("Ann", again.getDataModelProperty("hr.Employee.name").getValue().getStr());
        assertEquals("Staff", again.getDataModelClass("hr.Employee").mdString("displayName", null));

        // saving to a file closes the file when the write ends
        File file = File.createTempFile("saved", ".xml");
        file.deleteOnExit();
        editor.save(new DataModelFileSource("file", file));
        // Each entry in /proc/self/fd is a link to a file this process has open. Resolving each
        // link with getCanonicalPath and finding no match shows the file was closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void newValuesFromTypeDescriptors() throws Exception {
        DataModelEditor editor = DataModelBuilderFactory.getEditor();
        // The literal is beyond the int range and must arrive unchanged in the LONG value.
        assertEquals(new DataModelValue(DataModelType.LONG, 9007199254740993L, true), editor.newValue("LONG", "9007199254740993"));
        // A descriptor of the form FLEXI_STR:type gives a flexi string carrying that type.
        DataModelValue flexi = editor.newValue("FLEXI_STR:DN", "cn=ann");
        assertEquals("DN", flexi.getFlexiStr().getType());
        assertEquals("ENUM:Color", editor.newEnumValue("Color", new String[] {"RED", "GREEN"}, "GREEN").getTypeString());
        // The default's ordinal is its index in the given names, counting from 0, so GREEN is 1.
        assertEquals(1, editor.newEnumValue("Color", new String[] {"RED", "GREEN"}, "GREEN").getEnum().getOrdinal());
        // An empty literal for INT yields 0 instead of a parse error.
        assertEquals(0, editor.newValue("INT", "").getInt());
        // The check uses Duration.equals, so P1DT2H must parse to the same fields that
        // DatatypeFactory produces.
        assertEquals(DatatypeFactory.newInstance().newDuration("P1DT2H"), editor.newValue("DURATION", "P1DT2H").getDuration());
    }

    @Test
    public void newValueRejectsUnknownTypesAndBadLiterals() throws Exception {
        DataModelEditor editor = DataModelBuilderFactory.getEditor();
        try {
            editor.newValue("NOPE", "1");
            fail("unknown type");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // An unparseable date literal throws ParseException, whereas an unknown type name
            // throws IllegalArgumentException.
            editor.newValue("DATE", "yesterday");
            fail("bad date literal");
        } catch (ParseException expected) {
        }
        try {
            editor.newEnumValue("Color", new String[] {"RED"}, "BLUE");
            fail("default outside the enum");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void savingTwiceToOneStringSourceKeepsOnlyTheLatest() throws Exception {
        DataModelEditor editor = DataModelBuilderFactory.getEditor();
        editor.mergeFragment(new DataModelURLSource("base", getClass().getResource(DM + "base.xml")));
        DataModelWritableStringSource target = new DataModelWritableStringSource("target", "");
        editor.save(target);
        String first = target.getContent();
        // A second save replaces the target's text instead of appending to it.
        editor.save(target);
        assertEquals(first, target.getContent());
    }

    @Test
    public void valueSetFromARawObjectIsSaved() throws Exception {
        DataModelEditor editor = DataModelBuilderFactory.getEditor();
        DataModelWritableStringSource saved = new DataModelWritableStringSource("saved", "");
        editor.mergeEditableFragment(new DataModelURLSource("base", getClass().getResource(DM + "base.xml")), saved);
        // The Object cast selects the setValue overload that takes a raw object, not the one that
        // takes a DataModelValue.
        editor.getDataModel().getDataModelProperty("hr.Employee.name").setValue((Object) "Ann");
        editor.save();

        DataModelBuilder reloaded = DataModelBuilderFactory.getBuilder();
        reloaded.mergeFragment(new DataModelStringSource("reload", saved.getContent()));
        assertEquals("Ann", reloaded.getDataModel().getDataModelProperty("hr.Employee.name").getValue().getStr());
    }
}
