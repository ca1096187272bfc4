/*
 * Test helpers: edt runs a job on the event dispatch thread and hands back its result or rethrows
 * what it threw. all collects components of one type, depth first, and editorFor uses it to reach
 * the component a label points at.
 */
package com.ca.commons.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test support: runs work on the event dispatch thread and finds components.
 */
public final class Gui
{
    public interface Job<T>
    {
        T run() throws Exception;
    }

    private Gui()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T> T edt(final Job<T> job) throws Exception
    {
        // One-element arrays carry the result and the failure out of the lambda, which can only
        // capture effectively final locals.
        final Object[] out = new Object[1];
        final Throwable[] err = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                out[0] = job.run();
            }
            catch (Throwable t) {
                err[0] = t;
            }
        });
        // Exceptions, checked or not, are rethrown as they are; any other Throwable is cast to
        // Error and thrown.
        if (err[0] instanceof Exception) throw (Exception) err[0];
        if (err[0] != null) throw (Error) err[0];
        return (T) out[0];
    }

    public static <T extends Component> List<T> all(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            // Every container child is searched in turn, including one that has just matched, so
            // nested panels are covered.
            if (child instanceof Container) found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** The input component of the InputPanel labelled with this text, or null. */
    public static JComponent editorFor(Container c, String label)
    {
        for (JLabel l : all(c, JLabel.class)) {
            if (label.equals(l.getText())) return (JComponent) l.getLabelFor();
        }
        return null;
    }
}
