package com.ca.commons.swing;

import java.io.File;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Filesystem model for JTree usage.
 */
public final class FileTreeModel implements TreeModel
{
    static final FileSystemView fsView = FileSystemView.getFileSystemView ();

    /**
     * The array itself serves as the tree's root object. Methods recognise it by identity (parent
     * == roots), not by equals.
     */
    private final FileTreeNode[] roots;
    private final EventListenerList listeners = new EventListenerList ();

    /**
     * Create filesystem model with default properties
     */
    public FileTreeModel ()
    {
        // Only the filesystem roots, with no home node.
        roots = wrapFiles (fsView.getRoots ());
    }

    /**
     * Model will have an extra root tree node at the top level if you have a home dir name. In addition,
     * the root of the filesystem will become top-level nodes.
     * @param homeDirName the name of the home node
     * @param homeDirIcon the icon of the home node
     */
    public FileTreeModel(String homeDirName, Icon homeDirIcon) {
        if (homeDirName != null) {

            FileTreeNode[] tmpRoots = wrapFiles(fsView.getRoots());

            roots = new FileTreeNode[tmpRoots.length + 1];
            // The home node always comes first and points at the user.home directory.
            roots[0] = new FileTreeHomeNode(new File(System.getProperty("user.home")), homeDirName, homeDirIcon);

            // With two filesystem roots, roots has length 3: the home node at 0 and the filesystem
            // roots at 1 and 2.
            System.arraycopy(tmpRoots, 0, roots, 1, tmpRoots.length);
        }
        else
            roots =  wrapFiles (fsView.getRoots ());
    }

    /**
     * {@inheritDoc}
     */
    public Object getRoot ()
    {
        return roots;
    }

    /**
     * {@inheritDoc}
     */
    public Object getChild (Object parent, int index)
    {
        if (parent == roots) {
            return roots[index];
        }
        else {
            return ((FileTreeNode) parent).getChild (index);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount (Object parent)
    {
        if (parent == roots) {
            return roots.length;
        }
        else {
            return ((FileTreeNode) parent).getChildCount ();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLeaf (Object node)
    {
        // The root array is never a leaf, even when it holds no nodes.
        if (node == roots) {
            return false;
        }
        else {
            FileTreeNode ftNode = (FileTreeNode) node;
            return ftNode.isLeaf ();
        }
    }

    /**
     * Changes nothing in the model. It only fires treeNodesChanged for the path, with one new
     * event per listener.
     */
    public void valueForPathChanged (TreePath path, Object newValue)
    {
        final EventListener[] el = listeners.getListeners (TreeModelListener.class);
        for (int i = 0; i < el.length; i++) {
            ((TreeModelListener) el[i]).treeNodesChanged (new TreeModelEvent (this, path));
        }
    }

    public int getIndexOfChild (Object parent, Object child)
    {
        // Null arguments give -1, as TreeModel requires. A child missing from the roots throws
        // instead.
        if (parent == null || child == null) {
            return -1;
        }

        if (parent == roots) {
            for (int i = 0; i < roots.length; i++) {
                if (roots[i].equals (child))
                    return i;
            }
            throw new IllegalStateException ("Did not find child of root - " + child);
        }
        else {
            return ((FileTreeNode) parent).getIndexOfChild ((FileTreeNode) child);
        }
    }

    public void addTreeModelListener (TreeModelListener l)
    {
        listeners.add (TreeModelListener.class, l);
    }

    public void removeTreeModelListener (TreeModelListener l)
    {
        listeners.remove (TreeModelListener.class, l);
    }

    /**
     * Retrieve the top roots of this jtree
     * @return the top-level nodes of the model
     */
    public FileTreeNode[] getRootNodes ()
    {
        // Returns the internal array, not a copy.
        return roots;
    }

    private static FileTreeNode[] wrapFiles (File[] files)
    {
        final FileTreeNode[] nodes = new FileTreeNode[files.length];
        for (int i = 0; i < files.length; i++) {
            nodes[i] = new FileTreeNode (files[i]);
        }
        return nodes;
    }

}
