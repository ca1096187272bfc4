/*
 * Text field input panel that pre-fills its text from user preferences keyed by its label text,
 * and saves the current text back under that key whenever the text is read.
 */
package com.ca.commons.swing;

import java.util.prefs.Preferences;

import javax.swing.JTextField;

public class TextInputPanel extends InputPanel
{
    private static final long serialVersionUID = 1L;
    
    private static final Preferences prefs = Preferences.userNodeForPackage(TextInputPanel.class);
    
    public TextInputPanel(final String labelText)
    {
        this.labelText = labelText;

        comp = new JTextField();
        ((JTextField)comp).setText(prefs.get(labelText, ""));
        layItOut();
    }
    
    public String getInputText()
    {
        JTextField textField = (JTextField) comp;
        
        // Reading the text always has this saving side effect.
        prefs.put(labelText, textField.getText());
        
        return textField.getText();
    }
}
