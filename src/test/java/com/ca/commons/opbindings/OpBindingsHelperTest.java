/*
 * Reads an opbindings XML document with OpBindingsHelper, writes it back and reads it again. It
 * checks script text, source line numbers, CDATA output, and the split into method-style and
 * script-style bindings. It also checks that documents missing a timing, naming an unknown
 * operation or using another namespace are refused. The last test builds a data model from an
 * inline fragment and checks which operations are offered for each class, for the directory class,
 * for unknown classes and for a null list.
 */
package com.ca.commons.opbindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelBuilderFactory;
import com.ca.commons.datamodel.DataModelStringSource;
import com.ca.commons.opbindings.xmlbind.OpBindingType;
import com.ca.commons.opbindings.xmlbind.Opbindings;
import com.ca.commons.opbindings.xmlbind.Operation;
import com.ca.commons.opbindings.xmlbind.ScriptType;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.bind.JAXBException;

/** Needs the jcsroot system property set to the checkout (the pom's surefire configuration does). */
public class OpBindingsHelperTest {

    private static final String NS = "http://www.ca.com/xml/commons/opbindings";

    /**
     * The comment holds "<script>" across two lines, the library script puts '<' inside CDATA, and
     * the three bindings are a PRE script payload, a POST method payload on MODIFY-RN, and an OP
     * script function that refers to the library "lib".
     */
    private static final String BINDINGS =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<opbindings xmlns=\"" + NS + "\">\n"
            + "  <!-- a <script> in a comment\n"
            + "       over two lines -->\n"
            + "  <script name=\"lib\" scriptLanguage=\"js\">\n"
            + "    <script><![CDATA[\n"
            + "function f(a, b) { return a < b; }\n"
            + "]]></script>\n"
            + "  </script>\n"
            + "  <opbinding timing=\"PRE\" order=\"1\">\n"
            + "    <guard operation=\"ADD\" ldap=\"true\"><objectClass>user</objectClass></guard>\n"
            + "    <scriptPayload scriptLanguage=\"js\"><script>log(\"add\")</script></scriptPayload>\n"
            + "  </opbinding>\n"
            + "  <opbinding timing=\"POST\">\n"
            + "    <guard operation=\"MODIFY-RN\"/>\n"
            + "    <methodPayload method=\"renamed\"><parameter name=\"p\" input=\"true\"><attribute>cn</attribute></parameter></methodPayload>\n"
            + "  </opbinding>\n"
            + "  <opbinding timing=\"OP\">\n"
            + "    <guard operation=\"activate\"/>\n"
            + "    <scriptFunctionPayload parentScriptName=\"lib\" function=\"f\"/>\n"
            + "  </opbinding>\n"
            + "</opbindings>\n";

    @Test
    public void readWriteAndReadBack() throws Exception {
        Opbindings read = OpBindingsHelper.unmarshal(BINDINGS);
        ScriptType lib = read.getScript().get(0);
        assertEquals("function f(a, b) { return a < b; }\n", lib.getScript());
        assertEquals(7, lib.getSourceLineNumber());
        ScriptType payload = read.getOpbinding().get(0).getScriptPayload();
        assertEquals(12, payload.getSourceLineNumber());
        // The attribute value "MODIFY-RN" maps to the constant MODIFY_RN.
        assertEquals(Operation.MODIFY_RN, read.getOpbinding().get(1).getGuard().getOperation());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OpBindingsHelper.marshal(read, out, true);
        String written = out.toString("UTF-8");
        assertTrue(written, written.contains("xmlns=\"" + NS + "\""));
        // Written script text goes back into CDATA, so '<' stays unescaped, and each source line
        // number is written as an attribute.
        assertTrue(written, written.contains("<![CDATA[function f(a, b) { return a < b; }"));
        assertTrue(written, written.contains("<script><![CDATA[log(\"add\")]]></script>"));
        assertTrue(written, written.contains("sourceLineNumber=\"12\""));

        Opbindings again = OpBindingsHelper.unmarshal(written);
        assertEquals(lib.getScript(), again.getScript().get(0).getScript());
        assertEquals("log(\"add\")", again.getOpbinding().get(0).getScriptPayload().getScript());
        assertEquals("renamed", again.getOpbinding().get(1).getMethodPayload().getMethod());
        assertEquals("f", again.getOpbinding().get(2).getScriptFunctionPayload().getFunction());

        // The result is indexed by METHOD_STYLE and SCRIPT_STYLE: the method binding goes to one
        // half, and the two script bindings go with the library script to the other.
        Opbindings[] split = OpBindingsHelper.splitObBindings(again);
        assertEquals(1, split[OpBindingsHelper.METHOD_STYLE].getOpbinding().size());
        assertEquals(2, split[OpBindingsHelper.SCRIPT_STYLE].getOpbinding().size());
        assertEquals(1, split[OpBindingsHelper.SCRIPT_STYLE].getScript().size());
        Opbindings methodsOnly = new Opbindings();
        methodsOnly.getOpbinding().add(again.getOpbinding().get(1));
        // With no script-style bindings, the script slot is null rather than an empty document.
        assertNull(OpBindingsHelper.splitObBindings(methodsOnly)[OpBindingsHelper.SCRIPT_STYLE]);
    }

    @Test
    public void invalidBindingsAreRefused() throws Exception {
        // Removing the timing from the POST binding must make unmarshalling fail.
        String noTiming = BINDINGS.replace("<opbinding timing=\"POST\">", "<opbinding>");
        try {
            OpBindingsHelper.unmarshal(noTiming);
            fail();
        } catch (JAXBException expected) {
        }
        try {
            OpBindingsHelper.unmarshal(BINDINGS.replace("operation=\"ADD\"", "operation=\"FLY\""));
            fail();
        } catch (JAXBException expected) {
        }
        try {
            OpBindingsHelper.unmarshal(BINDINGS.replace(NS, "urn:other"));
            fail();
        } catch (JAXBException expected) {
        }
    }

    /**
     * Account sets isDeletable and isMoveable to false; Group sets isReadOnly, and its member
     * property carries DNLdapObjectClass and assocTable metadata.
     */
    private static final String MODEL =
            "<model xmlns=\"http://www.ca.com/xml/commons/datamodel\"><namespace name=\"ns\">"
            + "<class name=\"Account\">"
            + "<metadata name=\"isDeletable\"><value><boolValue>false</boolValue></value></metadata>"
            + "<metadata name=\"isMoveable\"><value><boolValue>false</boolValue></value></metadata>"
            + "<property name=\"cn\"><value><strValue/></value></property></class>"
            + "<class name=\"Group\">"
            + "<metadata name=\"isReadOnly\"><value><boolValue>true</boolValue></value></metadata>"
            + "<property name=\"member\"><value><strValue/></value>"
            + "<metadata name=\"DNLdapObjectClass\"><value><strValue>eTAccount</strValue></value></metadata>"
            + "<metadata name=\"assocTable\"><value><strValue>grp_members</strValue></value></metadata>"
            + "</property></class></namespace></model>";

    @Test
    public void operationsForModelClasses() throws Exception {
        DataModelBuilder builder = DataModelBuilderFactory.getBuilder();
        builder.mergeFragment(new DataModelStringSource("model", MODEL));
        DataModel model = builder.getDataModel();

        // Account's method operations lack DELETE and MOVE, the two things its metadata turns off.
        assertEquals(Arrays.asList(Operation.ADD, Operation.MODIFY, Operation.MODIFY_RN),
                OpBindingsHelper.getMethodOperations(model, "ns.Account"));
        assertEquals(Arrays.asList(Operation.ADD, Operation.MODIFY, Operation.MODIFY_RN, Operation.SEARCH,
                Operation.LOOKUP, Operation.ACTIVATE, Operation.DEACTIVATE, Operation.PROCESS_POST_QUERY_ATTRIBUTES,
                Operation.PROCESS_POST_QUERY_SEARCH_RESULT), OpBindingsHelper.getScriptOperations(model, "ns.Account"));
        // Group's list has no MODIFY but does have DELETE and MOVE, and it adds the association
        // operations alongside its member property's assocTable metadata.
        assertEquals(Arrays.asList(Operation.ADD, Operation.DELETE, Operation.MODIFY_RN, Operation.MOVE,
                Operation.SEARCH, Operation.LOOKUP, Operation.MODIFY_RN_ASSOCS, Operation.MOVE_ASSOCS,
                Operation.DELETE_ASSOCS, Operation.ADD_ATTR_ASSOCS, Operation.REMOVE_ATTR_ASSOCS,
                Operation.LOOKUP_ASSOCS, Operation.SEARCH_ASSOCS, Operation.MODIFY_UPDATE_ATTRS_ASSOCS,
                Operation.ASSOC_UPDATE_REFERENCES_TO, Operation.ASSOC_SEARCH_FOR_REFERENCES_TO, Operation.ACTIVATE,
                Operation.DEACTIVATE, Operation.PROCESS_POST_QUERY_ATTRIBUTES,
                Operation.PROCESS_POST_QUERY_SEARCH_RESULT), OpBindingsHelper.getScriptOperations(model, "ns.Group"));
        // With the flag true, the two classes share only ADD and MODIFY_RN: Account's method list
        // without MODIFY, which Group's list above also lacks.
        assertEquals(Arrays.asList(Operation.ADD, Operation.MODIFY_RN),
                OpBindingsHelper.getCommonOperations(model, new Object[]{"ns.Account", "ns.Group"}, true));
        assertEquals(Arrays.asList(Operation.ACTIVATE, Operation.DEACTIVATE),
                OpBindingsHelper.getScriptOperations(model, OpBindingsHelper.DIRECTORY_CLASS));
        // An unknown class name and a null class array both give an empty list rather than
        // failing.
        assertEquals(Collections.emptyList(), OpBindingsHelper.getScriptOperations(model, "ns.Nothing"));
        assertEquals(Collections.emptyList(), OpBindingsHelper.getCommonOperations(model, null, true));
    }
}
