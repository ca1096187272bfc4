/*
 * Describes one bean-store search: the class spec searched for, an optional filter, the properties
 * to return, a count limit, a name suffix, arguments, a scope and extra raw attributes, plus a
 * ResultFactory that makes the object for each hit. A spec is made with create and then set up
 * through mutable setters. Sentinels carry meaning: a count limit of 0 means no limit and a
 * negative scope means none. The one-argument create uses defaultFactory, which builds the class
 * spec's base class reflectively.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.beans.PropertyName;
import com.ca.commons.jndi.dsml.xmlbind.Filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BeanStoreSearchSpec<R> {
    /**
     * hasScope treats this value, and any other negative scope, as "no scope set".
     */
    public final static int SEARCHSCOPE_NONE = -1;

    private final BeanStoreClassSpec<?> classSpec;

    public static <R> BeanStoreSearchSpec<R> create(BeanStoreClassSpec<?> clSpec, ResultFactory<R> resFactory) {
        return new BeanStoreSearchSpec<R>(clSpec, resFactory);
    }

    /**
     * The result type is Object because clSpec's type parameter is a wildcard and cannot be
     * carried over.
     */
    public static BeanStoreSearchSpec<Object> create(BeanStoreClassSpec<?> clSpec) {
        return new BeanStoreSearchSpec<Object>(clSpec, defaultFactory(clSpec));
    }

    /**
     * The factory ignores dnPropertyValue and the store factory; Class.newInstance needs an
     * accessible no-argument constructor and throws InstantiationException for abstract classes or
     * interfaces.
     */
    public static <T> ResultFactory<T> defaultFactory(final BeanStoreClassSpec<? extends T> clSpec) {
        return new ResultFactory<T>() {
            @Override
            public T createResult (Object dnPropertyValue, JNDIBeanStoreFactory factory) throws InstantiationException, IllegalAccessException {
                return clSpec.baseClass.newInstance();
            }
        };
    }

    private Filter filter = null;
    /**
     * Names are held as PropertyName.Component values in a set, so duplicate requests collapse
     * into one.
     */
    private final Set<PropertyName.Component> propertiesToReturn = new HashSet<PropertyName.Component>(30);
    /**
     * 0 means unlimited; setCountLimit rejects negatives, which keeps this field at or above zero.
     */
    private long countLimit = 0;
    private String nameSuffix = null;
    private List<String> args = null;
    private int scope = SEARCHSCOPE_NONE;
    private boolean overrideBase = false;
    private final Set<String> extraSearchAttribs = new HashSet<String>(10);
    private boolean translateFilter = true;
    private final ResultFactory<R> resultFactory;

    private BeanStoreSearchSpec(BeanStoreClassSpec<?> clSpec, ResultFactory<R> resultFactory) {
        this.classSpec = clSpec;
        this.resultFactory = resultFactory;
    }

    public BeanStoreClassSpec<?> getClassSpec() {
        return classSpec;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Returns a read-only view of the live set, so later setter calls are visible through it.
     */
    public Set<PropertyName.Component> getPropertiesToReturn() {
        return Collections.unmodifiableSet(propertiesToReturn);
    }

    /**
     * A null or empty array simply clears the set, so no properties are requested; each name is
     * converted with PropertyName.newComponent.
     */
    public void setPropertiesToReturn(String... propertiesToReturn) {
        this.propertiesToReturn.clear();
        if (propertiesToReturn != null) {
            for (String propName : propertiesToReturn) {
                this.propertiesToReturn.add(PropertyName.newComponent(propName));
            }
        }
    }

    /**
     * A null collection makes addAll throw NullPointerException after clear has already emptied
     * the set.
     */
    public void setPropertiesToReturn(Collection<PropertyName.Component> propertiesToReturn) {
        this.propertiesToReturn.clear();
        this.propertiesToReturn.addAll(propertiesToReturn);
    }

    public void addPropertyToReturn(String propName) {
        propertiesToReturn.add(PropertyName.newComponent(propName));
    }

    /**
     * Returns the live mutable set itself, unlike getPropertiesToReturn, so changes made by the
     * caller alter this spec.
     */
    public Set<String> getExtraSearchAttributes() {
        return extraSearchAttribs;
    }

    public void setExtraSearchAttributes(String[] extra) {
        extraSearchAttribs.clear();
        if (extra != null) {
            extraSearchAttribs.addAll(Arrays.asList(extra));
        }
    }

    public void addExraSearchAttribute(String attibName) {
        extraSearchAttribs.add(attibName);
    }

    public long getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(long countLimit) {
        if (countLimit < 0) {
            throw new IllegalArgumentException("Count limit must be >= 0");
        }
        this.countLimit = countLimit;
    }

    public boolean hasCountLimit() {
        assert countLimit >= 0;
        return countLimit > 0;
    }

    /**
     * For example, with countLimit 10 a count of 9 gives false and 10 gives true; with countLimit
     * 0 the result is always false.
     */
    public boolean isLimitReached(long count) {
        return countLimit > 0 && count >= countLimit;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public List<String> getArgs() {
        return args;
    }

    public void setArgs(List<String> args) {
        this.args = args;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
     * Zero is a valid scope; only negative values, such as SEARCHSCOPE_NONE, mean "no scope".
     */
    public boolean hasScope() {
        return scope >= 0;
    }

    public boolean isOverrideBase() {
        return overrideBase;
    }

    public void setOverrideBase(boolean overrideBase) {
        this.overrideBase = overrideBase;
    }

    public boolean isTranslateFilter() {
        return translateFilter;
    }

    public void setTranslateFilter(boolean translateFilter) {
        this.translateFilter = translateFilter;
    }

    /**
     * Delegates to the factory given at creation, passing dnPropertyValue and the store factory
     * through unchanged.
     */
    public R instantiateResult(Object dnPropertyValue, JNDIBeanStoreFactory factory) throws IllegalAccessException, InstantiationException {
        return resultFactory.createResult(dnPropertyValue, factory);
    }

    /**
     * resultFactory is not compared, so specs that differ only in their factory count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeanStoreSearchSpec)) {
            return false;
        }

        final BeanStoreSearchSpec<?> beanStoreSearchSpec = (BeanStoreSearchSpec<?>) o;

        if (countLimit != beanStoreSearchSpec.countLimit) {
            return false;
        }
        if (overrideBase != beanStoreSearchSpec.overrideBase) {
            return false;
        }
        if (scope != beanStoreSearchSpec.scope) {
            return false;
        }
        if (args != null ? !args.equals(beanStoreSearchSpec.args) : beanStoreSearchSpec.args != null) {
            return false;
        }
        if (classSpec != null ? !classSpec.equals(beanStoreSearchSpec.classSpec) : beanStoreSearchSpec.classSpec != null) {
            return false;
        }
        if (filter != null ? !filter.equals(beanStoreSearchSpec.filter) : beanStoreSearchSpec.filter != null) {
            return false;
        }
        if (nameSuffix != null ? !nameSuffix.equals(beanStoreSearchSpec.nameSuffix) : beanStoreSearchSpec.nameSuffix != null) {
            return false;
        }
        if (!propertiesToReturn.equals(beanStoreSearchSpec.propertiesToReturn)) {
            return false;
        }
        if (!extraSearchAttribs.equals(beanStoreSearchSpec.extraSearchAttribs)) {
            return false;
        }
        if (translateFilter != beanStoreSearchSpec.translateFilter) {
            return false;
        }

        return true;
    }

    /**
     * Leaves out args and resultFactory, which still keeps equal specs hashing equally; the long
     * count limit is folded to an int by XOR of its two halves, so countLimit 5 contributes 5.
     */
    @Override
    public int hashCode() {
        int result = (classSpec != null ? classSpec.hashCode() : 0);
        result = 29 * result + (filter != null ? filter.hashCode() : 0);
        result = 29 * result + propertiesToReturn.hashCode();
        result = 29 * result + (int) (countLimit ^ (countLimit >>> 32));
        result = 29 * result + (nameSuffix != null ? nameSuffix.hashCode() : 0);
        result = 29 * result + scope;
        result = 29 * result + (overrideBase ? 1 : 0);
        result = 29 * result + extraSearchAttribs.hashCode();
        result = 29 * result + (translateFilter ? 1 : 0);
        return result;
    }

    /**
     * Makes the object that a search hit is filled into; it may throw the same reflective
     * exceptions as defaultFactory.
     */
    public interface ResultFactory<T> {
        T createResult(Object dnPropertyValue, JNDIBeanStoreFactory factory) throws InstantiationException, IllegalAccessException;
    }
}
