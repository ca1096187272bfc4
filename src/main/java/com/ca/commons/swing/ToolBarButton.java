/*
 * Fixed-size toolbar button with a black label that turns blue under the mouse, an optional
 * classpath icon, and '&' mnemonic markers in its text. Each constructor routes through init,
 * which sets the text, tooltip, hover listener and the size taken from the static default width
 * and height. Those defaults are shared by every button, so setWidthHeight also changes the size
 * that later buttons get. Border painting stays on until setAlwaysPaintBorder(false); after that,
 * the hover listener shows the border only while the pointer is over an enabled button.
 */
package com.ca.commons.swing;

import com.ca.commons.logging.LogUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ToolBarButton extends JButton
{
	private static final Logger logger = LogUtil.getLogger(ToolBarButton.class.getName());
	
    private static final long serialVersionUID = 1L;
    
    private boolean alwaysPaintBorder = true;
    
	private static int defaultWidth = 75;
	private static int defaultHeight = 40;
	
    // constructor 1
	public ToolBarButton(String buttonName, String buttonTip)
	{
	    // Unlike the icon constructors, this one leaves the text positions at JButton's defaults.
	    init(buttonName, buttonTip);
	}

	// constructor 2
	public ToolBarButton(String buttonName, String buttonIcon, String buttonTip)
	{
	    this(buttonName, buttonIcon, buttonTip, SwingConstants.CENTER, SwingConstants.BOTTOM);
	}

	// constructor 3
    public ToolBarButton(String buttonName, String buttonIcon, String buttonTip,
    		 			 int horizontalTextPos, int verticalTextPos)
    {
    	super();
    	
        init(buttonName, buttonTip);
        
        setHorizontalTextPosition(horizontalTextPos);
        setVerticalTextPosition(verticalTextPos);
        
    	if (buttonIcon == null)
        {
    		return;
        }
    	
    	// A missing or unreadable icon is only logged as a warning; the button is still built,
    	// just without an icon.
    	try
        {
            // getResource returns null rather than throwing if the file can't be found
            URL imgURL = ToolBarButton.class.getResource(buttonIcon); 
            
            if (imgURL == null)
            {
                // Thrown only to reach the shared warning below.
                throw new Exception("Couldn't find file: " + buttonIcon);
            }
            else
            {
                setIcon(new ImageIcon(imgURL));
            }
        }
        catch (Exception ex)
        {
            logger.warning("Error loading image icon: " + buttonIcon + " - " + ex);
        }
	}// end constructor 3

    public Insets getInsets()
    {
        // Fixed one-pixel margin, whatever border is set.
        return new Insets(1, 1, 1, 1);
    }
    
    public Dimension getMyPreferredSize()
    {
        return new Dimension(defaultWidth, defaultHeight);
    }
	
	public void init(String buttonName, String buttonTip)
	{
	    setForeground(Color.black);	    

	    // alwaysPaintBorder is still true while a constructor runs, so this branch matters only if
	    // init is called again after setAlwaysPaintBorder(false).
	    if ( !alwaysPaintBorder )
	    {
	    	setBorderPainted(false); // this would disable the border
	    }
	    
	    setText(buttonName);
	    setToolTipText(buttonTip);

	    addMouseListener(new MouseAdapter() {
	    public void mouseEntered(MouseEvent e) {
	    	setForeground(Color.blue);
	    	if ( !alwaysPaintBorder && isEnabled() )
	    	{
	    		setBorderPainted(true);
	    	}
	    }
	    
	    public void mouseExited(MouseEvent e) {
	    	setForeground(Color.black);
	    	if ( !alwaysPaintBorder && isEnabled() )
	    	{
	    		setBorderPainted(false);
	    	}
	    }
	    });
	    
	    setMinimumSize(getMyPreferredSize());
	    setMaximumSize(getMyPreferredSize());
	    setPreferredSize(getMyPreferredSize());
	}
    
    /***
     * Override superclass setText() to set ToolBarButon mnemonic through '&' in string
     */
    public void setText(String text)
    {    
    	if (text != null)
    	{
	        // '&File' becomes 'File' with mnemonic 'F'; an '&' that is absent or last, as in
	        // 'Save&', leaves the text unchanged; null is ignored.
	        int idx = text.indexOf('&');
	        
	        if ( idx < 0 || idx > text.length()-2 )
	        {
	            super.setText(text);
	        }
	        else
	        {
	            super.setText(text.substring(0,idx) + text.substring(idx+1));

	            // After the '&' is removed, index idx points at the character that followed it.
	            setMnemonic(getText().charAt(idx));
	        }
    	}
    }
    
    public void setAlwaysPaintBorder(boolean alwaysPaintBorder)
    {
    	this.alwaysPaintBorder = alwaysPaintBorder;
    	if (alwaysPaintBorder)
    	{
    		this.setBorderPainted(true);
    	}
    	else
    	{
		    this.setBorderPainted(false); // this would disable the border
    	}
    }
    
    public void setWidthHeight(int width, int height)
    {
    	defaultWidth = width;
    	defaultHeight = height;
    	setMinimumSize(getMyPreferredSize());
    	setMaximumSize(getMyPreferredSize());
    	setPreferredSize(getMyPreferredSize());
    }
    
}
