/*
 * Edits a List<String> bean property as one line of comma-separated text. The list read from the
 * bean is shown joined with commas. On each key release the list held in prop is cleared and
 * refilled from the text, changing that list object in place rather than writing a new value back
 * through pmap.
 */
package com.ca.commons.swing.beaneditor;

import java.awt.event.KeyEvent;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class StringListPropertyEditor extends StringPropertyEditor {

    private List<String> prop;

    public StringListPropertyEditor(String sizeOfTextField){
        super(sizeOfTextField);
    }

    public StringListPropertyEditor() {
    }
    
    /**
     * @see com.ca.commons.swing.beaneditor.StringPropertyEditor#initialiseText(javax.swing.JTextField)
     * @param textField
     */
    protected void initialiseText(JTextField textField) {
        
        prop = (List<String>)propValue;

        // A null or empty list leaves the field blank. Every element is followed by a comma, so
        // [a, b] shows as "a,b,".
        if(prop!=null && prop.isEmpty()==false){
            StringBuilder buff = new StringBuilder (100);
            Iterator<String> iter = prop.iterator();
            while( iter.hasNext() ){
                buff.append( iter.next() ).append( ',' );
            }
            textField.setText( buff.toString() );
        }
    }

    /**
     * @see com.ca.commons.swing.beaneditor.StringPropertyEditor#keyReleased(java.awt.event.KeyEvent)
     * @param event
     */
    protected void keyReleased(KeyEvent event) {
        // Splitting "a, ,b," gives "a", " " and "b", because split drops trailing empty pieces.
        // The trim check below skips the blank piece, so the list becomes [a, b].
        String [] values = ((JTextComponent)event.getSource()).getText().split( "," );
        prop.clear();
        for( int i=0; i<values.length; i++ )
        {
            if(values[i].trim().length() > 0)
            {
                prop.add( values[i].trim() );
            }
        }
    }

    private StringListPropertyEditor(
            Object bean,
            String propertyName,
            boolean readOnly,
            int sizeOfTextField)
    throws  IntrospectionException,
    InvocationTargetException,
    IllegalAccessException {

        super(bean, propertyName, readOnly, sizeOfTextField);
        prop = (List<String>)propValue;
    }
   
   public JComponent getNewEditor(Object bean,String propertyName, boolean readOnly)
   throws   IntrospectionException, InvocationTargetException, IllegalAccessException {
       // Passes this prototype's field width, set by the String constructor or left at 20, to the
       // new editor.
       return new StringListPropertyEditor(bean, propertyName, readOnly, sizeOfTextField).getJComponent();
   }

}
