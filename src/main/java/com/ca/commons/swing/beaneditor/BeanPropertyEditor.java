/*
 * Contract for building a fresh Swing component that shows and edits one named property of a bean.
 */
package com.ca.commons.swing.beaneditor;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;

public interface BeanPropertyEditor
{
    public JComponent getNewEditor(Object bean, String propertyName, boolean readOnly)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException;
}
