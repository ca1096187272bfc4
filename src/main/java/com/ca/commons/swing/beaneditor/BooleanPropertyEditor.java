/*
 * Check-box editor for boolean bean properties. The public no-argument instance acts only as a
 * factory: each getNewEditor call builds a separate instance bound to one bean and property. That
 * instance reads the current value into a JCheckBox wrapped in an InputPanel and writes every
 * toggle straight back to the bean.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.swing.InputPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class BooleanPropertyEditor extends AbstractPropertyEditor
{
    
    public JComponent getNewEditor(Object bean, String propertyName, boolean readOnly)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        return(new BooleanPropertyEditor(bean, propertyName, readOnly).getJComponent());
    }
    
    public BooleanPropertyEditor()
    {
    }
    
    private BooleanPropertyEditor(Object bean, String propertyName, boolean readOnly)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        super(bean, propertyName, readOnly);

        init();
    }
    
    private void init()
    throws InvocationTargetException, IllegalAccessException
    {
        Boolean propValue = (Boolean)pmap.get(propertyName, bean);
        
        // A null Boolean property shows as unchecked.
        if (null == propValue)
        {
            propValue = Boolean.FALSE;
        }

        JCheckBox checkbox = new JCheckBox();
        checkbox.setSelected(propValue.booleanValue());
        // Read-only editors show the value, but the user cannot toggle the box.
        checkbox.setEnabled( !readOnly );

        editor = new InputPanel(propertyName, checkbox);
        
        checkbox.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent event)
                {
                    BooleanPropertyEditor.this.itemStateChanged(event);
                }
            }
        );
    }

    private void itemStateChanged(ItemEvent event)
    {
        try
        {
            boolean selected = ((JCheckBox)event.getSource()).isSelected();

            this.pmap.set(propertyName, Boolean.valueOf(selected), bean);
        }
        catch (Exception e)
        {
            // Any failure while writing the bean, including a setter exception, surfaces as an
            // unchecked exception from the listener.
            throw new RuntimeException("Error updating bean property", e);
        }
    }
}
