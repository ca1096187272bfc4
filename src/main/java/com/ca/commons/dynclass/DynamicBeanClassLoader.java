package com.ca.commons.dynclass;

import java.nio.ByteBuffer;
import java.security.ProtectionDomain;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ClassLoader specifically designed to generate bean classes.  The bean
 * classes do not come from compiled Java source but rather are generated on the
 * fly as byte code.
 */
public class DynamicBeanClassLoader extends DynamicClassLoader {

    /**
     * A null parent is passed straight to ClassLoader.
     */
    public DynamicBeanClassLoader(@Nullable ClassLoader parent) {
        super(parent);
    }

    /**
     * numClassesGuess only sizes the internal map. It does not limit how many classes can be
     * registered.
     */
    public DynamicBeanClassLoader(@Nullable ClassLoader parent, int numClassesGuess) {
        super(parent, numClassesGuess);
    }

    public DynamicBeanClassLoader(@Nullable ClassLoader parent, int numClassesGuess,
            @Nullable ProtectionDomain protectionDomain) {
        super(parent, numClassesGuess, protectionDomain);
    }

    /**
     * Creates a new bean using the given BeanClassGenerator and BeanInfo and registers
     * the resulting class bytes under the bean's class name.
     *
     * @param generator the generator that will create the new bean class
     * @param beanInfo the bean's description
     */
    public final void registerBean(@NotNull BeanClassGenerator generator, @NotNull BeanInfo beanInfo) {
        // The bytes are generated even when the name is already registered. In that case
        // registerClass keeps the earlier bytes and drops these.
        final ByteBuffer data = generator.generateBeanClass(beanInfo);
        registerClass(beanInfo.className, data);
    }

    /**
     * Generates a bean interface for the provided BeanInfo and registers it under the
     * bean's class name.
     *
     * @param beanInfo the methods for which to generate the bean interface
     * @param byteCodeVersion the bytecode version of the generated interface
     */
    public final void registerBeanInterface(@NotNull BeanInfo beanInfo, @NotNull ByteCodeVersion byteCodeVersion) {
        final ByteBuffer data = BeanClassGenerator.generateBeanInterface( beanInfo, byteCodeVersion );
        // Bean classes and bean interfaces share one name space here. An interface registered
        // under a BeanInfo's className blocks a bean class with the same name, and the reverse.
        registerClass(beanInfo.className, data);
    }

    /**
     * Generates a bean interface for the provided BeanInfo using {@link ByteCodeVersion#V1_5}.
     *
     * @param beanInfo the methods for which to generate the bean interface
     */
    public final void registerBeanInterface(@NotNull BeanInfo beanInfo) {
        // Defaults to V1_5 bytecode.
        registerBeanInterface( beanInfo, ByteCodeVersion.V1_5 );
    }

}
