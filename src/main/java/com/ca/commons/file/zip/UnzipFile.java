package com.ca.commons.file.zip;

import com.ca.commons.undo.UndoException;
import com.ca.commons.undo.Undoable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;

/** Undoable UnzipFile class for unzipping files. The undoability is
 * limited; files not present in the zip file will not be removed.
 */
public final class UnzipFile implements Undoable
{
    private final File file;
    private final File dstDir;
    private final ZipEntryFilter filter;

    /** Creates a new UnzipFile undoable.
     * @param file The zip file to be unzipped.
     * @param dstDir The directory where to place the unzipped files.
     * @param filter A filter for ZIP entries; only the entries accepted by
     *      the filter are extracted into the destination directory.
     */
    public UnzipFile(final File file, final File dstDir,
            final ZipEntryFilter filter)
    {
        this.file = file;
        this.dstDir = dstDir;
        this.filter = filter;
    }

    /** {@inheritDoc} */
    public void doit() throws UndoException
    {
        try
        {
			new CAZipFile(file).unzip(dstDir, filter);
        } catch (final IOException e) {
            throw new UndoException(e, this);
        }
    }

    /** {@inheritDoc} */
    public void undoit() throws UndoException
    {
        try
        {
			// Lists with the same filter that doit used, so undo touches only the entries doit
			// extracted. Files that already existed under those names are deleted as well.
			final List<ZipEntry> list = new CAZipFile(file).list(filter);
            //Reverse sort to z..a - first remove all the files, keeping the
            //directories intact, then remove the created directories until
            //there is nothing
			Collections.sort(list, new Comparator<ZipEntry>()
			{
				public int compare(final ZipEntry first, final ZipEntry second)
				{
					// Reversed name order puts 'a/b.txt' before its directory 'a/', so files are
					// removed first and each directory is empty by the time it is deleted.
					return second.getName().compareTo(first.getName());
				}
			});
            for (final ZipEntry entry : list)
            {
                final File f = new File(dstDir, entry.getName());
                // Entries that are already gone are skipped. A directory that still holds files
                // not from the zip cannot be deleted, and that stops the undo.
                if (f.exists() && !f.delete())
                    throw new UndoException("Could not delete file " + f, this);
            }
        } catch (final IOException e) {
            throw new UndoException(e, this);
        }
    }

    /** {@inheritDoc} */
    public String getDescription()
    {
        return "Unzip file " + file + " to directory " + dstDir;
    }
}
