package com.ca.commons.dynclass;

import com.ca.commons.beans.wrap.WrapperAccessHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

/**
 * Generate a class whose fields are stored in an access handler
 *
 */
public final class AccessHandlerBeanClassGenerator<T extends PropertyAccessHandler> extends BeanClassGenerator {
    /**
     * Name of the public field in every generated class; getAccessHandler finds it by this string,
     * so generation and lookup must use the same constant.
     */
    private static final String NAME_ACCESSHANDLER = "accessHandler";
    private final Class<T> handlerClass;


    /**
     * Retrieve the access handler instance for a proxy object
     *
     * @param proxy The proxy object in question
     * @param handlerClass The assumed access handler class for the property map
     * @param <T> The access handler type
     * @return The access handler instance
     * @throws IllegalArgumentException if the proxy isn't valid or has the wrong handler class
     */
    @SuppressWarnings("unchecked")
    public static <T extends PropertyAccessHandler> T getAccessHandler (@NotNull Object proxy,
                                                                        @NotNull Class<? extends T> handlerClass) {
        try {
            Class<?> proxyClass = proxy.getClass();
            // getField finds only public fields, which is why addFields declares the field
            // ACC_PUBLIC.
            Field field = proxyClass.getField(NAME_ACCESSHANDLER);
            Object value = field.get(proxy);

            // A field holding null is reported as an invalid proxy rather than returned.
            if (value == null) {
                throw new IllegalArgumentException ("Proxy has a null access handler");
            }
            // After this check the unchecked cast below cannot fail.
            if (!handlerClass.isInstance(value)) {
                throw new IllegalArgumentException ("Proxy handler has class " + value.getClass().getName() + ", " +
                        "but class " + handlerClass.getName() + " was requested");
            }
            return (T) value;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException (proxy + " is not a valid bean proxy", e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException (proxy + " is not a valid bean proxy", e);
        }
    }

    /**
     * Constructs a class generator for a given handler class.
     *
     * @param handlerClass The class that will do property lookup
     * @param typeLess if true, generates a type-less class
     */
    public AccessHandlerBeanClassGenerator(@NotNull Class<T> handlerClass, boolean typeLess) {
        // Defaults to byte code version V1_5.
        this (handlerClass, typeLess, ByteCodeVersion.V1_5);
    }

    /**
     * Constructs a class generator for a given handler class.
     *
     * @param handlerClass The class that will do property lookup
     * @param typeLess if true, generates a type-less class
     * @param byteCodeVersion Byte code version to generate against
     */
    public AccessHandlerBeanClassGenerator (@NotNull Class<T> handlerClass, boolean typeLess, @NotNull ByteCodeVersion byteCodeVersion) {
        super (typeLess, byteCodeVersion);
        this.handlerClass = handlerClass;

        // Check that the handler class is public; otherwise, we won't be able to instantiate it
        if (!Modifier.isPublic(handlerClass.getModifiers())) {
            throw new IllegalArgumentException ("Handler class " + handlerClass.getName() + " is not public");
        }
    }

    /**
     * Retrieve the access handler instance for a proxy object
     *
     * @param proxy The proxy object in question
     * @return The access handler instance
     * @throws IllegalArgumentException if the proxy isn't valid
     */
    @SuppressWarnings("CastToConcreteClass")
    @NotNull
    public T getAccessHandler (@NotNull Object proxy) {
        return getAccessHandler(proxy, handlerClass);
    }

    @Override
    protected void addFields(@NotNull Type beanType, @NotNull BeanInfo beanInfo, @NotNull ClassWriter cw) {
        // Public so getAccessHandler can read it by reflection; final, so every generated
        // constructor must assign it, which addConstructorBody does.
        FieldVisitor fieldVisitor = cw.visitField(Opcodes.ACC_PUBLIC + Opcodes.ACC_FINAL, NAME_ACCESSHANDLER, Type.getDescriptor(handlerClass), null, null);
        fieldVisitor.visitEnd();
    }

    @Override
    @SuppressWarnings("CastToConcreteClass")
    protected void addConstructorBody(@NotNull Type beanType, @NotNull BeanInfo beanInfo, @NotNull GeneratorAdapter methodGen) {
        // Stack: [this]. After new, dup and invokespecial it is [this, handler], which is what
        // putField consumes.
        methodGen.loadThis();
 
        // this.accessHandler = new HandlerClass();
        Type handlerAsmType = Type.getType(handlerClass);
        methodGen.newInstance(handlerAsmType);
        // invokespecial consumes one handler reference; the duplicate is left for putField.
        methodGen.dup();
        // The handler needs a no-argument constructor that the generated class can call.
        methodGen.invokeConstructor(handlerAsmType, Method.getMethod("void <init> ()"));
        methodGen.putField(beanType, NAME_ACCESSHANDLER, handlerAsmType);

        // Overriding replaces the base body, so this return is required or the constructor has no
        // exit.
        methodGen.returnValue();
    }

	private int getFoo() 
	{
		WrapperAccessHandler acc = new WrapperAccessHandler();
		Number n = (Number)acc.getProperty(this, "foo");
		return n.intValue();
	}

    @Override
    protected void addGetterMethod(@NotNull Type beanType, @NotNull PropertyInfo propInfo, @NotNull GeneratorAdapter methodGen) {
        Label start = methodGen.mark();
        // Fixed line markers (1 start, 2 field load, 5 handler call, 6 unboxing) show in stack
        // traces which step of a generated getter failed.
        methodGen.visitLineNumber(1, start);

        methodGen.loadThis();

        // return this.accessHandler.getProperty(this, "name");
        Type handlerAsmType = Type.getType(handlerClass);
        methodGen.visitLineNumber(2, methodGen.mark());
        methodGen.getField(beanType, NAME_ACCESSHANDLER, handlerAsmType);

        methodGen.loadThis();

        // Method Name
        methodGen.push(propInfo.getName());

        methodGen.visitLineNumber(5, methodGen.mark());
        // Stack before the call: [handler, this, name]; it leaves one Object.
        methodGen.invokeVirtual(handlerAsmType, Method.getMethod("Object getProperty (Object, String)"));

        // Unbox, if required
        methodGen.visitLineNumber(6, methodGen.mark());
        // typeLess getters are declared to return Object, so nothing is unboxed. Otherwise a null
        // result for a primitive property, or a value of the wrong type, fails here.
        if (!typeLess) {
            methodGen.unbox(Type.getType(propInfo.propertyType()));
        }

        methodGen.returnValue();
    }

    @Override
    protected void addSetterMethod(@NotNull Type beanType, @NotNull PropertyInfo propInfo, @NotNull GeneratorAdapter methodGen) {
        methodGen.loadThis();

        // Retrieve the access handler
        Type handlerAsmType = Type.getType(handlerClass);
        methodGen.getField(beanType, NAME_ACCESSHANDLER, handlerAsmType);

        methodGen.loadThis();

        // Method name
        methodGen.push(propInfo.getName());

        // Method value
        methodGen.loadArg(0);
        // The setter's only argument is boxed to match setProperty's Object parameter; typeLess
        // setters already take Object.
        if (!typeLess) {
            methodGen.box(Type.getType(propInfo.propertyType()));
        }

        // Stack: [handler, this, name, value]; nothing is left afterwards.
        methodGen.invokeVirtual(handlerAsmType, Method.getMethod("void setProperty (Object, String, Object)"));

        methodGen.returnValue();
    }
}
