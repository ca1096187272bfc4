/*
 * Edits tree cells with a single JCheckBox shared by every row. getTreeCellEditorComponent records
 * the tree, row and node being edited and syncs the checkbox to the node. The item listener then
 * writes each toggle back to that node and reports it through the tree model's
 * valueForPathChanged. The listener depends on those recorded fields, so
 * getTreeCellEditorComponent must run before any toggle.
 */
package com.ca.commons.swing;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Editor for rendering a checkbox and handling the associated
 * visual state.  It also fires of tree model events when checkbox state
 * changes.
 */
public class CheckboxTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {
    private static final long serialVersionUID = 5815623697079672307L;

    private CheckboxTreeNode node;

    private JCheckBox checkBox = new JCheckBox ();
    
    private JTree tree;
    private int row;

    
    public CheckboxTreeCellEditor () {
        checkBox.addItemListener (new ItemListener () {

            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange () == ItemEvent.SELECTED) {
                    node.setSelected (true);
                    tree.getModel ().valueForPathChanged (
                        tree.getPathForRow (row),
                        node);
                }
                else if (e.getStateChange () == ItemEvent.DESELECTED) {
                    node.setSelected (false);
                    tree.getModel ().valueForPathChanged (
                        tree.getPathForRow (row),
                        node);
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public Component getTreeCellEditorComponent (JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        this.tree = tree;
        this.row = row;
        
        // The value must implement CheckboxTreeNode, or this cast throws ClassCastException.
        node = (CheckboxTreeNode) value;

        checkBox.setBackground (tree.getBackground ());
        
        checkBox.setText (value.toString ());
        // setSelected fires the item listener when the checkbox's previous state differs. That
        // means setup also writes the node's own state back and notifies the model.
        checkBox.setSelected (node.isSelected ());

        return checkBox;
    }

    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue () {
        // This returns the edited node itself, whose selection was already updated by the
        // listener.
        return node;
    }
}
