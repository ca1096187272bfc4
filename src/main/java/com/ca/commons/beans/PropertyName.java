/*
 * Represents a dotted property path such as a.b[2].c as an immutable list of components, each a
 * Java identifier with an optional non-negative index. Strings are parsed by
 * propertyName(CharSequence) or newComponent, and isValid and isValidComponent check them without
 * building anything. The static Fn and Pred fields wrap these for functional pipelines. Every
 * factory and traversal method builds a new instance around an unmodifiable list, so no method
 * here alters an existing name.
 */
package com.ca.commons.beans;

import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Pred;
import com.ca.commons.text.StringUtil;
import com.ca.commons.util.CACollections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A validated property name in the form:
 *   <i>identifier</i>('.<i>identifier</i>(\.<i>identifier</i>)*)*
 * i.e. a series of java identifiers, each delimited with a dot.
 * Array indexes may be specified for some components as
 * <i>identifier</i>'['<i>index</i>']'.
 */
@SuppressWarnings("UnusedDeclaration")
public final class PropertyName implements Serializable {
    private static final long serialVersionUID = 7064787991695403254L;
    // groups: 1 property name, 2 index
    private static final Pattern RE_PROPNAME = Pattern.compile(
            "\\G(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)(?:\\[(\\d+)\\])?(?:\\.(?=\\p{javaJavaIdentifierStart})|$)");
    /**
     * Matches a single component with no dot and is used with matches(), so the whole input must
     * be one component. For bar[2] group 1 is bar and group 2 is 2; for bar, group 2 is null.
     */
    private static final Pattern RE_COMPONENT = Pattern.compile(
            "(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)(?:\\[(\\d+)\\])?");

    /**
     * The split limit of -1 keeps trailing empty pieces, so "a." yields "a" and "" and is
     * rejected, as is "a..b".
     */
    public static boolean isValid(@Nullable CharSequence s) {
        if (StringUtil.isStringEmpty(s)) return false;
        // Every dot-separated component must be valid, e.g. "a.b[2].c".
        for (String component : s.toString().split("\\.", -1))
            if (!isValidComponent(component)) return false;
        return true;
    }

    public static boolean isValidComponent(@Nullable CharSequence s) {
        if (s == null) return false;
        Matcher matcher = RE_COMPONENT.matcher(s);
        return matcher.matches();
    }

    /**
     * Adapters that expose the static parse and check methods as Pred and Fn objects; the checkers
     * return false on bad input, while nameParser and componentParser throw
     * IllegalPropertyNameException.
     */
    public static final Pred<CharSequence> validityChecker = new Pred<CharSequence>() {
        @NotNull
        public Boolean apply(@NotNull CharSequence from) {
            return isValid(from);
        }
    };
    public static final Fn<CharSequence, PropertyName> nameParser = new Fn<CharSequence, PropertyName>() {
        @NotNull
        public PropertyName apply(@NotNull CharSequence from) {
            return propertyName(from);
        }
    };

    public static final Pred<CharSequence> componentValidityChecker = new Pred<CharSequence>() {
        @NotNull
        public Boolean apply(@NotNull CharSequence from) {
            return isValidComponent(from);
        }
    };
    public static final Fn<CharSequence, Component> componentParser = new Fn<CharSequence, Component>() {
        @NotNull
        public Component apply(@NotNull CharSequence from) {
            return newComponent(from);
        }
    };
    /**
     * Yields only the identifier and drops any index: bar[2] maps to bar.
     */
    public static final Fn<Component, String> fnComponentName = new Fn<Component, String>() {
        @NotNull
        public String apply(@NotNull Component component) {
            return component.getName();
        }
    };

    /**
     * A component
     */
    public static final class Component implements Serializable {
        private static final long serialVersionUID = 1907546919970760562L;

        private static final Pattern RE_VALIDATENAME = Pattern.compile(
                "\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*");

        private final String name;
        /**
         * A negative value means the component is not indexed; the one-argument constructor stores
         * -1.
         */
        private final int index;

        /**
         * Create an indexed reference
         */
        public Component(@NotNull String name, int index) {
            // Only the name is validated and the index is stored as given; for example "2x" or
            // "a.b" is rejected here.
            if (!RE_VALIDATENAME.matcher(name).matches())
                throw new IllegalPropertyNameException("Invalid property name", name, null);

            this.name = name;
            this.index = index;
        }

        /**
         * Create a non-indexed reference
         */
        public Component(@NotNull String name) {
            this(name, -1);
        }

        public boolean isIndexed() {
            return index >= 0;
        }

        @NotNull
        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Gets the component without an index to a collection
         */
        @NotNull
        public Component getNonIndexed() {
            // Returns this unchanged when there is no index, so the result may be the same
            // instance.
            return isIndexed() ? new Component(name) : this;
        }

        /**
         * Prints out name or name[index]
         */
        @Override
        @NotNull
        public String toString() {
            // Produces the bracket form that newComponent and propertyName parse back, e.g.
            // items[3].
            return isIndexed() ? String.format("%s[%d]", name, index) : name;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            Component component = (Component) obj;

            return index == component.index &&
                    name.equals(component.name);
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            // Mixes name and index so that a[1] and a[2] hash differently, in line with equals,
            // which compares both.
            result = 29 * result + index;
            return result;
        }
    }

    @NotNull
    public static Component newComponent(@NotNull CharSequence name) {
        // Unlike propertyName, this accepts exactly one component: "a.b" fails the whole-input
        // match. An index too large for int makes parseInt throw NumberFormatException.
        Matcher matcher = RE_COMPONENT.matcher(name);
        if (!matcher.matches())
            throw new IllegalPropertyNameException("Invalid property name", name.toString(), null);
        if (matcher.group(2) != null)
            return new Component(matcher.group(1), Integer.parseInt(matcher.group(2)));
        else
            return new Component(matcher.group(1));
    }


    @NotNull
    public static PropertyName propertyName(Component... components) {
        // The array is viewed as a fixed-size list, made unmodifiable, then handed to the
        // Collection overload, which wraps it again.
        return propertyName(Collections.unmodifiableList(Arrays.asList(components)));
    }

    @NotNull
    public static PropertyName propertyName(@NotNull Collection<Component> components) {
        // An empty collection is accepted and gives an empty name, which the string parser never
        // produces.
        return new PropertyName(Collections.unmodifiableList(CACollections.fixedList(components)));
    }

    @NotNull
    public static PropertyName propertyName(@NotNull CharSequence name) {
        List<Component> result = new ArrayList<Component>(5);
        Matcher matcher = RE_PROPNAME.matcher(name);
        // Each find takes one component plus its dot, starting (\G) where the previous one ended.
        // The lookahead accepts a dot only before an identifier start, so "foo..bar" and "foo."
        // fail. For example, "foo.bar[2]" yields foo and bar[2].
        int end = 0;
        while (matcher.find()) {
            // Group 2 is null when no bracket follows the identifier; digits beyond int range make
            // parseInt throw NumberFormatException rather than IllegalPropertyNameException.
            if (matcher.group(2) != null)
                result.add(new Component(matcher.group(1), Integer.parseInt(matcher.group(2))));
            else
                result.add(new Component(matcher.group(1)));
            // end records where the last match stopped so the check below can see leftover text.
            // For "foo.bar baz", foo is taken (end 4), bar then fails because a space follows it,
            // and 4 differs from 11, so the input is rejected.
            end = matcher.end();
        }

        // Rejects input where no component matched, or where the components stop before the end
        // of the input.
        if (result.isEmpty() || end != name.length())
            throw new IllegalPropertyNameException("Property name format not valid", name.toString(), null);

        return new PropertyName(Collections.unmodifiableList(result));
    }

    private final List<Component> components;

    private PropertyName(@NotNull List<Component> components) {
        // Components are kept as given, not copied. Each factory passes an unmodifiable list, so
        // the name cannot be changed through getAllComponents.
        this.components = components;
    }

    // utility methods to traverse
    @NotNull
    public PropertyName appendPropertyName(@NotNull PropertyName propName) {
        // Leaves both operands unchanged and returns a fresh name; a.b appended with c[1] gives
        // a.b.c[1].
        List<Component> join = new ArrayList<Component>(this.components.size() + propName.components.size());
        join.addAll(components);
        join.addAll(propName.components);
        return new PropertyName(Collections.unmodifiableList(join));
    }

    @NotNull
    public PropertyName appendComponent(@NotNull Component component) {
        List<Component> join = new ArrayList<Component>(this.components.size() + 1);
        join.addAll(components);
        join.add(component);
        return new PropertyName(Collections.unmodifiableList(join));
    }

    @NotNull
    public PropertyName appendPropertyName(@Nullable CharSequence propName) {
        // A null argument returns this; otherwise the text is parsed first, so invalid text throws
        // IllegalPropertyNameException and nothing is appended.
        if (propName != null)
            return appendPropertyName(propertyName(propName));
        else
            return this;
    }

    @NotNull
    public PropertyName.Component getComponent(int index) {
        return components.get(index);
    }

    @NotNull
    public PropertyName.Component getLastComponent() {
        // On an empty name getSize()-1 is -1, so this throws IndexOutOfBoundsException.
        return components.get(getSize()-1);
    }

    @NotNull
    public PropertyName subset(int startPos, int endPos) {
        // The result holds its own copy of the range. endPos is exclusive, so subset(1, 3)
        // of a.b.c.d is b.c. Bounds outside 0..size throw IndexOutOfBoundsException.
        return new PropertyName(Collections.unmodifiableList(new ArrayList<Component>(components.subList(startPos, endPos))));
    }

    @NotNull
    public PropertyName suffix(int startPos) {
        // suffix(getSize()) and prefix(0) both give an empty name rather than throwing.
        return subset(startPos, components.size());
    }

    @NotNull
    public PropertyName prefix(int endPos) {
        return subset(0, endPos);
    }

    @NotNull
    public List<Component> getAllComponents() {
        // Returns the internal list itself; it is unmodifiable, so callers can read it but not
        // change it.
        return components;
    }

    public int getSize() {
        return components.size();
    }

    public boolean isEmpty() {
        // True only for names built from an empty collection or an empty range, since the string
        // parser rejects empty input.
        return components.isEmpty();
    }

    public boolean isBasic() {
        // A single indexed component such as a[2] also counts as basic.
        return components.size() == 1;
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The class is final, so instanceof is as strict as a class check, and it also returns
        // false for null.
        return obj instanceof PropertyName && ((PropertyName) obj).components.equals(components);
    }

    @Override
    @NotNull
    public String toString() {
        // Joins components with dots and no trailing dot, so for any non-empty name
        // propertyName(toString()) gives an equal name; an empty name prints as an empty string.
        StringBuilder buffy = new StringBuilder(100);
        Iterator<Component> iter = components.iterator();
        while (iter.hasNext()) {
            Component component =  iter.next();
            buffy.append(component);
            if (iter.hasNext())
                buffy.append('.');
        }
        return buffy.toString();
    }

}
