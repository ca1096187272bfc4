package com.ca.commons.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label followed by the component that takes the input for it.
 */
public class InputPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected String labelText;
    protected JComponent comp;

    /**
     * For subclasses, which set labelText and comp and then call layItOut.
     */
    protected InputPanel()
    {
    }

    public InputPanel(String labelText, JComponent comp)
    {
        this.labelText = labelText;
        this.comp = comp;
        layItOut();
    }

    /**
     * The label sits on the left; the component takes the rest of the width.
     */
    protected void layItOut()
    {
        removeAll();
        setLayout(new BorderLayout(5, 0));
        JLabel label = new JLabel(labelText);
        label.setLabelFor(comp);
        add(label, BorderLayout.WEST);
        add(comp, BorderLayout.CENTER);
    }
}
