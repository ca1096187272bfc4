/*
 * Holds the settings for one named bean-store action: the target bean, its arguments, optional
 * loop argument collections, a DN suffix, two integer levels, a search scope and property include
 * and exclude collections. It is a plain mutable holder, and only the two-argument constructor
 * checks anything, rejecting a null name or bean. The bean field is transient, so a deserialized
 * spec has a null bean until setBean is called. equals and hashCode cover every field except
 * excludeProps, so two specs that differ only in excluded properties count as equal.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;
import com.ca.commons.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class BeanStoreActionSpec implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Marks the scope as unset; hasSearchScope treats any negative value this way, so
     * getSearchScope(int) returns its default instead.
     */
    public static final int SCOPE_UNSPECIFIED = -1;

    private String name;
    private transient Object bean;
    private List<String> arguments;
    private List<? extends Collection<String>> loopArguments;
    private String dnSuffix;
    /**
     * These initialisers give every new spec level 200 and previousLevel 0 until the setters
     * change them.
     */
    private int level = 200;
    private int previousLevel = 0;
    private int scope = SCOPE_UNSPECIFIED;
    private Collection<String> propsToLoad;
    private Collection<String> excludeProps;

    /**
     * Leaves name and bean null, unlike the two-argument form, so callers using this constructor
     * must set both through the setters.
     */
    public BeanStoreActionSpec() {
    }

    /**
     * Fails with a NullPointerException that names the missing piece, so a spec built this way
     * starts with both name and bean set.
     */
    public BeanStoreActionSpec(String name, Object bean) {
        if (name == null) {
            throw new NullPointerException("JNDIBeanStore action name must not be null");
        }
        if (bean == null) {
            throw new NullPointerException("JNDIBeanStore bean must not be null");
        }
        this.name = name;
        this.bean = bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public List<String> getArguments() {
        return arguments;
    }

    /**
     * A null array is passed through Util.ifNull with StringUtil.EMPTY_STRING_ARRAY as the
     * alternative; Arrays.asList then gives a fixed-size list backed by the array, so add or
     * remove on the stored list throws UnsupportedOperationException.
     */
    public void setArguments(String... arguments) {
        setArguments(Arrays.asList(Util.ifNull(arguments, StringUtil.EMPTY_STRING_ARRAY)));
    }

    public void setArguments(List<String> arguments) {
        this.arguments = arguments;
    }

    public List<? extends Collection<String>> getLoopArguments() {
        return loopArguments;
    }

    public void setLoopArguments(List<? extends Collection<String>> loopArguments) {
        this.loopArguments = loopArguments;
    }

    /**
     * Unlike setArguments(String...), this overload has no null guard, so a null array makes
     * Arrays.asList throw NullPointerException.
     */
    public void setLoopArguments(Collection<String>... loopArgs) {
        setLoopArguments(Arrays.asList(loopArgs));
    }

    public String getDnSuffix() {
        return dnSuffix;
    }

    public void setDnSuffix(String dnSuffix) {
        this.dnSuffix = dnSuffix;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPreviousLevel() {
        return previousLevel;
    }

    public void setPreviousLevel(int previousLevel) {
        this.previousLevel = previousLevel;
    }

    /**
     * Returns the raw value, which may be SCOPE_UNSPECIFIED; the overload that takes a default
     * gives a usable scope instead.
     */
    public int getSearchScope() {
        return scope;
    }

    public void setSearchScope(int scope) {
        this.scope = scope;
    }

    /**
     * For example, with no scope set (-1) and a default of 2 this returns 2, while a scope set to
     * 0 returns 0.
     */
    public int getSearchScope(int dfltScope) {
        if (hasSearchScope()) {
            return scope;
        } else {
            return dfltScope;
        }
    }

    /**
     * Zero is a valid scope here; only negative values mean "not set".
     */
    public boolean hasSearchScope() {
        return scope >= 0;
    }

    /**
     * Null means no collection has been set.
     */
    @Nullable
    public Collection<String> getPropsToLoad() {
        return propsToLoad;
    }

    public void setPropsToLoad(Collection<String> propsToLoad) {
        this.propsToLoad = propsToLoad;
    }

    @Nullable
    public Collection<String> getExcludeProps() {
        return excludeProps;
    }

    public void setExcludeProps(Collection<String> excludeProps) {
        this.excludeProps = excludeProps;
    }

    /**
     * bean is compared with its own equals method, and excludeProps is left out of the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final BeanStoreActionSpec that = (BeanStoreActionSpec) o;

        if (level != that.level) {
            return false;
        }
        if (previousLevel != that.previousLevel) {
            return false;
        }
        if (scope != that.scope) {
            return false;
        }
        if (arguments != null ? !arguments.equals(that.arguments) : that.arguments != null) {
            return false;
        }
        if (bean != null ? !bean.equals(that.bean) : that.bean != null) {
            return false;
        }
        if (dnSuffix != null ? !dnSuffix.equals(that.dnSuffix) : that.dnSuffix != null) {
            return false;
        }
        if (loopArguments != null ? !loopArguments.equals(that.loopArguments) : that.loopArguments != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (propsToLoad != null ? !propsToLoad.equals(that.propsToLoad) : that.propsToLoad != null) {
            return false;
        }

        return true;
    }

    /**
     * Mixes the same fields that equals compares using a multiplier of 31, so equal specs hash
     * equally; because every field is mutable, changing a spec after using it as a hash key makes
     * it unreachable there.
     */
    @Override
    public int hashCode() {
        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (bean != null ? bean.hashCode() : 0);
        result = 31 * result + (arguments != null ? arguments.hashCode() : 0);
        result = 31 * result + (loopArguments != null ? loopArguments.hashCode() : 0);
        result = 31 * result + (dnSuffix != null ? dnSuffix.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + previousLevel;
        result = 31 * result + scope;
        result = 31 * result + (propsToLoad != null ? propsToLoad.hashCode() : 0);
        return result;
    }
}
