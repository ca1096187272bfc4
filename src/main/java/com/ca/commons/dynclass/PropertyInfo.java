/*
 * Holds a description of one bean property whose fields are all final: its name, its type, its
 * read and write flags, and the generator that emits its members. The constructor builds an
 * accessor suffix once, and getterMethodName and setterMethodName put "get" and "set" in front of
 * it. StandardBeanClassGenerator calls methodGenerator() to pass field, getter and setter emission
 * back to that generator.
 */
package com.ca.commons.dynclass;

import com.ca.commons.logging.LogUtil;
import com.ca.commons.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Stores information about a bean property.
 */
public final class PropertyInfo {
    
    private final String name;
    private final Class<?> cl;
    private final boolean readable;
    private final boolean writable;
    
    
    private final String suffix;
    private final BeanMethodGenerator generator;

    /**
     * Uses BeanMethodGenerator.standard as the generator.
     */
    public PropertyInfo(@NotNull String name, @NotNull Class<?> cl, boolean readable, boolean writable) {
        this( name, cl, readable, writable, BeanMethodGenerator.standard );
    }

    /**
     * The name must be non-empty, because an empty name makes name.charAt(0) throw
     * StringIndexOutOfBoundsException while the object is being built.
     */
    public PropertyInfo(@NotNull String name, @NotNull Class<?> cl, boolean readable, boolean writable, BeanMethodGenerator generator) {
        this.name = name;
        this.cl = cl;
        this.readable = readable;
        this.writable = writable;
        // The bean accessor suffix: name "title" gives getTitle/setTitle.
        this.suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        this.generator = generator;
        LogUtil.getLogger(PropertyInfo.class).finest( "Mapping property name '"+name+"' to suffix '"+suffix+'\'' );
    }

    @Override
    public String toString() {
        final StringBuilder buffy = new StringBuilder(100);
        buffy.append("PropInfo: name=").append(name)
                .append(", class=").append(cl.getName())
                .append(", suffix=").append(StringUtil.nullToEmpty(suffix));

        // The flags are added only when they are true, so a property that is neither readable nor
        // writable ends after its suffix.
        if (readable) {
            buffy.append(", readable");
        }
        if (writable) {
            buffy.append(", writable");
        }
        return buffy.toString();
    }

    /**
     * Only array types count as indexed: String[] is indexed, while a List type is not.
     */
    boolean isIndexed() {
        return cl.isArray();
    }

    boolean isStandardProperty() {
        return suffix.length() == name.length();
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public Class<?> propertyType() {
        return cl;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isWritable() {
        return writable;
    }

    /**
     * The prefix is "get" for every type, so a boolean property "active" gives getActive, not
     * isActive.
     */
    public String getterMethodName() {
        return "get"+suffix;
    }

    public String setterMethodName() {
        return "set"+suffix;
    }

    /**
     * StandardBeanClassGenerator delegates all three emission steps to this generator.
     */
    public BeanMethodGenerator methodGenerator() {
        return generator;
    }
}
