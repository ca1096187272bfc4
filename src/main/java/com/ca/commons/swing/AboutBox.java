/*
 * Shows a modal "About" dialog whose title and texts all come from the supplied resource bundle.
 * The constructor loads an optional branding image from the classpath and paints it centred behind
 * a GridBagLayout panel through CenteredBackgroundBorder. It then sizes and centres the dialog and
 * calls addComponents. addComponents stacks the labels, two read-only wrapping text areas and an
 * OK button in one column, and the button hides the dialog. The bundle field must be assigned
 * before addComponents runs, because addComponents reads every text from it.
 */
package com.ca.commons.swing;

import com.ca.commons.logging.LogUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * This is the AboutBox dialog that is displayed upon choosing the "About" menu.
 */
public final class AboutBox extends JDialog 
{
    /**
     * Used only to warn when the branding image cannot be read.
     */
    private static final Logger logger = LogUtil.getLogger (AboutBox.class.getName ());
    private static final long serialVersionUID = 1L;

    /**
     * Together with ABOUT_HEIGHT, this fixes the initial dialog size and is also used to compute
     * the centred screen position.
     */
    public static final int ABOUT_WIDTH = 435; // Global: Default About Box Size: Width
    public static final int ABOUT_HEIGHT = 450; // Global: Default About Box Size: Height
  
    // Keys which are used by the About Box component of this application.
    //
    public final static String ABOUT_DIALOG_BOX_TITLE = "about_dialog_box_title";
    /**
     * These keys are looked up with ResourceBundle.getString, which throws
     * MissingResourceException if the bundle lacks any of them.
     */
    public final static String ABOUT_PRODUCT_NAME = "about_product_name";
    public final static String ABOUT_VERSION = "about_version";
    public final static String VERSION_NUMBER = "version_number";
    public final static String ABOUT_BUILD = "about_build";
    public final static String BUILD_NUMBER = "build_number";
    public final static String ABOUT_COPYRIGHT_STATEMENT = "about_copyright_statement";
    public final static String ABOUT_WARNING_NOTICE = "about_warning_notice";
    public final static String ABOUT_RESTRICTED_NOTICE = "about_restricted_rights";
    public final static String ABOUT_OK_BUTTON_TOOLTIP = "about_ok_button_tooltip";
    public final static String ABOUT_OK_BUTTON = "about_ok_button";
    /**
     * The leading slash makes Class.getResource resolve this from the classpath root rather than
     * from this class's package.
     */
    public final static String ABOUT_BRANDING_GRAPHIC_PATH = "/images/about_branding.gif"; // Path to Branding Graphic Image
    private final ResourceBundle bundle;
    
    public AboutBox (JFrame owner, ResourceBundle bundle)
    {
        super (owner);
        // This must come before addComponents at the end of the constructor, which reads all label
        // texts from this bundle.
        this.bundle = bundle;        
        setModal (true);
        // The title is the dialog-title text, a space, then the product name; for example "About"
        // and "Tool" give "About Tool".
        StringBuffer title = new StringBuffer (bundle.getString (ABOUT_DIALOG_BOX_TITLE));
        title.append (' ');
        title.append (bundle.getString (ABOUT_PRODUCT_NAME));
        setTitle (title.toString ());
        setBackground (Color.white);
        JPanel pan = new JPanel ();
        BufferedImage img = null;
        try 
        {
            URL about_image_url = getClass ().getResource (ABOUT_BRANDING_GRAPHIC_PATH);
            // If the resource is absent, no border is set and the panel shows only its components.
            if (about_image_url != null)
            {
                img = ImageIO.read (about_image_url);            
                pan.setBorder (new CenteredBackgroundBorder (img));
            }            
        }
        catch (IOException ex) 
        {
            // If the image can't be read, the dialog still opens, only without a background image.
            logger.warning ("Could not load background image file");
            img = null;
        }        
        pan.setLayout (new GridBagLayout ());
        getContentPane ().add (pan);           
        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        // This centres the dialog using integer division; on a 1280x1024 screen x = (1280-435)/2 =
        // 422 and y = (1024-450)/2 = 287.
        setBounds ((screenSize.width-ABOUT_WIDTH)/2, (screenSize.height-ABOUT_HEIGHT)/2, ABOUT_WIDTH, ABOUT_HEIGHT);
        setSize (ABOUT_WIDTH, ABOUT_HEIGHT);
        setResizable (true);
        addComponents (pan);
        // Closing the window disposes the dialog, while the OK button only hides it.
        setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    }
        
    public void addComponents (JPanel pan)
    {
        Font aboutFont = new Font ("Sans-serif", Font.BOLD, 12);
        Font aboutFontPlain = new Font ("Sans-serif", Font.PLAIN, 12);
        Font aboutFontPlainSmall = new Font ("Sans-serif", Font.PLAIN, 10);
        JLabel lab1 = new JLabel (bundle.getString (ABOUT_PRODUCT_NAME));
        lab1.setFont (aboutFont);        
        JLabel lab2 = new JLabel (bundle.getString (ABOUT_VERSION)+' '+bundle.getString (VERSION_NUMBER));
        lab2.setFont (aboutFontPlain);
        JLabel lab3 = new JLabel (bundle.getString (ABOUT_BUILD)+' '+bundle.getString (BUILD_NUMBER));
        lab3.setFont (aboutFontPlain);
        JLabel lab4 = new JLabel (bundle.getString (ABOUT_COPYRIGHT_STATEMENT));
        lab4.setFont (aboutFontPlain);
        JTextArea lab5 = new JTextArea (4, 40);
        lab5.setText (bundle.getString (ABOUT_WARNING_NOTICE));
        lab5.setEditable (false);
        lab5.setWrapStyleWord (true);
        lab5.setLineWrap (true);
        // The same 200x20 dimension is set as the size, preferred, minimum and maximum size of
        // both text areas, so GridBagLayout gives them that footprint rather than one derived from
        // the 4-row, 40-column hint.
        Dimension d = new Dimension (200, 20);
        lab5.setSize (d);
        lab5.setPreferredSize (d);
        lab5.setMaximumSize (d);
        lab5.setMinimumSize (d);
        lab5.setFont (aboutFontPlainSmall);
        JTextArea lab6 = new JTextArea (4, 40);
        lab6.setText (bundle.getString (ABOUT_RESTRICTED_NOTICE));
        lab6.setEditable (false);
        lab6.setWrapStyleWord (true);
        lab6.setLineWrap (true);
        lab6.setSize (d);
        lab6.setPreferredSize (d);
        lab6.setMaximumSize (d);
        lab6.setMinimumSize (d);
        lab6.setFont (aboutFontPlainSmall);
        final JButton lab7 = new JButton (bundle.getString (ABOUT_OK_BUTTON));
        lab7.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e)
            {
                // Because the dialog is modal, hiding it returns control to the caller that showed
                // it, and the same instance can be shown again.
                setVisible (false);
            }
        });
        GridBagConstraints c = new GridBagConstraints (0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (70,50,0,10), 1, 1);
        pan.add (lab1, c);
        c.gridy++;
        c.insets = new Insets (30,50,0,10);
        pan.add (lab2, c);
        c.gridy++;
        c.insets = new Insets (5,50,0,10);
        pan.add (lab3,c);
        c.gridy++;
        c.insets = new Insets (5,50,0,10);
        pan.add (lab4, c);
        c.gridy++;
        c.insets = new Insets (30,50,0,10);
        pan.add (lab5, c);
        c.gridy++;
        c.insets = new Insets (30,50,0,10);
        pan.add (lab6, c);
        c.gridy++;
        c.insets = new Insets (30,50,0,10);
        // Only the OK button is anchored east, so it sits at the right of its cell.
        c.anchor = GridBagConstraints.EAST;
        pan.add (lab7, c);
    }    
    
    /**
     * A border that paints an image behind the panel's children while taking no layout space.
     */
    public static class CenteredBackgroundBorder implements Border 
    {
        private final BufferedImage img;

        /**
         * paintBorder reads this image's width and height, so it must be non-null when painted.
         */
        public CenteredBackgroundBorder (BufferedImage img) 
        {
            this.img = img;
        }
        
        public void paintBorder (Component c, Graphics g, int x, int y, int w, int h) 
        {
            // Centre the image within the border area
            int xpos = x + (w - img.getWidth())/2;
            // For example, a 435-wide area and a 235-wide image give xpos = x + 100; an image
            // larger than the area gets a negative offset and is clipped on both sides.
            int ypos = y + (h - img.getHeight())/2;
            AffineTransform xform = AffineTransform.getTranslateInstance (xpos, ypos);
            ((Graphics2D) g).drawRenderedImage(img, xform);
        }

        public Insets getBorderInsets (Component c)
        {
            // Zero insets leave the children laid out as if there were no border.
            return new Insets (0, 0, 0, 0);
        }
        public boolean isBorderOpaque ()
        {
            return true;
        }
    }
}
