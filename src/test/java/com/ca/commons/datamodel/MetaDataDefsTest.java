/*
 * Checks the MetaDataUsage annotations on the public fields of MetaDataDefs, and how Java classes
 * map to data model class names. A name comes from a MapToDataModel annotation, from an explicit
 * registration that a subclass also picks up, or otherwise from the binary class name.
 */
package com.ca.commons.datamodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.commons.datamodel.annotations.MapToDataModel;
import com.ca.commons.datamodel.annotations.MetaDataUsage;
import com.ca.commons.datamodel.cfg.MetaDataTarget;
import com.ca.commons.datamodel.cfg.SoftwareModule;

import java.lang.reflect.Field;

import org.junit.Test;

public class MetaDataDefsTest {

    @MapToDataModel("Widget")
    static class Annotated {
    }

    static class Plain {
    }

    static class Registered {
    }

    static class RegisteredChild extends Registered {
    }

    @Test
    public void metadataNamesCarryTheirUsage() throws Exception {
        MetaDataUsage usage = MetaDataDefs.class.getField("MD_ENCRYPT_ALG").getAnnotation(MetaDataUsage.class);
        assertArrayEquals(new DataModelType[] {DataModelType.ENUM}, usage.dataType());
        assertArrayEquals(new MetaDataTarget[] {MetaDataTarget.PROPERTY}, usage.target());
        assertArrayEquals(new SoftwareModule[] {SoftwareModule.JCS}, usage.interestedModules());
        assertEquals(MetaDataDefs.EncryptAlgorithms.class.getSimpleName(), usage.enumName());
        // toString gives the algorithm's hyphenated text form, not the constant's name.
        assertEquals("SHA-1-B64", MetaDataDefs.EncryptAlgorithms.SHA_1_B64.toString());
        assertEquals("encryptAlgorithm", DataModelUtil.MD_ENCRYPT_ALG);
        // every enum an annotation names by string is one of MetaDataDefs' nested enums
        for (Field field : MetaDataDefs.class.getFields()) {
            MetaDataUsage u = field.getAnnotation(MetaDataUsage.class);
            if (u != null && u.enumName().length() > 0) {
                // Nested classes have binary names joined by '$', so the enum is loaded as
                // MetaDataDefs$ plus the annotation's name. If no such class exists, Class.forName
                // throws ClassNotFoundException.
                Class<?> named = Class.forName(MetaDataDefs.class.getName() + '$' + u.enumName());
                assertTrue(field.getName(), named.isEnum());
            }
        }
    }

    @Test
    public void javaClassesMapToDataModelNames() {
        String pkg = MetaDataDefsTest.class.getPackage().getName();
        assertEquals(pkg + ".Widget", DataModelUtil.javaClassToDataModel(Annotated.class));
        // With no annotation or registration, the name is the package plus the binary class name,
        // with $ before the nested class.
        assertEquals(pkg + ".MetaDataDefsTest$Plain", DataModelUtil.javaClassToDataModel(Plain.class));
        DataModelUtil.mapJavaClassToDataModel(Registered.class, "hr.Registered");
        // RegisteredChild was never registered itself, yet it takes its parent's mapping.
        assertEquals("hr.Registered", DataModelUtil.javaClassToDataModel(RegisteredChild.class));
        assertEquals("hr.Registered", DataModelUtil.javaClassToDataModel(Registered.class));
    }
}
