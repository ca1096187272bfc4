package com.ca.commons.file;

import com.ca.commons.io.IOUtil;
import com.ca.commons.io.NullStreamEditor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Utility class to provide different file operations.
 */
public final class FileUtil {
    /**
     * Only the initial capacity of the StringWriter in readFile; the writer still grows past it
     * for larger files.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Default constructor
     */
    private FileUtil() {
    }

    /**
     * Accepts every entry, including paths that are neither a regular file nor a directory.
     */
    public static final FileFilter FILEFILTER_ALL = new FileFilter() {
        public boolean accept(File pathname) {
            return true;
        }
    };

    /**
     * Rejects entries that are neither a regular file nor a directory, which includes paths that
     * no longer exist, since both checks return false then.
     */
    public static final FileFilter FILEFILTER_NORMAL = new FileFilter() {
        public boolean accept(File pathname) {
            return pathname.isFile() || pathname.isDirectory();
        }
    };

    /**
     * Delete all the files matching the given filter in the directory specified.  Note that if no files match, the
     * returned value will be the same as performing the "&&" boolean operator on an empty list, which is "true".<br>
     * <br>
     * Note also that the list of files to be deleted is retrieved only once per invocation and does not take into
     * account files that have been added.  Subdirectories are not searched.<br>
     *
     * @param dir    the directory to retrieve files from; it must be a readable directory
     * @param filter the filter to use when retrieving the list of files to delete
     * @return true if all files were deleted, false if any or all of them were not
     */
    public static boolean deleteFiles(File dir, FileFilter filter) {
        boolean success = true;
        // dir must be a readable directory: listFiles returns null otherwise and the loop throws
        // NullPointerException.
        File[] entry = dir.listFiles(filter);
        for (File anEntry : entry) {
            // delete() is called before the && so every entry is attempted even after a failure;
            // swapping the operands would short-circuit and skip the remaining deletes.
            success = anEntry.delete() && success;
        }
        return success;
    }

    /**
     * Delete all the files under the root file matching the given filter.  Note that if no files match, the
     * returned value will be the same as performing the "&&" boolean operator on an empty list, which is "true".<br>
     * <br>
     * Note also that a directory is not deleted UNLESS there does not exist a single file under it AND the filter
     * accepts it.  If you wish to guarantee that root gets removed, simply call <code>root.delete()</code> after
     * calling this method.
     *
     * @param root   the root directory to delete files from; files not accepted by filter will not be deleted
     * @param filter the filter to use to determine which files should be deleted
     * @return true if all files were deleted, false if any or all of them were not
     */
    public static boolean deleteFileTree(File root, FileFilter filter) {
        boolean success = true;

        // Children are handled first so a directory is already emptied when its own delete is
        // tried.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                // Same operand order as in deleteFiles, so one failure does not stop the rest of
                // the tree from being processed.
                success = deleteFileTree(file, filter) && success;
            }
        }

        // Listed again because the recursion above may have removed children, making the first
        // listing stale. For a plain file listFiles returns null, so files take the same delete
        // branch.
        files = root.listFiles();
        if (filter.accept(root) && (files == null || files.length == 0)) {
            success = root.delete() && success;
        }
        return success;
    }

    /**
     * Performs the specified action on all the files, and directories below file which match the given filter.  The
     * <code>FileAction.performAction()</code> method will be called for each match, children before their parent
     * directory.<br>
     * <br>
     * The <code>FileAction.performAction()</code> method may throw an IOException if required and all exceptions are
     * propagated back up the method.
     *
     * @param root   the file to start the recursion
     * @param filter a filter that directories and file must match to have the action applied to them.  This filter uses
     *               the FileFilter class
     * @param action the action to perform on all the files/directories matched
     * @throws IOException if any error occurs
     */
    public static void recurseFiles(File root, FileFilter filter, FileAction action) throws IOException {
        // Post-order: every child is visited before root, so an action that deletes can empty a
        // directory before reaching it.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                recurseFiles(file, filter, action);
            }
        }

        if (filter.accept(root)) {
            action.performAction(root);
        }
    }

    /**
     * Recursively find all the files underneath the indicated root path matching the indicated filter.<br>
     * <br>
     * If you are looking for SVN files in a directory including subdirectories this:
     * <code>findFiles(myDir, new RegexFileFilter(Pattern.compile(".*\\.svn.*")))</code><br>
     *
     * @param root   the root directory to search
     * @param filter the filter the files must match
     * @return a List of Files representing all the matches
     */
    public static List<File> findFiles(File root, FileFilter filter) {
        List<File> results = new LinkedList<File>();
        findFiles(root, filter, results);
        return results;
    }

    /**
     * Recursively find all the files underneath the indicated root path matching the indicated filter.
     *
     * @param root    the root directory to search
     * @param filter  the filter the files must match
     * @param results may add files that match the filter into this list
     */
    private static void findFiles(File root, FileFilter filter, List<File> results) {
        // Pre-order, unlike recurseFiles: root itself is tested and added before its descendants.
        if (filter.accept(root)) {
            results.add(root);
        }
        // null for plain files, which ends the recursion.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                findFiles(file, filter, results);
            }
        }
    }

    /**
     * Copies a file from src to dst.
     *
     * @param src The file to copy
     * @param dst The file that src should be copied to.  Note that FileUtil is not responsible for creating missing
     *            parent directories!
     * @throws IOException if unable to read from the src or write to the dst file
     */
    public static void copyFile(File src, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(src);
            // dst is created or truncated; if it cannot be opened, the already opened input is
            // still closed by the finally block.
            out = new FileOutputStream(dst);
            NullStreamEditor.streamCopy(in, out);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Return the extension part of the filename, ie. the filename after the last '.' character.
     *
     * @param filename the filename
     * @return the extension part of the filename
     */
    @Nullable
    public static String getExtension(@Nullable String filename) {
        String result;
        if(filename==null){
            result = null;
        } else {
            // Only the last dot counts, and only after the last separator: "a.tar.gz" gives "gz",
            // "readme" and "dir.d/readme" give "" and "name." gives "".
            int i = filename.lastIndexOf('.');
            if(i<=filename.lastIndexOf(File.separatorChar)) {
                result = "";
            } else {
                result = filename.substring(i+1);
            }
        }
        return result;
    }

    /**
     * Return the filename without the path or the extension.
     *
     * @param filename the filename
     * @return the filename without the path or extension
     */
    @Nullable
    public static String getBase(@Nullable String filename) {
        String result;
        if(filename==null){
            result = null;
        } else {
            // Examples with '/' as separator: "/tmp/report.txt" gives "report", "a.tar.gz" gives
            // "a.tar", ".profile" gives "".
            int lastSep = filename.lastIndexOf(File.separatorChar);
            int lastDot = filename.lastIndexOf('.');
            int to = (lastDot<lastSep)?filename.length():lastDot;
            int from;
            if( lastSep == -1 ) {
                if(lastDot==-1){
                    // No separator and no dot: the input is returned unchanged.
                    return filename;
                }
                from = 0;
            } else {
                from = lastSep+1;
            }
            result = filename.substring(from, to);
        }
        return result;
    }

    /**
     * Append the file contents to the output stream.
     *
     * @param file the files
     * @param out  the output stream
     * @throws IOException on error
     */
    public static void appendFile(File file, OutputStream out) throws IOException {
        IOUtil.appendAll(new FileInputStream(file), out);
    }

    /**
     * Append the file contents to the writer.
     *
     * @param file    the file
     * @param writer  the writer
     * @param charSet the character set to use
     * @throws IOException on error
     */
    public static void appendFile(File file, Writer writer, String charSet) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), charSet);
        IOUtil.appendAll(reader, writer);
    }

    /**
     * Append the file contents to the writer.
     *
     * @param file    the file
     * @param writer  the writer
     * @throws IOException on error
     */
    public static void appendFile(File file, Writer writer) throws IOException {
        // The platform default charset decodes the bytes, so results can differ between machines.
        Reader reader = new InputStreamReader(new FileInputStream(file));
        IOUtil.appendAll(reader, writer);
    }

    /**
     * Read a file as a string.
     *
     * @param file the file
     * @param charSet the character set to use
     * @return the file as a string
     * @throws IOException on error
     */
    public static String readFile(File file, String charSet) throws IOException {
        StringWriter writer = new StringWriter(BUFFER_SIZE);
        appendFile(file, writer, charSet);
        return writer.toString();

    }

    /**
     * Read a file as a string.
     *
     * @param file the file
     * @return the file as a string
     * @throws IOException on error
     */
    public static String readFile(File file) throws IOException {
        // Uses the default-charset overload of appendFile.
        StringWriter writer = new StringWriter(BUFFER_SIZE);
        appendFile(file, writer);
        return writer.toString();
    }

    /**
     * Read a file as a string.
     *
     * @param fl the file
     * @return the file as a string
     * @throws IOException on error
     */
    public static String readFile(String fl) throws IOException {
        return readFile(new File(fl));
    }
}
