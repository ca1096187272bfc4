/*
 * Edits a bean property by choosing one value from a fixed set in a combo box. A prototype built
 * from a space-separated string holds the choices. getNewEditor builds a bound editor that selects
 * the bean's current value and writes each new selection straight back to the bean, with the
 * empty-string constant NULL_OBJECT representing null.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.swing.InputPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class StringSelectPropertyEditor extends AbstractPropertyEditor {
	// -----------------------------------------------------------------------
	protected final static String NULL_OBJECT = "";
	protected Object[] values;
	// -----------------------------------------------------------------------

	public StringSelectPropertyEditor(String values){
		// Splits on single spaces, so "a b c" gives three choices and doubled spaces produce
		// empty-string entries.
		this.values = values.split(" ");
	}
	
	protected StringSelectPropertyEditor() {
	}

	//-----------------------------------------------------------------------

	protected StringSelectPropertyEditor(
			Object bean,
			String propertyName,
			boolean readOnly,
			Object[] values)
	throws  IntrospectionException,
	InvocationTargetException,
	IllegalAccessException {
		super(bean, propertyName, readOnly);
		this.values = values;
		JComboBox comboBox = new JComboBox(values);
		Object currentValue = pmap.get(this.propertyName, this.bean);
		if (currentValue == null)
			currentValue = NULL_OBJECT;
		comboBox.setSelectedItem(
				currentValue
		);
		comboBox.setEnabled(!readOnly);
		editor = new InputPanel(propertyName, comboBox);
		comboBox.addItemListener(
				new ItemListener() {
					// This is called for both the deselection and the selection when the choice
					// changes. Each call writes the currently selected item, so the bean ends with
					// the new choice.
					public void itemStateChanged(ItemEvent event) {
						try {
							Object selectedValue =
								((JComboBox)event.getSource()).getSelectedItem();
							// This is a reference comparison: only the NULL_OBJECT constant
							// itself, not another empty string, is written back as null.
							if (selectedValue == NULL_OBJECT) selectedValue = null;
							pmap.set(
									StringSelectPropertyEditor.this.propertyName,
									selectedValue,
									StringSelectPropertyEditor.this.bean);
						} catch (Exception e) {
							throw new RuntimeException("Error updating bean property", e);
						}
					}
				}
		);
	}

	//-----------------------------------------------------------------------
	public JComponent getNewEditor(Object bean,String propertyName, boolean readOnly)
	throws   IntrospectionException, InvocationTargetException, IllegalAccessException {
		return new StringSelectPropertyEditor(bean, propertyName, readOnly, values).getJComponent();
	}


}
