/*
 * Generates bean classes by handing each property's field, getter and setter emission to that
 * property's own BeanMethodGenerator. Per-property behaviour is therefore chosen when each
 * PropertyInfo is built, not in this class.
 */
package com.ca.commons.dynclass;

import org.jetbrains.annotations.NotNull;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * A bean class generator that delegates the generation of property members and
 * getter/setter methods to each property's method generator.
 */
public class StandardBeanClassGenerator extends BeanClassGenerator {

    /**
     * Takes all of its settings from BeanClassGenerator's no-argument constructor.
     */
    public StandardBeanClassGenerator() {
    }

    /**
     * Fixes the superclass's boolean argument to false and forwards the chosen bytecode version.
     */
    public StandardBeanClassGenerator( @NotNull ByteCodeVersion byteCodeVersion ) {
        super( false, byteCodeVersion );
    }

    /**
     * The property's generator decides which members it writes into cw for this property.
     */
    @Override
    protected void addPropertyField(@NotNull final Type beanType, @NotNull final PropertyInfo propInfo, @NotNull final ClassWriter cw) {
        propInfo.methodGenerator().addPropertyMembers( beanType, propInfo, cw );
    }

    @Override
    protected void addGetterMethod(@NotNull final Type beanType, @NotNull final PropertyInfo propInfo,
            @NotNull final GeneratorAdapter methodGen) {
        propInfo.methodGenerator().addGetterMethod( beanType, propInfo, methodGen );
    }

    @Override
    protected void addSetterMethod(@NotNull final Type beanType, @NotNull final PropertyInfo propInfo,
            @NotNull final GeneratorAdapter methodGen) {
        propInfo.methodGenerator().addSetterMethod( beanType, propInfo, methodGen );
    }
}
