package com.ca.commons.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Define an animated icon - one which changes appearance over time.
 * <p/>
 * Animated icons are added to components in the normal way, but the {@link #paintIcon} method manages
 * the repainting of the frames. Animation frames must be updated without clearing the background.
 * <p/>
 * This class works well with Swing components. For AWT components you may need to do more work to lookup
 * the repaint component from the parent.
 */
public abstract class AnimatedIcon implements Icon
{
    /**
     * The logger for this class
     */
    public static final Logger logger = Logger.getLogger (AnimatedIcon.class.getName ());

    /**
     * Top-level component and offsets to repaint to update an icon. This is a unique combination.
     */
    private static final class RepaintArea
    {
        /**
         * Equality covers x, y and component, so repeated paints at the same place collapse into
         * one entry in the repaintAreas set.
         */
        private final int x, y;
        private final Component component;

        RepaintArea (Component component, int x, int y) {
            // Find closest renderer pane
            Component ancestor = component;
            Component renderer;
            // Icons painted by cell renderers sit inside a CellRendererPane, which is not the
            // component shown on screen. The loop climbs to the pane's parent (the real tree,
            // table or list), and repeats for nested renderers. It stops when there is no renderer
            // ancestor, the ancestor is itself the renderer, or the renderer is detached.
            while ((renderer = SwingUtilities.getAncestorOfClass (CellRendererPane.class, ancestor)) != null &&
                   renderer != ancestor && renderer.getParent () != null) {
                ancestor = renderer.getParent ();
            }
            assert ancestor != null;
            assert !(ancestor instanceof CellRendererPane);
            this.component = ancestor;
            
            if (ancestor != component) {
                // Moves the icon coordinates into the ancestor's space. This runs while painting,
                // when the renderer is placed over the cell being drawn.
                Point newPoint = SwingUtilities.convertPoint (component, x, y, ancestor);
                this.x = newPoint.x;
                this.y = newPoint.y;
            }
            else {
                this.x = x;
                this.y = y;
            }
        }
        
        void repaint (int w, int h) {
            component.repaint (x, y, w, h);
        }

        public boolean equals (Object o) {
            if (this == o) return true;
            if (o == null || getClass () != o.getClass ()) return false;

            RepaintArea that = (RepaintArea) o;

            if (x != that.x) return false;
            if (y != that.y) return false;
            //noinspection RedundantIfStatement
            if (!component.equals (that.component)) return false;

            return true;
        }
        
        /**
         * Uses the same fields as equals, as HashSet requires.
         */
        public int hashCode () {
            int result;
            result = x;
            result = 31 * result + y;
            result = 31 * result + component.hashCode ();
            return result;
        }
        
        public String toString () {
            return String.format ("Repaint icon at (%d, %d) of component %s", x, y, component);
        }
    }

    /**
     * Periodically updates the icon.
     */
    private static final class TimerListener implements ActionListener
    {
        private final AnimatedIcon icon;

        TimerListener (AnimatedIcon icon) {
            this.icon = icon;
        }

        public void actionPerformed (ActionEvent e) {
            icon.nextFrame ();
        }
    }

    private final Timer timer;
    /**
     * Holds the areas painted since the last timer tick; nextFrame empties it.
     */
    private final Set<RepaintArea> repaintAreas = new HashSet<RepaintArea> (4);

    private final int frameCount;
    private int currentFrame = 0;

    /**
     * Construct an animator for the given number of frames.
     *
     * @param frameCount the number of frames
     * @param delay      delay between showing frames (in ms)
     */
    protected AnimatedIcon (int frameCount, int delay) {
        // frameCount must be at least 1, because nextFrame takes the frame number modulo it. A
        // delay of exactly 10 ms is accepted.
        if (frameCount <= 0) {
            throw new IllegalArgumentException ("frameCount must be > 0");
        }
        if (delay < 10) {
            throw new IllegalArgumentException ("delay must be > 10ms");
        }

        this.frameCount = frameCount;

        timer = new Timer (delay, new TimerListener (this));
    }

    /**
     * Construct an animator for the given number of frames using default delay.
     *
     * @param frameCount the number of frames
     */
    protected AnimatedIcon (int frameCount) {
        this (frameCount, 200);
    }

    /**
     * Shut down animator
     *
     * @throws Throwable
     */
    protected void finalize () throws Throwable {
        if (timer.isRunning ()) {
            timer.stop ();
        }
        super.finalize ();
    }


    /**
     * Paint the current frame to the component and start timer if required.
     * Logs a warning and paints nothing if the component isn't in any window's component tree.
     */
    public final void paintIcon (Component c, Graphics g, int x, int y) {
        // Animation sustains itself only through painting. A paint starts the timer, the tick
        // repaints and stops it, and that repaint paints again. An icon that is no longer painted
        // stops animating.
        if (SwingUtilities.getWindowAncestor (c) != null) {
            paintFrame (c, g, x, y);
            repaintAreas.add (new RepaintArea (c, x, y));
            if (!timer.isRunning ()) {
                timer.start ();
            }
        }
        else {
            logger.warning ("Not in component tree heirarchy");
        }
    }


    private void nextFrame () {
        // Wraps around, e.g. with 8 frames, frame 7 is followed by 0.
        currentFrame = (currentFrame + 1) % frameCount;
        Iterator<RepaintArea> iter = repaintAreas.iterator ();

        while (iter.hasNext ()) {
            RepaintArea repaintArea = iter.next ();
            repaintArea.repaint (getIconWidth (), getIconHeight ());
            // component.repaint only queues a paint, so paintIcon cannot add to the set during
            // this loop. The area is added back when the repaint actually happens.
            iter.remove ();
        }

        // Stopping here means the next paintIcon restarts the timer for exactly one more tick.
        assert timer.isRunning ();
        timer.stop ();
    }

    /**
     * Access the number of frames this animation has
     *
     * @return the number of frames
     */
    protected final int getFrameCount () {
        return frameCount;
    }

    /**
     * Get the frame number that should be drawn at the next paint icon invoke.
     *
     * @return the current frame number
     */
    protected final int getCurrentFrame () {
        // Always in the range 0 to frameCount-1.
        return currentFrame;
    }


    /**
     * Paint a single frame to a graphics context.
     *
     * @param c the component the icon is painted on
     * @param g graphics context
     * @param x the x coordinate of the upper left corner of the icon
     * @param y the y coordinate of the upper left corner of the icon
     * @see #nextFrame
     * @see #getCurrentFrame
     */
    protected abstract void paintFrame (Component c, Graphics g, int x, int y);

}
