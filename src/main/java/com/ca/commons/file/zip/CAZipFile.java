package com.ca.commons.file.zip;

import com.ca.commons.file.FileUtil;
import com.ca.commons.io.NullStreamEditor;
import com.ca.commons.io.StreamEditor;
import com.ca.commons.text.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Simple base class for the ZIP file format. It can handle
 * whole disk files as well as randomly concatenated ZIP files where only part
 * of the file is valid ZIP.
 */
public class CAZipFile {

	/** All entries filter, used for unzip which does not need a filter. */
	private static final ZipEntryFilter ALL_ENTRIES = new ZipEntryFilter() {
		/** {@inheritDoc} */
		public boolean accept(final ZipEntry o) {
			return true;
		}
	};

	/**
	 * ZIP local file header signature. findZipStart looks for these four bytes so it can skip any
	 * bytes that come before the archive.
	 */
	private static final byte[] ZIP_HEADER = {'P', 'K', 3, 4};

    /** File to deal with. */
	private final File zipFile;

	/** The NULL stream editor used to copy data streams. */
	private StreamEditor nullStreamEditor = null;

	/** The source files to add on save if not null. */
	private Collection<ZipSource> zipSources = null;

	/** Creates a new instance of {@link CAZipFile}.
	 * @param zipFile The file to deal with.
	 */
	public CAZipFile(final File zipFile) {
		this.zipFile = zipFile;
	}

	/** Protected constructor for later extension of an abstract class. */
	protected CAZipFile() {
		// With a null file, createInputStream and createOutputStream must be overridden, because
		// the default versions open zipFile directly.
		this(null);
	}

	/** @return The zip file working with. */
	public File getFile() {
		return zipFile;
	}

	/**
	 * Extract all entries from the ZIP file and extract them into directory.
	 *
	 * @param dstDir The destination directory.
	 * @throws IOException On any I/O error.
	 */
	public final void unzip(final File dstDir) throws IOException {
		unzip(dstDir, ALL_ENTRIES);
	}

	/**
	 * Extract all accepted entries from the ZIP file and extract them into
	 * directory.
	 *
	 * @param dstDir The destination directory.
	 * @param filter The filter for accepted entries.
	 * @throws IOException On any I/O error.
	 */
	public final void unzip(final File dstDir, final ZipEntryFilter filter)
	throws IOException
	{
		// findZipStart needs a stream that supports mark, which a plain FileInputStream does not,
		// so the stream is buffered first.
		final InputStream in = new BufferedInputStream(createInputStream());
		try {
		CAZipFile.findZipStart(in);
		final ZipInputStream zis = new ZipInputStream(in);
		// Canonical paths resolve '..' and links, so an entry such as '../x' is checked against
		// where it would really be written.
		final String basePath = new File(dstDir, "").getCanonicalPath();
		// The trailing separator stops a sibling such as /out2 from passing as being inside /out.
		final String basePrefix = basePath.endsWith(File.separator)
				? basePath : basePath + File.separator;
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null)
		{
			if (!filter.accept(entry))
				continue;
			final File f = new File(dstDir, entry.getName());
			//refuse entries that would end up outside the destination directory
			final String targetPath = f.getCanonicalPath();
			// The equality case lets through an entry that resolves to the destination directory
			// itself, such as './'.
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix))
				throw new IOException("Entry is outside of the target directory: "
						+ entry.getName());
			if (entry.isDirectory())
			{
				// An existing directory is left as it is.
				if (!f.exists())
					f.mkdirs();
			} else {
				// No parent directories are created here. A file entry relies on an earlier
				// directory entry or an existing directory, otherwise FileOutputStream throws. An
				// existing file is overwritten.
				final OutputStream out = new FileOutputStream(f);
				try {
					copyStream(zis, out);
				} finally {
					out.close();
				}
			}
			zis.closeEntry();
		}
		zis.close();
		} finally {
			in.close();
		}
		// Drops the stream editor created by copyStream; the next copy creates a new one.
		reset();
	}

	/** Finds starting position of a ZIP file inside an InputStream.
	 * The InputStream must be at the beginning of the whole file.
	 * When the zip header is found, the stream is reset back to the start
	 * of the header.
	 *
	 * @param in An input stream at the begining of the ZIP file data. The
	 *        stream must support a {@link InputStream#markSupported() mark}.
	 *        Position of the stream will be a begining of the ZIP file.
	 *
	 * @throws IOException if the in does not {@link InputStream#mark(int)}
	 *         method or an underlying I/O error
	 */
	public static void findZipStart(final InputStream in) throws IOException
	{
		//skip any garbage placed before the start of the zip data
		if (!in.markSupported()) {
			throw new IOException("Input stream must support mark");
		}
		// The read limit equals the header length so that reset can step back over up to four
		// matched bytes.
		in.mark(ZIP_HEADER.length);
		int matchIndex = 0;
		int b;
		// If no header is found, the loop ends at end of stream and the method returns without
		// error, leaving the stream exhausted.
		while ((b = in.read()) != -1) {
			if (b == ZIP_HEADER[matchIndex]) {
				if (++matchIndex == ZIP_HEADER.length) {
					in.reset(); //return back the ZIP header
					return;
				}
			} else {
				// On a mismatch the match restarts at the rejected byte, which may itself be the
				// first header byte: after a partial match the stream steps back to it, and the
				// mark is set before it. Example: for bytes Z, I, P, P, K, 3, 4 the mark ends up
				// before the second P, and reset leaves the stream there.
				if (matchIndex > 0) {
					in.reset();
					in.skip(matchIndex);
				}
				in.mark(ZIP_HEADER.length);
				matchIndex = 0;
			}
		}
	}

	/**
	 * Lists all the accepted entries in the ZIP file.
	 *
	 * @param filter The filter for accepted entries.
	 * @throws IOException On any I/O error.
	 */
	public final List<ZipEntry> list(final ZipEntryFilter filter)
	throws IOException
	{
		// Entries are kept in archive order. list never uses copyStream, so it does not need
		// reset().
		final List<ZipEntry> c = new LinkedList<ZipEntry>();
		final InputStream in = new BufferedInputStream(
				createInputStream());
		try {
		findZipStart(in);
		final ZipInputStream zis = new ZipInputStream(in);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null)
		{
			if (!filter.accept(entry))
				continue;
			c.add(entry);
		}
		zis.close();
		} finally {
			in.close();
		}
		return c;
	}

	private void copyStream(final InputStream in, final OutputStream out)
	throws IOException
	{
		// Created lazily and reused for every entry until reset() clears it.
		if (nullStreamEditor == null)
			nullStreamEditor = new NullStreamEditor();
		nullStreamEditor.process(in, out);
	}

	/** Resets the state of the {@link CAZipFile}. */
	private void reset()
	{
		//We do not need the object anymore.
		nullStreamEditor = null;
	}

	private void addZipSource(
			final File file,
			final boolean recurse,
			final String comment
	){
		if (zipSources == null) {
            zipSources = new ArrayList<ZipSource>(50);
        }
		// Sources are kept in insertion order and zip() writes them in that order. zip() does not
		// clear the list, so a second zip() writes the same sources again.
		zipSources.add(new ZipSource(file, recurse, comment));
	}

	/**
	 * Adds a file to add to zip file when {@link #zip()} is executed on this
	 * zip file.
	 * No directories will be added.
	 * Without a comment attached to entry in ZIP file.
	 *
	 * @param file The file to add.
	 *
	 * @see #zip()
	 */
	public final void addFile(final File file)
	{
		addZipSource(file, false, null);
	}

	/**
	 * Adds a file to add to zip file when {@link #zip()} is executed on this
	 * zip file.
	 * No directories will be added with given comment attached to the new
	 * entry in a ZIP file.
	 *
	 * @param file    The file to add.
	 * @param comment The comment for this file entry. Can be null or empty.
	 *
	 * @see #zip()
	 */
	public final void addFile(final File file, final String comment)
	{
		addZipSource(file, false, comment);
	}

	/**
	 * Adds a directory to the ZIP file when {@link #zip()} is executed on
	 * this zip file.
	 * Without a comment attached to entries in ZIP file.
	 *
	 * @param dir     The directory to add.
	 * @param recurse Whether to recurse directories at the top level.
	 *
	 * @see #zip()
	 */
	public final void addDir(final File dir, final boolean recurse)
	{
		addZipSource(dir, recurse, null);
	}

	/**
	 * Adds a directory to the ZIP file when {@link #zip()} is executed on
	 * this zip file.
	 * With given comment attached to entries in ZIP file.
	 *
	 * @param dir     The directory to add.
	 * @param recurse Whether to recurse directories at the top level.
	 * @param comment The comment for files in the directory. Can be
	 *                <code>null</code>.
	 *
	 * @see #zip()
	 */
	public final void addDir(
			final File dir,
			final boolean recurse,
			final String comment
	){
		addZipSource(dir, recurse, comment);
	}

	/**
	 * Writes New Zip file containing all files added and directories
	 * for the accepted files.
	 *
	 * @param filter The filter of files that can be added.
	 *
	 * @throws IOException If any I/O error/Security exception occured.
	 */
	public final void zip(final FileFilter filter) throws IOException
	{
		// Opening the output truncates an existing zip file before any source is read.
		final ZipOutputStream zos = new ZipOutputStream(createOutputStream());
		try {
		// Each source carries its own recurse flag and comment. With no sources the archive is
		// empty.
		if (zipSources != null)
		for (final ZipSource zipSource : zipSources) {
            createFromDir(
                    zipSource.file, "", zos, zipSource.recurse, zipSource.comment,
                    filter);
        }
		} finally {
			zos.close();
		}
		//Reset state after successfull saving
		reset();
	}

	/** Writes New Zip file containing all files and directories added.
	 * No files are filtered out.
	 * @throws IOException If I/O occurres.
	 */
	public final void zip() throws IOException
	{
		zip(FileUtil.FILEFILTER_ALL);
	}

	private void createFromDir(
			final File srcDir,
			final String path,
			final ZipOutputStream zos,
			final boolean recurse,
			final String comment,
			final FileFilter filter
	)throws IOException{
		// A plain file source becomes a single entry. A path that is neither a file nor a
		// directory is skipped without error.
		if (!srcDir.isDirectory())
		{
			if (srcDir.isFile() && filter.accept(srcDir)) {
				writeEntry(srcDir, path, zos, comment);
			}
			return;
		}
		// The source directory itself gets no entry; only its children do, named by their path
		// below it.
		final File[] src = srcDir.listFiles();
		// null when the directory cannot be listed, e.g. for lack of permission
		if (src == null)
			throw new IOException("Cannot list directory " + srcDir);
		for (final File aSrc : src)
		{
			// The filter also applies to directories: a rejected directory gets no entry and is
			// not descended into.
			if (!filter.accept(aSrc))
				continue;
		    // Skips the output zip itself when it lies inside the source tree, so the archive
		    // never contains itself.
		    if ((zipFile != null) && zipFile.equals(aSrc))
		        continue;
			// Directories always get an entry; their contents are added only when recurse is set.
			writeEntry(aSrc, path, zos, comment);
			if (aSrc.isDirectory()) {
				if (recurse) {
					createFromDir(aSrc, path + aSrc.getName() + '/', zos, recurse, comment, filter);
				}
			}
		}
	}

	private void writeEntry(
			final File file,
			final String path,
			final ZipOutputStream zos,
			final String comment
	)throws IOException{
		final ZipEntry entry;
		if (file.isDirectory()) {
			// ZipEntry.isDirectory tests for this trailing '/', which is how unzip recognises
			// directory entries.
			entry = new ZipEntry(
					path + file.getName() + '/'); //all the directories have '/'
		} else {
			entry = new ZipEntry(path + file.getName());
		}
		entry.setTime(file.lastModified());
		// A null or empty comment leaves the entry without a comment.
		if (!StringUtil.isStringEmpty(comment)) {
            entry.setComment(comment);
        }
		zos.putNextEntry(entry);
		entry.setSize(file.length());
		//directory entries carry no data
		if (!file.isDirectory()) {
			final InputStream is = new FileInputStream(file);
			try {
				copyStream(is, zos);
			} finally {
				is.close();
			}
		}
		zos.closeEntry();
	}

    /**
     * Hook for subclasses. zip opens one output per call, so this must return a new stream each
     * time.
     */
    protected OutputStream createOutputStream() throws IOException {
        return new FileOutputStream(zipFile);
    }

    /**
     * unzip and list each open and close their own stream, so this must return a new stream on
     * every call.
     */
    protected InputStream createInputStream() throws IOException {
        return new FileInputStream(zipFile);
    }

    /* PRIVATE INNER CLASSES */

	private static final class ZipSource
	{
		/**
		 * Immutable record of one pending source. recurse and comment apply to everything added
		 * from file.
		 */
		final File file;
		final boolean recurse;
		final String comment;

		ZipSource(final File file, final boolean recurse, final String comment)
		{
			this.file = file;
			this.recurse = recurse;
			this.comment = comment;
		}
	}
}
