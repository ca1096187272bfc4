/*
 * Reports a class spec whose properties were rejected; the thrower adds each bad name with
 * addInvalidProperty after construction. getMessage appends the class spec and the comma-joined
 * names to the base message, and isInvalidProperty reports whether any name was added.
 */
package com.ca.commons.jndi.beans;

import com.ca.commons.text.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BeanStoreInvalidPropertyException extends JNDIBeanStoreException {
    private final Collection<String> propertyNames = new ArrayList<String>(10);
    private final BeanStoreClassSpec<?> clSpec;

    private static final long serialVersionUID = -3390115194158377908L;

    public BeanStoreInvalidPropertyException(BeanStoreClassSpec<?> clSpec, String message) {
        super(message);
        this.clSpec = clSpec;
    }

    /**
     * Gives a read-only view of the live list, so names added later still show through it.
     */
    public Collection<String> getPropertyNames() {
        return Collections.unmodifiableCollection(propertyNames);
    }

    public BeanStoreClassSpec<?> getClassSpec() {
        return clSpec;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + ": " +
                clSpec +
                ", properties=" +
                StringUtil.joinCollection(propertyNames, ",");
    }

    public void addInvalidProperty(String propertyName) {
        propertyNames.add(propertyName);
    }

    public boolean isInvalidProperty() {
        return !propertyNames.isEmpty();
    }
}
