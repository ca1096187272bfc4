package com.ca.commons.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel whose children a button hides and shows. The children start hidden; the button reads
 * showText while they are hidden and hideText while they are shown.
 */
public class HideShowPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected final JPanel content;

    protected HideShowPanel(final String hideText, final String showText, LayoutManager contentLayout)
    {
        super(new BorderLayout());
        content = new JPanel(contentLayout);
        content.setVisible(false);

        final JButton toggle = new JButton(showText);
        toggle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean show = !content.isVisible();
                content.setVisible(show);
                toggle.setText(show ? hideText : showText);
                revalidate();
                repaint();
            }
        });

        JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonRow.add(toggle);
        add(buttonRow, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    /**
     * A HideShowPanel whose children are laid out with GridBagLayout.
     */
    public static class GridBagHideShowPanel extends HideShowPanel
    {
        private static final long serialVersionUID = 1L;

        public GridBagHideShowPanel(String hideText, String showText)
        {
            super(hideText, showText, new GridBagLayout());
        }

        /**
         * GridBagLayout copies the constraints, so the caller may go on changing gbc.
         */
        public void addNextChild(JComponent child, GridBagConstraints gbc)
        {
            content.add(child, gbc);
        }
    }
}
