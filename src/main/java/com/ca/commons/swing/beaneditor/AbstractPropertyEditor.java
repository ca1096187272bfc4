/*
 * Base for property editors: the protected constructor records the bean, the property name and the
 * read-only flag and looks up the bean class's property map, and subclasses fill editor with the
 * component that getJComponent returns.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.beans.BeanPropertyMap;

import java.beans.IntrospectionException;

import javax.swing.JComponent;

public abstract class AbstractPropertyEditor implements BeanPropertyEditor
{
    protected Object bean;
    protected String propertyName;
    protected boolean readOnly;

    protected JComponent editor;

    protected BeanPropertyMap pmap;

    public AbstractPropertyEditor()
    {
    }
    
    protected AbstractPropertyEditor(Object bean, String propertyName, boolean readOnly)
    throws IntrospectionException
    {
        this.bean = bean;
        this.propertyName = propertyName;
        this.readOnly = readOnly;

        pmap = BeanPropertyMap.getInstance(bean.getClass());
    }
    
    protected JComponent getJComponent()
    {
        return(editor);
    }
}
