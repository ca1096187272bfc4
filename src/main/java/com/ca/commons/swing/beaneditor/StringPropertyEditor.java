/*
 * Edits a String bean property with a labelled text field. Instances made with the public
 * constructors are prototypes that hold only a field width. getNewEditor builds an editor bound to
 * a bean and property: its constructor reads the value, fills the field through the overridable
 * initialiseText, and writes back on every key release through the overridable keyReleased.
 * Subclasses override those two hooks to handle other value types.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.swing.InputPanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class StringPropertyEditor extends AbstractPropertyEditor {
    // -----------------------------------------------------------------------
    protected Object propValue;
    /**
     * This is the column count for the text field; the bound constructor that takes no width
     * ignores it and uses 20.
     */
    protected int sizeOfTextField = 20;
    // -----------------------------------------------------------------------
    
    public StringPropertyEditor(String sizeOfTextField)
    {
    	// Throws NumberFormatException if the text is not a decimal integer.
    	this.sizeOfTextField = Integer.parseInt(sizeOfTextField);
    }
    
    public StringPropertyEditor(){
    }
    
    // -----------------------------------------------------------------------
    protected void initialiseText(JTextField textField) throws InvocationTargetException, IllegalAccessException {
        textField.setText((String)pmap.get(propertyName, bean));
        // Moves the caret to the start so the beginning of a long value is visible.
        textField.setCaretPosition(0);
    }
              
    //-----------------------------------------------------------------------
    protected void keyReleased(KeyEvent event)
    {
        try {
            pmap.set(
                    propertyName, ((JTextField)event.getSource()).getText(), bean);
        } catch (Exception e) {
            throw new RuntimeException("Error updating bean property", e);
        }
    }
    
    //-----------------------------------------------------------------------
    protected StringPropertyEditor(Object bean,String propertyName, boolean readOnly)
    throws  IntrospectionException, InvocationTargetException, IllegalAccessException {
        super(bean, propertyName, readOnly);
        init(20);
    }

    protected StringPropertyEditor(Object bean,String propertyName, boolean readOnly, int sizeOfTextField)
    throws  IntrospectionException, InvocationTargetException, IllegalAccessException {
        super(bean, propertyName, readOnly);
        init(sizeOfTextField);
    }
    
    private void init(int sizeOfTextField) throws InvocationTargetException,
    		IllegalAccessException {
    	// The value is read before initialiseText so that subclasses can cast propValue there.
    	// init runs during construction, so an overriding initialiseText executes before any
    	// subclass constructor body.
    	propValue = pmap.get(propertyName, bean);
        JTextField textField = new JTextField(sizeOfTextField);        
        initialiseText(textField);
        textField.setEditable(!readOnly);
        editor = new InputPanel(propertyName, textField);
        
        textField.addKeyListener(
                new KeyAdapter() {
                    public void keyReleased(KeyEvent event) {
                        // Delegates to the instance method so that a subclass override of
                        // keyReleased handles each key release.
                        StringPropertyEditor.this.keyReleased(event);
                    }
                }
        );
    }

    //-----------------------------------------------------------------------
    public JComponent getNewEditor(Object bean,String propertyName, boolean readOnly)
    throws   IntrospectionException, InvocationTargetException, IllegalAccessException {
        return new StringPropertyEditor(bean, propertyName, readOnly, this.sizeOfTextField).getJComponent();
    }


}
