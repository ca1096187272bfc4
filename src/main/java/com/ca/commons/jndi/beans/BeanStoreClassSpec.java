/*
 * Identifies a bean class for the store by its Java class, a subtype string and an optional
 * explicit name, as an immutable value whose equals and hashCode use all three. Instances come
 * only from the getInstance factories, which pass the subtype through StringUtil.nullToEmpty
 * before calling the private constructor. getSuperclass and getInterfaces walk the type hierarchy:
 * a spec with a subtype or explicit name first steps to the plain spec of its own class, and only
 * a plain spec steps to the Java superclass.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;
import com.ca.commons.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BeanStoreClassSpec<T> implements Serializable {
    private static final long serialVersionUID = -607723121388658194L;

    public final Class<T> baseClass;
    /**
     * subType is compared with String.equals without null checks, so it must not be null;
     * explicitName may be null.
     */
    public final String subType, explicitName;

    public static <T> BeanStoreClassSpec<T> getInstance(@NotNull Class<T> cl, @Nullable String subType, @Nullable String explicitName) {
        return new BeanStoreClassSpec<>(cl, StringUtil.nullToEmpty(subType), explicitName);
    }

    public static <T> BeanStoreClassSpec<T> getInstance(@NotNull Class<T> cl, @Nullable String subType) {
        return getInstance(cl, subType, null);
    }

    public static <T> BeanStoreClassSpec<T> getInstance(Class<T> cl) {
        return getInstance(cl, null);
    }

    private BeanStoreClassSpec(@NotNull Class<T> cl, @NotNull String subType, @Nullable String explicitName) {
        this.baseClass = cl;
        this.subType = subType;
        this.explicitName = explicitName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeanStoreClassSpec)) {
            return false;
        }

        final BeanStoreClassSpec<?> jndiClassSpec = (BeanStoreClassSpec<?>) o;

        if (!baseClass.equals(jndiClassSpec.baseClass)) {
            return false;
        }
        if (!subType.equals(jndiClassSpec.subType)) {
            return false;
        }
        if (!Util.equal(explicitName, jndiClassSpec.explicitName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = baseClass.hashCode();
        result = 29 * result + subType.hashCode();
        result = 29 * result + (explicitName == null ? 0 : explicitName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // For example, class com.x.Foo with an empty subtype and explicit name "person" prints
        // "com.x.Foo [person]", and with subtype "admin" and no name it prints "com.x.Foo
        // [/admin]".
        return String.format("%s [%s]",
                baseClass.getName(),
                StringUtil.isStringEmpty(subType)
                        ? StringUtil.nullToEmpty(explicitName)
                        : String.format("%s/%s", StringUtil.nullToEmpty(explicitName), subType));
    }

    @Nullable
    public BeanStoreClassSpec<? super T> getSuperclass() {
        final Class<? super T> cl;
        // For example, getInstance(ArrayList.class, "x") yields getInstance(ArrayList.class),
        // whose own superclass is the spec for AbstractList; Object, interfaces and primitives
        // give null because Class.getSuperclass returns null for them.
        if (!hasSubType() && (explicitName == null)) {
            cl = baseClass.getSuperclass();
        } else {
            cl = baseClass;
        }
        if (cl == null) {
            return null;
        }
        return getInstance(cl);
    }

    /**
     * Builds one plain spec for each interface the base class declares directly, in declaration
     * order; interfaces inherited through superclasses are not included, and the subtype and
     * explicit name are dropped.
     */
    public Collection<BeanStoreClassSpec<?>> getInterfaces() {
        final Class<?>[] ifaces = baseClass.getInterfaces();
        final Collection<BeanStoreClassSpec<?>> result = new ArrayList<BeanStoreClassSpec<?>>(ifaces.length);
        for (Class<?> cl : ifaces) {
            result.add(getInstance(cl));
        }
        return result;
    }

    /**
     * Matches against a class name string; a null subtype is treated as empty, so it matches a
     * spec whose subtype is "", and objectClass must equal explicitName, with both null counting
     * as equal.
     */
    boolean equals(@NotNull String cl, @Nullable String subType, @Nullable String objectClass) {
        return baseClass.getName().equals(cl)
                && this.subType.equals(StringUtil.nullToEmpty(subType))
                && Util.equal(objectClass, explicitName);
    }

    private boolean hasSubType() {
        return !"".equals(subType);
    }
}
