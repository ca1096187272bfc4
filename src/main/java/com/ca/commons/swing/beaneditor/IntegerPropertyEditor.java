/*
 * Edits an Integer bean property through a text field. It reuses the text-field setup and key
 * wiring of StringPropertyEditor and changes only how the value is shown and how typed text is
 * read. On each key release the whole field is parsed and written to the bean; text that does not
 * parse leaves the bean unchanged.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.logging.LogUtil;

import java.awt.event.KeyEvent;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class IntegerPropertyEditor extends StringPropertyEditor {
	// -----------------------------------------------------------------------
	private static final Logger logger =
		LogUtil.getLogger(IntegerPropertyEditor.class.getName());
	// -----------------------------------------------------------------------
	private Integer prop;
	// -----------------------------------------------------------------------

	public IntegerPropertyEditor() {
	}

	//-----------------------------------------------------------------------
	protected void initialiseText(JTextField textField) throws InvocationTargetException, IllegalAccessException {
		// This runs during superclass construction, before this class's constructor body, so prop
		// is first set here and then set again in the constructor.
		prop = (Integer)propValue;
		if(prop!=null) textField.setText(prop.toString());
	}

	//-----------------------------------------------------------------------
	protected void keyReleased(KeyEvent event) {

		try {
			// The full field text is parsed on every key release, so partial input such as "-"
			// fails and is only logged until a valid number is typed.
			Integer newValue = Integer.valueOf(
					((JTextField)event.getSource()).getText());
			pmap.set(propertyName, newValue, bean);
		} catch (NumberFormatException ne) {
			logger.warning("Ingore malformed input: "+ne);
		} catch (Exception e) {
			throw new RuntimeException("Error updating bean property", e);
		}
	}

	//-----------------------------------------------------------------------
	private IntegerPropertyEditor(
			Object bean,
			String propertyName,
			boolean readOnly)
	throws  IntrospectionException,
	InvocationTargetException,
	IllegalAccessException {
		// This superclass constructor always builds the field with the default width of 20.
		super(bean, propertyName, readOnly);
		prop = (Integer)propValue;
		if (prop==null) prop = new Integer(0);
	}

	//-----------------------------------------------------------------------
	public JComponent getNewEditor(Object bean,String propertyName, boolean readOnly)
	throws   IntrospectionException, InvocationTargetException, IllegalAccessException {
		return new IntegerPropertyEditor(bean, propertyName, readOnly).getJComponent();
	}


}
