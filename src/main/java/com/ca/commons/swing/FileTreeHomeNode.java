package com.ca.commons.swing;

import java.io.File;

import javax.swing.Icon;

/**
 * The home folder's node of FileTreeModel, shown under its own name and icon.
 */
public class FileTreeHomeNode extends FileTreeNode
{
    private final String name;
    private final Icon icon;

    public FileTreeHomeNode(File home, String name, Icon icon)
    {
        super(home);
        this.name = name;
        this.icon = icon;
    }

    /**
     * The icon a tree cell renderer shows for this node.
     */
    public Icon getIcon()
    {
        return icon;
    }

    public String toString()
    {
        return name;
    }
}
