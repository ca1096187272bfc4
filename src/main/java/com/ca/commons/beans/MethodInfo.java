/*
 * Describes how a method relates to a bean property: as a plain method, a getter or a setter,
 * optionally indexed, together with the PropertyDescriptor it belongs to. Instances are immutable
 * and compare by all three fields, so they can serve as map keys or set members.
 */
package com.ca.commons.beans;

import java.beans.PropertyDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Capture method name info property type, if it is a bean method
 */
public final class MethodInfo {
    /**
     * STANDARD marks a method that belongs to no property; only GETTER and SETTER need a
     * descriptor.
     */
    enum Type {STANDARD, GETTER, SETTER}

    private final Type type;
    private final boolean indexed;

    // invariant: != null if type != STANDARD
    private final PropertyDescriptor desc;

    MethodInfo(@NotNull Type type, boolean indexed, @Nullable PropertyDescriptor desc) {
        this.type = type;
        this.indexed = indexed;
        this.desc = desc;
        // This invariant is checked only when the JVM runs with assertions enabled; otherwise the
        // constructor accepts any combination.
        assert desc != null || type == Type.STANDARD;
    }

    public String toString() {
        StringBuilder buf = new StringBuilder(100);
        buf.append("Method info: ");
        // For an indexed getter of property items this builds "Method info: getter for property
        // items indexed".
        if (isGetter()) buf.append("getter");
        else if (isSetter()) buf.append("setter");
        else {
            assert isStandard();
            buf.append("non-property");
        }
        if (!isStandard()) {
            buf.append(" for property ").append(desc.getName());
            if (isIndexed()) buf.append(" indexed");
        }
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MethodInfo that = (MethodInfo) o;

        if (indexed != that.indexed) return false;
        if (type != that.type) return false;
        return desc != null ? desc.equals(that.desc) : that.desc == null;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 29 * result + (indexed ? 1 : 0);
        result = 29 * result + (desc != null ? desc.hashCode() : 0);
        return result;
    }

    public PropertyDescriptor getDesc() {
        return desc;
    }

    public boolean isGetter() {
        return type == Type.GETTER;
    }

    public boolean isSetter() {
        return type == Type.SETTER;
    }

    public boolean isStandard() {
        return type == Type.STANDARD;
    }

    public boolean isIndexed() {
        return indexed;
    }
}
