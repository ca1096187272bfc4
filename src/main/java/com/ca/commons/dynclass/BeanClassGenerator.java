package com.ca.commons.dynclass;

import com.ca.commons.functional.Fn;
import com.ca.commons.util.CACollections;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * Class to generate dynamic classes for classes following the Java Bean pattern.
 * The generated class has a default constructor and a pair of getter/setter methods per property.
 * If the getter or setter of a property is final in the superclass, no methods are generated for that property.
 *
 */
public abstract class BeanClassGenerator {

    public static final Logger logger = Logger.getLogger(BeanClassGenerator.class.getName());
    /**
     * Shared empty array, used both for no-argument descriptors and for "no declared exceptions".
     */
    private static final Type[] EMPTY_TYPE = new Type[0];
    private final ByteCodeVersion byteCodeVersion;
    /** Defines a type-less class */
    protected final boolean typeLess;

    @NotNull
    private static Fn<Class<?>, String> classesToInternalNames() {
        return new Fn<Class<?>, String>() {
            @NotNull
            public String apply(@NotNull Class<?> from) {
                return Type.getInternalName(from);
            }
        };
    }

    /**
     * Only public methods, inherited ones included, are found; the setter is looked up with the
     * exact property type. A missing method counts as not final. Overriding a final method would
     * make the generated class fail when loaded, so one final accessor suppresses both.
     */
    private static boolean propertyMethodFinal(@NotNull Class<?> cl, @NotNull PropertyInfo info){
        try {
            Method getMethod = cl.getMethod(info.getterMethodName());
            if (Modifier.isFinal(getMethod.getModifiers())) {
                logger.info("Not creating methods for property '" + info.getName() + "' because getter is final in the parent class");
                return true;
            }
        } catch (NoSuchMethodException e) {
            //nothing
        }
        try {
            Method setMethod = cl.getMethod(info.setterMethodName(), info.propertyType());
            if (Modifier.isFinal(setMethod.getModifiers())) {
                logger.info("Not creating methods for property " + info.getName() + " because setter is final in the parent class");
                return true;
            }
        } catch (NoSuchMethodException e){
            //ignore
        }
        return false;
    }


    /**
     * Generate a byte buffer representing a valid class file (JDK 1.5 compatible) of
     * a java bean interface. See <code>BeanInfo</code> for details.
     * This method uses the default byte code version V1_5.
     *
     * @param beanInfo
     *         the class to generate an interface for
     * @return a byte buffer representing a valid class file of an interface
     */
    @NotNull
    public static ByteBuffer generateBeanInterface(@NotNull final BeanInfo beanInfo) {
        return generateBeanInterface(beanInfo, ByteCodeVersion.V1_5);
    }

    /**
     * Generate a byte buffer representing a valid class file of a java bean interface. See <code>BeanInfo</code> for
     * details.
     *
     * @param beanInfo
     *         the class to generate an interface for
     * @param byteCodeVersion
     *         the class byte code version
     * @return a byte buffer representing a valid class file of an interface
     */
    @NotNull
    public static ByteBuffer generateBeanInterface(@NotNull final BeanInfo beanInfo, @NotNull final ByteCodeVersion byteCodeVersion) {
        // COMPUTE_FRAMES lets ASM compute stack map frames and max stack, so the add* hooks never
        // emit them.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);

        List<String> ifaceInternalNames = CACollections.liveTransform(beanInfo.interfaces, classesToInternalNames());

        // Name of interface is the same as the associated class
        Type beanType = Type.getObjectType(beanInfo.internalClassName());            
        // Interface has no superclass
        cw.visit(byteCodeVersion.asmVersion, Opcodes.ACC_PUBLIC + Opcodes.ACC_INTERFACE, beanType.getInternalName(),
                null, Type.getInternalName(Object.class), ifaceInternalNames.toArray(new String[ifaceInternalNames.size()]));
        // Sets the source-file attribute to "BeanClassGenerator", which is the file name stack
        // traces show for generated code.
        cw.visitSource(BeanClassGenerator.class.getSimpleName(), null);

        // Add methods
        for (PropertyInfo propInfo : beanInfo.propInfo) {
            // Getter method
            MethodVisitor getterVisitor = cw.visitMethod(Opcodes.ACC_PUBLIC + Opcodes.ACC_ABSTRACT, propInfo.getterMethodName(),
                    Type.getMethodDescriptor(Type.getType(propInfo.propertyType()), EMPTY_TYPE), null, null);
            // Abstract methods carry no code, so the visitor is closed at once.
            getterVisitor.visitEnd();

            // Set method
            MethodVisitor setterVistor = cw.visitMethod(Opcodes.ACC_PUBLIC + Opcodes.ACC_ABSTRACT, propInfo.setterMethodName(),
                    Type.getMethodDescriptor(Type.getType(void.class), new Type[] { Type.getType(propInfo.propertyType()) }), null, null);
            setterVistor.visitEnd();
        }

        cw.visitEnd();

        // The buffer covers the whole class file, with position 0 and limit equal to its length.
        return ByteBuffer.wrap(cw.toByteArray());
    }

    /**
     * Construct a generator with the specified settings
     *
     * @param typeLess Defines a type-less class
     * @param byteCodeVersion byte code version
     */
    protected BeanClassGenerator(boolean typeLess, @NotNull ByteCodeVersion byteCodeVersion) {
        this.byteCodeVersion = byteCodeVersion;
        this.typeLess = typeLess;
    }

    /**
     * Construct a generator with the specified settings using the default byte code version V1_5
     *
     * @param typeLess Defines a type-less class
     */
    protected BeanClassGenerator(boolean typeLess) {
        this(typeLess, ByteCodeVersion.V1_5);
    }

    /**
     * Construct a generator
     * This method uses the default byte code version V1_5
     */
    protected BeanClassGenerator() {
        // Typed (not typeLess) generation by default.
        this(false);
    }

    @NotNull
    private org.objectweb.asm.commons.Method getterAsmMethod(@NotNull PropertyInfo info) {
        // typeLess getters return Object. generateBeanInterface always uses the property type, so
        // its methods match only a typed class.
        return new org.objectweb.asm.commons.Method(info.getterMethodName(),
            typeLess ? Type.getType(Object.class) : Type.getType(info.propertyType()),
            EMPTY_TYPE);
    }

    @NotNull
    private org.objectweb.asm.commons.Method setterAsmMethod(@NotNull PropertyInfo info) {
        return new org.objectweb.asm.commons.Method(info.setterMethodName(), Type.getType(void.class),
            new Type[] { typeLess ? Type.getType(Object.class) : Type.getType(info.propertyType())} );
    }

    /**
     * Generate a byte buffer representing a valid class file of a java bean class.
     * See <code>BeanInfo</code> for details.
     * Properties whose getter or setter is final in the superclass get no generated methods.
     *
     * @param beanInfo information about the bean class to generate
     * @return a byte buffer representing a valid class file of the bean class
     */
    @NotNull
    public final ByteBuffer generateBeanClass(@NotNull final BeanInfo beanInfo) {
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);

        final Fn<Class<?>, String> classesToInternal = classesToInternalNames();

        List<String> ifaceInternalNames = CACollections.liveTransform(beanInfo.interfaces, classesToInternal);
        
        // Name of bean class is the same as the associated class
        Type beanType = Type.getObjectType(beanInfo.internalClassName());             
        Type superClassAsmType = Type.getType(beanInfo.superClass);
        
        // The generated class is final and cannot be subclassed.
        cw.visit(byteCodeVersion.asmVersion, Opcodes.ACC_PUBLIC + Opcodes.ACC_FINAL, beanType.getInternalName(),
            null, superClassAsmType.getInternalName(), 
            ifaceInternalNames.toArray(new String[ifaceInternalNames.size()]));
        cw.visitSource(BeanClassGenerator.class.getSimpleName(), null);

        addClassAnnotations(beanType, cw);

        addFields(beanType, beanInfo, cw);

        for (PropertyInfo propInfo : beanInfo.propInfo) {
            addPropertyField(beanType, propInfo, cw);
        }

        // Constructor
        org.objectweb.asm.commons.Method ctor = org.objectweb.asm.commons.Method.getMethod("void <init> ()");
        GeneratorAdapter ctorGen = new GeneratorAdapter(Opcodes.ACC_PUBLIC, ctor, null, null, cw);
        ctorGen.loadThis();
        // The superclass must have an accessible no-argument constructor. It runs before
        // addConstructorBody, so subclass initialisation sees a constructed superclass.
        ctorGen.invokeConstructor(superClassAsmType, ctor);
        
        // The hook must end with returnValue; endMethod does not add one.
        addConstructorBody(beanType, beanInfo, ctorGen);

        ctorGen.endMethod();

        // Add methods
        for (PropertyInfo propInfo : beanInfo.propInfo) {
            // Only beanInfo.superClass is checked, not the interfaces. A skipped property gets
            // neither getter nor setter.
            if (propertyMethodFinal(beanInfo.superClass, propInfo)) {
                continue;
            }

            // Getter method
            GeneratorAdapter getterGen = new GeneratorAdapter(Opcodes.ACC_PUBLIC, getterAsmMethod(propInfo), null, EMPTY_TYPE, cw);
            addGetterMethod(beanType, propInfo, getterGen);
            getterGen.endMethod();

            // Setter method
            GeneratorAdapter setterGen = new GeneratorAdapter(Opcodes.ACC_PUBLIC, setterAsmMethod(propInfo), null, EMPTY_TYPE, cw);
            addSetterMethod(beanType, propInfo, setterGen);
            setterGen.endMethod();
        }

        // Called after all accessors have been added, so extra methods can assume they already
        // exist.
        addOtherMethods(beanType, beanInfo, cw);

        cw.visitEnd();

        return ByteBuffer.wrap(cw.toByteArray());
    }

    /**
     * Generate any appropriate class annotations
     *
     * @param beanType base type for the bean class.. may be used for self-reference
     * @param cw class to add annotations to
     */
    protected void addClassAnnotations(@NotNull Type beanType, @NotNull ClassWriter cw) {
        // do nothing
    }

    /**
     * Generate any additional fields required by this class
     *
     * @param beanType base type for the bean class.. may be used for self-reference
     * @param beanInfo description of the class to build
     * @param cw class to add properties to
     */
    protected void addFields(@NotNull Type beanType, @NotNull BeanInfo beanInfo, @NotNull ClassWriter cw) {
        // do nothing
    }

    /**
     * Generate any additional code required in the constructor
     *
     * @param beanType base type for the bean class.. may be used for self-reference
     * @param beanInfo description of the class to build
     * @param methodGen represents the constructor method
     */
    protected void addConstructorBody(@NotNull Type beanType, @NotNull BeanInfo beanInfo, @NotNull GeneratorAdapter methodGen) {
        // The base constructor body only returns; overrides must end with a return themselves.
        methodGen.returnValue();
    }


    /**
     * Adds the fields (members) a to generated bean class.
     *
     * @param beanType Base type for the bean class.. may be used for self-reference
     * @param propInfo The property to generate the fields for.
     * @param cw The ClassWriter to actually generate the fields with
     */
    protected void addPropertyField(@NotNull Type beanType, @NotNull PropertyInfo propInfo, @NotNull ClassWriter cw) {
        // do nothing
    }

    /**
     * Adds (Non standard) methods to the bean class
     *
     * @param beanType Base type for the bean class.. may be used for self-reference
     * @param beanInfo Bean Class Description
     * @param cw The ClassWriter to actually generate the fields with
     */
    protected void addOtherMethods(@NotNull Type beanType, @NotNull BeanInfo beanInfo, @NotNull ClassWriter cw) {
        // do nothing
    }

    /**
     * Add the getter and logic to a bean
     *
     * @param beanType base type for the bean class.. may be used for self-reference
     * @param propInfo property reference
     * @param methodGen method to add getter to
     */
    protected abstract void addGetterMethod(@NotNull Type beanType, @NotNull PropertyInfo propInfo, @NotNull GeneratorAdapter methodGen);

    /**
     * Add the setter and logic to a bean
     *
     * @param beanType base type for the bean class.. may be used for self-reference
     * @param propInfo property reference
     * @param methodGen method to add setter to
     */
    protected abstract void addSetterMethod(@NotNull Type beanType, @NotNull PropertyInfo propInfo, @NotNull GeneratorAdapter methodGen);
}
