/*
 * Emits bytecode for field-backed bean properties: a private field named after each property, a
 * getter that reads it, and a setter that stores its single argument. Subclasses can override
 * these hooks, and standard is a shared default instance.
 */
package com.ca.commons.dynclass;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * A bean generator that produces a Java like bean with getters and setters for private fields.
 */
public class BeanMethodGenerator {
    public static final BeanMethodGenerator standard = new BeanMethodGenerator();

    protected BeanMethodGenerator() {}

    /**
     * The getter and setter look the field up by this same name and descriptor, so all three must
     * agree.
     */
    protected void addPropertyMembers(Type beanType, PropertyInfo propInfo, ClassWriter cw) {
        // The member
        FieldVisitor field = cw.visitField(Opcodes.ACC_PRIVATE, propInfo.getName(), Type.getDescriptor(propInfo.propertyType()), null, null);
        field.visitEnd();
    }

    protected void addGetterMethod(Type beanType, PropertyInfo propInfo, GeneratorAdapter methodGen) {
        methodGen.loadThis();
        methodGen.getField(beanType, propInfo.getName(), Type.getType(propInfo.propertyType()));
        methodGen.returnValue();
    }

    protected void addSetterMethod(Type beanType, PropertyInfo propInfo, GeneratorAdapter methodGen) {
        methodGen.loadThis();
        methodGen.loadArg(0);
        methodGen.putField(beanType, propInfo.getName(), Type.getType(propInfo.propertyType()));
        methodGen.returnValue();
    }
}
