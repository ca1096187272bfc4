package com.ca.commons.swing;

import java.io.File;
import java.util.Arrays;

/**
 * Tree node for one file or folder of FileTreeModel. A folder lists its children, sorted, the
 * first time they are asked for, and keeps them.
 */
public class FileTreeNode
{
    private final File file;
    private FileTreeNode[] children;

    public FileTreeNode(File file)
    {
        this.file = file;
    }

    private FileTreeNode[] children()
    {
        if (children == null) {
            File[] files = FileTreeModel.fsView.getFiles(file, true);
            Arrays.sort(files);
            children = new FileTreeNode[files.length];
            for (int i = 0; i < files.length; i++) {
                children[i] = new FileTreeNode(files[i]);
            }
        }
        return children;
    }

    public FileTreeNode getChild(int index)
    {
        return children()[index];
    }

    public int getChildCount()
    {
        return children().length;
    }

    /**
     * Anything that cannot be entered, such as a plain file, is a leaf.
     */
    public boolean isLeaf()
    {
        return !FileTreeModel.fsView.isTraversable(file).booleanValue();
    }

    /**
     * @return the child's position, or -1 if it is not a child of this node
     */
    public int getIndexOfChild(FileTreeNode child)
    {
        FileTreeNode[] nodes = children();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].equals(child))
                return i;
        }
        return -1;
    }

    /**
     * Nodes of the same kind for the same file are equal.
     */
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && file.equals(((FileTreeNode) o).file);
    }

    public int hashCode()
    {
        return file.hashCode();
    }

    /**
     * The name JTree shows, as the system's file views show it.
     */
    public String toString()
    {
        return FileTreeModel.fsView.getSystemDisplayName(file);
    }
}
