package com.ca.commons.swing;

/**
 * Interface for jtree nodes with checkbox capability.
 */
public interface CheckboxTreeNode
{
    /**
     * The checked state that CheckboxTreeCellEditor shows and writes back.
     */
    public boolean isSelected ();
    public void      setSelected (boolean walked);
}
