/*
 * Exercises several small Swing helpers, one test each: TextInputPanel's remembered input,
 * ToolBarButton's mnemonic parsing, and CheckboxTreeCellEditor setting a node and notifying the
 * model. Further tests cover SwingProperties round-tripping a rectangle with defaults,
 * SwingWorker's handoff between threads, and AnimatedIcon cycling its frames. Components are built
 * inside Gui.edt, while the worker and the icon's repaints are awaited with a latch or by polling.
 */
package com.ca.commons.swing;

import static com.ca.commons.swing.Gui.edt;
import static com.ca.commons.swing.Gui.editorFor;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The small Swing parts, each driven the way a program uses it. */
public class SmallPartsTest
{
    @Test
    public void textInputPanelRemembersLastInput() throws Exception
    {
        // The label doubles as the key removed from the package's user preferences afterwards, so
        // the stored text does not carry into later runs.
        final String label = "SmallPartsTest host:";
        try {
            edt(() -> {
                TextInputPanel first = new TextInputPanel(label);
                ((JTextField) editorFor(first, label)).setText("ldap.local");
                assertEquals("ldap.local", first.getInputText());
                // A second panel with the same label starts out holding the text typed into the
                // first.
                assertEquals("ldap.local", ((JTextField) editorFor(new TextInputPanel(label), label)).getText());
                return null;
            });
        }
        finally {
            Preferences.userNodeForPackage(TextInputPanel.class).remove(label);
        }
    }

    @Test
    public void toolBarButtonTakesMnemonicAndIcon() throws Exception
    {
        // The ampersand marks the mnemonic letter, so "Sa&ve" gives the text "Save" and mnemonic
        // V; the about-box graphic path serves as a loadable icon.
        ToolBarButton b = edt(() -> new ToolBarButton("Sa&ve", AboutBox.ABOUT_BRANDING_GRAPHIC_PATH, "tip"));
        assertEquals("Save", b.getText());
        assertEquals(KeyEvent.VK_V, b.getMnemonic());
        assertNotNull(b.getIcon());
    }

    /**
     * A minimal CheckboxTreeCellEditor node: a DefaultMutableTreeNode that holds a selected flag.
     */
    static final class CheckNode extends DefaultMutableTreeNode implements CheckboxTreeNode
    {
        private boolean selected;

        CheckNode(String name) { super(name); }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean s) { selected = s; }
    }

    @Test
    public void checkboxEditorSetsNodeAndTellsModel() throws Exception
    {
        final CheckNode root = new CheckNode("root"), leaf = new CheckNode("leaf");
        root.add(leaf);
        final TreePath[] changed = new TreePath[1];
        edt(() -> {
            DefaultTreeModel model = new DefaultTreeModel(root)
            {
                // DefaultTreeModel's own version would replace the node's user object with the
                // edited value; this override only fires the change, so the node keeps its name.
                public void valueForPathChanged(TreePath path, Object value)
                {
                    nodeChanged((TreeNode) path.getLastPathComponent());
                }
            };
            model.addTreeModelListener(new TreeModelListener()
            {
                public void treeNodesChanged(TreeModelEvent e) { changed[0] = e.getTreePath(); }
                public void treeNodesInserted(TreeModelEvent e) { }
                public void treeNodesRemoved(TreeModelEvent e) { }
                public void treeStructureChanged(TreeModelEvent e) { }
            });
            JTree tree = new JTree(model);
            // Arguments are the tree, the leaf as value, not selected, not expanded, a leaf, and
            // row 1.
            JCheckBox box = (JCheckBox) new CheckboxTreeCellEditor().getTreeCellEditorComponent(tree, leaf, false, false, true, 1);
            assertEquals("leaf", box.getText());
            box.doClick();
            return null;
        });
        assertTrue(leaf.isSelected());
        // nodeChanged reports the parent's path, so a change to leaf arrives as the path holding
        // only root.
        assertEquals(new TreePath(root), changed[0]);
    }

    @Test
    public void swingPropertiesSaveAndLoad() throws Exception
    {
        // The defaults give Rectangle(1, 2, 640, 480): x and y come from win.position, width and
        // height from win.size.
        byte[] defaults = "win.size=640, 480\nwin.position=1, 2\ncount=7\n".getBytes("ISO-8859-1");
        SwingProperties props = new SwingProperties(new ByteArrayInputStream(defaults));
        assertEquals(new Rectangle(1, 2, 640, 480), props.getRectangle("win"));
        props.setRectangle("win", new Rectangle(10, 20, 300, 200));
        props.setString("count", "many");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the output stream carries the changes; the second instance below starts again from
        // the same defaults.
        props.save(out);

        SwingProperties loaded = new SwingProperties(new ByteArrayInputStream(defaults));
        loaded.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(new Rectangle(10, 20, 300, 200), loaded.getRectangle("win"));
        // A saved value that is no number gives way to the default.
        assertEquals(7, loaded.getInteger("count"));
    }

    @Test
    public void swingWorkerFinishesOnTheEventThread() throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] onEdt = new boolean[2];
        // doWork should run off the event thread and finished on it; the boolean array records
        // which thread each ran on.
        new SwingWorker("worker")
        {
            protected void doWork() { onEdt[0] = SwingUtilities.isEventDispatchThread(); }
            protected void finished() { onEdt[1] = SwingUtilities.isEventDispatchThread(); done.countDown(); }
        }.start();
        // Waits up to five seconds for finished to count the latch down.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(onEdt[0]);
        assertTrue(onEdt[1]);
    }

    @Test
    public void animatedIconShowsEachFrame() throws Exception
    {
        final Set<Integer> painted = new ConcurrentSkipListSet<Integer>();
        // The test expects frames 0, 1 and 2. Each paintFrame call records the current frame in a
        // concurrent set, because painting happens on the event thread while the test thread
        // polls.
        final AnimatedIcon icon = new AnimatedIcon(3, 20)
        {
            protected void paintFrame(Component c, Graphics g, int x, int y) { painted.add(getCurrentFrame()); }
            public int getIconWidth() { return 8; }
            public int getIconHeight() { return 8; }
        };
        final JFrame f = edt(() -> {
            JFrame frame = new JFrame();
            frame.add(new JLabel(icon));
            frame.pack();
            frame.setVisible(true);
            return frame;
        });
        try {
            // Polls for up to about five seconds until three distinct frames have been painted.
            for (int i = 0; i < 100 && painted.size() < 3; i++) Thread.sleep(50);
            assertEquals("[0, 1, 2]", painted.toString());
        }
        finally {
            edt(() -> { f.dispose(); return null; });
        }
    }
}
