/*
 * Round-trips JNDI attributes and modification items through OpAttributesHelper's XML marshalling.
 * It checks the mapping between DirContext modification codes and OpMultiValuedModifyMode. It also
 * checks that malformed or foreign XML is refused and that an external entity's file contents do
 * not appear in a value.
 */
package com.ca.commons.opattributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ca.commons.opattributes.xmlbind.OpAttributeType;
import com.ca.commons.opattributes.xmlbind.OpAttributes;
import com.ca.commons.opattributes.xmlbind.OpMultiValuedModifyMode;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.xml.bind.JAXBException;

public class OpAttributesHelperTest {

    @Test
    public void attributesAndModificationsRoundTrip() throws Exception {
        // The true flag makes attribute names case-insensitive.
        BasicAttributes attrs = new BasicAttributes(true);
        attrs.put("cn", "Ann");
        BasicAttribute mail = new BasicAttribute("mail");
        mail.add("a@x");
        mail.add("b@x");
        attrs.put(mail);
        // The attributes may come back in any order, so each is checked by name: a single value
        // goes to value with no list, and several values go to a list in REPLACE mode.
        List<OpAttributeType> read = OpAttributesHelper.unmarshall(OpAttributesHelper.marshal(attrs)).getOpAttribute();
        assertEquals(2, read.size());
        for (OpAttributeType attr : read) {
            if ("cn".equals(attr.getName())) {
                assertEquals("Ann", attr.getValue());
                assertNull(attr.getMultiValuedList());
            } else {
                assertEquals(OpMultiValuedModifyMode.REPLACE, attr.getMultiValuedList().getMode());
                assertEquals(Arrays.asList("a@x", "b@x"), attr.getMultiValuedList().getValue());
            }
        }

        // Each modification keeps its position, so get(0) is the ADD and get(1) the REMOVE.
        ModificationItem[] mods = {
                new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("member", "cn=x")),
                new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("mail", "a@x"))};
        OpAttributes modsRead = OpAttributesHelper.unmarshall(OpAttributesHelper.marshal(mods));
        OpMultiValuedModifyMode add = modsRead.getOpAttribute().get(0).getMultiValuedList().getMode();
        OpMultiValuedModifyMode remove = modsRead.getOpAttribute().get(1).getMultiValuedList().getMode();
        assertEquals(DirContext.ADD_ATTRIBUTE, OpAttributesHelper.getDirContextOp(add));
        assertEquals(DirContext.REMOVE_ATTRIBUTE, OpAttributesHelper.getDirContextOp(remove));
        assertEquals(Arrays.asList("cn=x"), modsRead.getOpAttribute().get(0).getMultiValuedList().getValue());
    }

    @Test
    public void modeMapping() {
        // Both 0 and REPLACE_ATTRIBUTE map to REPLACE, an unknown code such as 99 gives null, and
        // a null mode maps back to REPLACE_ATTRIBUTE.
        assertEquals(OpMultiValuedModifyMode.REPLACE, OpAttributesHelper.getMultiValuedModifyMode(0));
        assertEquals(OpMultiValuedModifyMode.REPLACE,
                OpAttributesHelper.getMultiValuedModifyMode(DirContext.REPLACE_ATTRIBUTE));
        assertNull(OpAttributesHelper.getMultiValuedModifyMode(99));
        assertEquals(DirContext.REPLACE_ATTRIBUTE, OpAttributesHelper.getDirContextOp(null));
    }

    @Test
    public void unmarshallErrorsAndExternalEntities() throws Exception {
        // A temp file with known content is named by a SYSTEM entity in the DOCTYPE below.
        File secret = File.createTempFile("opattrs", ".txt");
        secret.deleteOnExit();
        FileOutputStream out = new FileOutputStream(secret);
        out.write("SECRET".getBytes("UTF-8"));
        out.close();
        String xml = "<?xml version='1.0'?><!DOCTYPE opAttributes [<!ENTITY s SYSTEM '" + secret.toURI() + "'>]>"
                + "<opAttributes xmlns='http://www.ca.com/xml/commons/opattributes'>"
                + "<opAttribute><name>cn</name><value>&s;</value></opAttribute></opAttributes>";
        // The entity reference yields an empty value, so the file's content never reaches the
        // result.
        assertEquals("", OpAttributesHelper.unmarshall(xml).getOpAttribute().get(0).getValue());
        try {
            // An unclosed root tag must fail as a JAXBException.
            OpAttributesHelper.unmarshall("<opAttributes");
            fail();
        } catch (JAXBException expected) {
        }
        try {
            // A well-formed root element in another namespace must fail too.
            OpAttributesHelper.unmarshall("<foo xmlns='urn:x'/>");
            fail();
        } catch (JAXBException expected) {
        }
    }
}
