package com.ca.commons.file.zip;

import com.ca.commons.file.FileUtil;
import com.ca.commons.undo.UndoException;
import com.ca.commons.undo.Undoable;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/** Undoable class for creating zip files. All files are compressed in the
 * zip, directories are added as well (entries for directories).
 */
public final class CreateZipFile implements Undoable
{
    private final File file;
    private final File src;
    private final FileFilter filter;
    private final boolean recurse;

    /** Creates an undoable for creating a zip file.
     * @param file The zip file to be created.
     * @param src  The top-level source directory of files to compress.
     * @param recurse Whether to recursively scan source directory.
     * @param filter  The filter to use to filter out all the files not needed
     *                in zip file.
     */
    public CreateZipFile(
            final File file,
            final File src,
            final boolean recurse,
            final FileFilter filter)
    {
        this.file = file;
        this.src = src;
        this.recurse = recurse;
        this.filter = filter;
    }

    /** Creates an undoable for creating a zip file. Same as calling
     * {@link #CreateZipFile(File, File, boolean, FileFilter)} with
     * {@link FileUtil#FILEFILTER_ALL} filter.
     * @param file The zip file to be created.
     * @param src  The top-level source directory of files to compress.
     * @param recurse Whether to recursively scan source directory.
     */
    public CreateZipFile(
            final File file,
            final File src,
            final boolean recurse)
    {
        this(file, src, recurse, FileUtil.FILEFILTER_ALL);
    }

    /** {@inheritDoc} */
    public void doit() throws UndoException
    {
        try
        {
            // A new CAZipFile is made on each call, so repeating doit writes only src and replaces
            // any earlier content of file.
            final CAZipFile zip = new CAZipFile(file);
            zip.addDir(src, recurse);
            // I/O failures are wrapped so that callers of the undoable see only UndoException.
            zip.zip(filter);
        } catch (final IOException e) {
            throw new UndoException(e, this);
        }
    }

    /** {@inheritDoc} */
    public void undoit() throws UndoException
    {
        // File.delete also returns false when the file is missing, so undoing without a successful
        // doit throws.
        if (!file.delete())
            throw new UndoException("Could not delete file '" + file + "'",
                    this);
    }

    /** {@inheritDoc} */
    public String getDescription()
    {
        String s = "Create zip file '" + file + "' from directory '" + src
            + "'";
        if (recurse)
            s += " recursively";
        return s;
    }
}
