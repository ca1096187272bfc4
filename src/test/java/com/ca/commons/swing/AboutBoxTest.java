/*
 * Builds an AboutBox on the event thread from an in-memory bundle, shows it from a queued event,
 * and polls until it is on screen. It then checks the title, label texts and background border,
 * paints the panel once into an offscreen image, and closes the dialog with its button. Every
 * Swing call goes through Gui.edt, so the dialog is only touched on the event dispatch thread.
 */
package com.ca.commons.swing;

import static com.ca.commons.swing.Gui.all;
import static com.ca.commons.swing.Gui.edt;
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The About dialog opens with the caller's bundle and its button closes it. */
public class AboutBoxTest
{
    /**
     * Supplies the keys the dialog reads. The assertions below expect the title caption joined
     * with the product name ("About Widget") and each caption joined with its number ("Version
     * 1.2", "Build 34").
     */
    static final ResourceBundle BUNDLE = new ListResourceBundle()
    {
        protected Object[][] getContents()
        {
            return new Object[][] {
                {"about_dialog_box_title", "About"}, {"about_product_name", "Widget"},
                {"about_version", "Version"}, {"version_number", "1.2"}, {"about_build", "Build"},
                {"build_number", "34"}, {"about_copyright_statement", "(c) nobody"},
                {"about_warning_notice", "warning"}, {"about_restricted_rights", "rights"},
                {"about_ok_button_tooltip", "close"}, {"about_ok_button", "OK"}};
        }
    };

    @Test
    public void opensAndCloses() throws Exception
    {
        final AboutBox box = edt(() -> new AboutBox(new JFrame(), BUNDLE));
        // Modal: setVisible blocks until the dialog is hidden, so it is shown from a later event.
        SwingUtilities.invokeLater(() -> box.setVisible(true));
        // invokeLater returns before the dialog appears, so this polls up to 100 times at 50 ms
        // each, about five seconds, before asserting.
        for (int i = 0; i < 100 && !edt(box::isShowing); i++) Thread.sleep(50);
        assertTrue(edt(box::isShowing));
        assertEquals("About Widget", box.getTitle());
        List<String> texts = edt(() -> all(box.getContentPane(), JLabel.class)).stream()
            .map(JLabel::getText).collect(Collectors.toList());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Widget", "Version 1.2", "Build 34")));

        // The branding image (the blank placeholder) is painted behind the labels.
        JPanel pan = (JPanel) box.getContentPane().getComponent(0);
        assertTrue(pan.getBorder() instanceof AboutBox.CenteredBackgroundBorder);
        BufferedImage img = new BufferedImage(AboutBox.ABOUT_WIDTH, AboutBox.ABOUT_HEIGHT, BufferedImage.TYPE_INT_RGB);
        // The painted image is never inspected, so this only shows that drawing the border and
        // labels completes without throwing.
        edt(() -> { Graphics2D g = img.createGraphics(); pan.paint(g); g.dispose(); return null; });

        edt(() -> { all(box.getContentPane(), JButton.class).get(0).doClick(); return null; });
        assertFalse(edt(box::isShowing));
        // Disposes the owner frame made at construction so no window outlives the test.
        edt(() -> { box.getOwner().dispose(); return null; });
    }
}
