/*
 * Points user.home at a temporary folder holding one subfolder and two files, then builds a
 * FileTreeModel whose first root node is that folder. It checks the visible rows and the model's
 * child, leaf and index answers. The system property is restored in a finally block so later tests
 * see the real home.
 */
package com.ca.commons.swing;

import static com.ca.commons.swing.Gui.edt;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The home node of a JTree on FileTreeModel opens onto the folder's children. */
public class FileTreeModelTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void expandsHomeFolder() throws Exception
    {
        final File home = tmp.newFolder("home");
        assertTrue(new File(home, "sub").mkdir());
        assertTrue(new File(home, "b.txt").createNewFile());
        // a.txt is made after b.txt, so the expected order a.txt, b.txt, sub does not follow
        // creation order.
        assertTrue(new File(home, "a.txt").createNewFile());
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            final FileTreeModel model = edt(() -> new FileTreeModel("Home", null));
            final JTree tree = edt(() -> {
                JTree t = new JTree(model);
                // With the root hidden, row 0 is the Home node, and expanding it puts its three
                // children in rows 1 to 3.
                t.setRootVisible(false);
                t.expandRow(0);
                return t;
            });
            List<String> rows = edt(() -> {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < 4; i++) names.add(tree.getPathForRow(i).getLastPathComponent().toString());
                return names;
            });
            assertEquals("[Home, a.txt, b.txt, sub]", rows.toString());

            Object homeNode = model.getRootNodes()[0];
            assertTrue(model.isLeaf(model.getChild(homeNode, 0)));
            assertFalse(model.isLeaf(model.getChild(homeNode, 2)));
            // A freshly built FileTreeNode for the same path is found at index 2, so the lookup
            // matches by equality, not identity; the home folder itself is no child and gives -1.
            assertEquals(2, model.getIndexOfChild(homeNode, new FileTreeNode(new File(home, "sub"))));
            assertEquals(-1, model.getIndexOfChild(homeNode, new FileTreeNode(home)));
        }
        finally {
            System.setProperty("user.home", oldHome);
        }
    }
}
