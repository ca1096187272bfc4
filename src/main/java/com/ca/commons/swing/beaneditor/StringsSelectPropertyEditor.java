/*
 * Edits a list-valued bean property by moving items between two lists. The left list shows the
 * values now in the bean's list; the right list shows the remaining choices from a fixed set given
 * as a space-separated string. The Add and Remove buttons move the selected items across, updating
 * both list models and the bean's list object in place without calling pmap.set. For example, with
 * choices "a b c" and a bean list [b], the left shows b and the right shows a and c. Adding a then
 * gives the bean list [b, a] and leaves only c on the right.
 */
package com.ca.commons.swing.beaneditor;

import com.ca.commons.swing.InputPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class StringsSelectPropertyEditor extends AbstractPropertyEditor {
	// -----------------------------------------------------------------------
	protected Object[] values;
	// -----------------------------------------------------------------------

	public StringsSelectPropertyEditor(String values){
		this.values = values.split(" ");
	}
	
	protected StringsSelectPropertyEditor() {
	}
	
	//-----------------------------------------------------------------------

	protected StringsSelectPropertyEditor(
			Object bean,
			String propertyName,
			boolean readOnly,
			Object[] values)
	throws  IntrospectionException,
	InvocationTargetException,
	IllegalAccessException {
		super(bean, propertyName, readOnly);
		this.values = values;

		// The button listeners keep and change this same list object, so the list must accept add
		// and remove.
		final List<Object> currentValues = (List<Object>)pmap.get(
				this.propertyName, this.bean);
		
		final JList valueList = new JList(new DefaultListModel());
		Iterator<?> iter = currentValues.iterator();
		while (iter.hasNext()){
			((DefaultListModel)valueList.getModel()).addElement(iter.next());
		}
		JScrollPane listScroller = new JScrollPane(valueList);
		listScroller.setPreferredSize(new Dimension(200, 50));
		
		JButton addButton = new JButton("<= Add");
		JButton removeButton = new JButton("Remove =>");
		
		// Values not yet selected are offered in a second list.
		LinkedList<Object> remainingPossibleValues = new LinkedList<Object>();
		for (int i=0;i<values.length;i++){
			// Membership uses equals, so a choice already in the bean's list is not offered again.
			// Duplicate choices that are absent are both offered.
			if (!currentValues.contains(values[i])) {
				remainingPossibleValues.add(values[i]);
			}
		}
		final JList possibleValueList = new JList(new DefaultListModel());
		iter = remainingPossibleValues.iterator();
		while (iter.hasNext()){
			((DefaultListModel)possibleValueList.getModel()).addElement(iter.next());
		}
		JScrollPane possibleListScroller = new JScrollPane(possibleValueList);
		possibleListScroller.setPreferredSize(new Dimension(200, 50));

		// Use the grid bag layout to hold this madness
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// The layout places the current-values list in column 0 across two rows, Add and Remove
		// stacked in column 1, and the choices list in column 2 across two rows.
		GridBagConstraints cons = new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0,0,0,0),
				0,0);
		cons.gridheight = 2;
		panel.add(listScroller, cons);
		cons.anchor = GridBagConstraints.CENTER;
		cons.gridheight = 1;
		cons.gridx++;
		panel.add(addButton, cons);
		cons.gridy++;
		panel.add(removeButton, cons);
		cons.anchor = GridBagConstraints.WEST;
		cons.gridheight = 2;
		// Moves back to row 0 so the choices list lines up with the top of the current-values
		// list.
		cons.gridy--;
		cons.gridx++;
		panel.add(possibleListScroller, cons);
		
		// Read-only disables only the buttons; both lists can still be selected, but nothing
		// moves.
		addButton.setEnabled(!readOnly);
		removeButton.setEnabled(!readOnly);
		editor = new InputPanel(propertyName, panel);
		addButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					Object[] selectedValues  = possibleValueList.getSelectedValues();
					// Each selected choice is appended to the end of the bean's list and moved
					// from the right-hand model to the left.
					for(int i=0;selectedValues!=null && i<selectedValues.length;i++){
						Object valueToAdd = selectedValues[i];
						currentValues.add(valueToAdd);
						((DefaultListModel)valueList.getModel()).addElement(valueToAdd);
						((DefaultListModel)possibleValueList.getModel()).removeElement(valueToAdd);
					}
				}
			}
		);
		removeButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					Object[] selectedValues  = valueList.getSelectedValues();
					for(int i=0;selectedValues!=null && i<selectedValues.length;i++){
						Object valueToRemove = selectedValues[i];
						// List.remove(Object) drops only the first equal element. The value goes
						// to the end of the choices list, not back to its earlier position.
						currentValues.remove(valueToRemove);
						((DefaultListModel)valueList.getModel()).removeElement(valueToRemove);
						((DefaultListModel)possibleValueList.getModel()).addElement(valueToRemove);
					}
				}
			}
		);
	}

	//-----------------------------------------------------------------------
	public JComponent getNewEditor(Object bean,String propertyName, boolean readOnly)
	throws   IntrospectionException, InvocationTargetException, IllegalAccessException {
		return new StringsSelectPropertyEditor(bean, propertyName, readOnly, values).getJComponent();
	}

}
