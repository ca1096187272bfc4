/*
 * Tests FileUtil's tree helpers together with the filters, searcher and editor they take, over a
 * small tree built in a temporary folder. findFiles gathers matches and recurseFiles hands each
 * match to a callback, RegexFileSearcher collecting lines or FileEditor rewriting the file. It
 * also runs FileWatchManager.main on its own thread, with standard input and output swapped for a
 * stop flag and a buffer, and checks the name-keyed schema holders FileInfo and SchemaOps.
 */
package com.ca.commons.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import com.ca.commons.text.RegexStreamEditor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sorted names keep assertions independent of listing order.
     */
    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<String>();
        for (File f : files) names.add(f.getName());
        Collections.sort(names);
        return names;
    }

    /** Find files by extension and regex, search and edit them in place, copy, read and delete the tree. */
    @Test
    public void fileUtilities() throws Exception {
        File root = tmp.newFolder("root");
        // Two levels of directories so the recursive helpers must descend.
        File deep = new File(root, "a/b");
        assertTrue(deep.mkdirs());
        Files.write(new File(root, "one.txt").toPath(), "alpha\nprice=5\n".getBytes("UTF-8"));
        Files.write(new File(deep, "two.txt").toPath(), "price=7\nbeta\n".getBytes("UTF-8"));
        Files.write(new File(deep, "three.log").toPath(), "price=9\n".getBytes("UTF-8"));

        // The .txt filter finds one.txt at the root and two.txt two levels down, but not
        // three.log.
        assertEquals(Arrays.asList("one.txt", "two.txt"), names(FileUtil.findFiles(root, new ExtensionFileFilter(true, ".txt"))));
        assertEquals(Arrays.asList("three.log"), names(FileUtil.findFiles(root, new RegexFileFilter(Pattern.compile("t.*\\.log")))));

        // The searcher is the callback for recurseFiles; each .txt file holds one matching line,
        // giving 2 results.
        RegexFileSearcher searcher = new RegexFileSearcher(Pattern.compile("price=\\d"));
        FileUtil.recurseFiles(root, new ExtensionFileFilter(true, ".txt"), searcher);
        assertEquals(2, searcher.getResults().size());
        // price=7 is the first line of two.txt, so a line number of 1 shows numbering starts at 1.
        FileSearchResults.Line line = searcher.searchFile(new File(deep, "two.txt")).getResults().get(0);
        assertEquals(1, line.lineNumber);
        assertEquals("price=7", line.text);

        // The group keeps the digit, so price=7 becomes cost=7; with true the original is kept in
        // a .bak file, checked below.
        FileEditor editor = new FileEditor(new RegexStreamEditor(Pattern.compile("price=(\\d)"), "cost=$1"), true);
        FileUtil.recurseFiles(root, new ExtensionFileFilter(true, ".txt"), editor);
        // Edited files are written back with the platform line separator, not the original \n.
        String sep = System.getProperty("line.separator");
        assertEquals("cost=7" + sep + "beta" + sep, FileUtil.readFile(new File(deep, "two.txt"), "UTF-8"));
        assertEquals("price=7\nbeta\n", FileUtil.readFile(new File(deep, "two.txt.bak")));
        File partial = tmp.newFile("partial.txt");
        Files.write(partial.toPath(), "item: pen, price=5 EUR\n".getBytes("UTF-8"));
        // The match lies mid-line, and only the matched text is replaced, the rest of the line
        // staying.
        assertTrue(new FileEditor(new RegexStreamEditor(Pattern.compile("price="), "cost="), false).editFile(partial));
        assertEquals("item: pen, cost=5 EUR" + sep, FileUtil.readFile(partial, "UTF-8"));

        File copy = new File(root, "copy.log");
        FileUtil.copyFile(new File(deep, "three.log"), copy);
        ByteArrayOutputStream appended = new ByteArrayOutputStream();
        // appendFile writes the file's bytes to the given stream.
        FileUtil.appendFile(copy, appended);
        assertEquals("price=9\n", appended.toString("UTF-8"));
        // Only the text after the last dot counts, so a.tar.gz gives gz.
        assertEquals("gz", FileUtil.getExtension("a.tar.gz"));
        assertEquals("report", FileUtil.getBase(new File("dir", "report.txt").getPath()));
        // The dot is in a directory name, not the last element, so the base is the whole last name
        // and the extension is empty.
        String dottedDir = new File("reports/2024.q1", "summary").getPath();
        assertEquals("summary", FileUtil.getBase(dottedDir));
        assertEquals("", FileUtil.getExtension(dottedDir));

        // Only two.txt.bak in deep goes; one.txt.bak at the root is untouched, as the listing
        // below shows.
        assertTrue(FileUtil.deleteFiles(deep, new ExtensionFileFilter(true, ".bak")));
        assertEquals(Arrays.asList("three.log", "two.txt"), names(Arrays.asList(deep.listFiles())));
        // After this call both .txt files are gone while directories a and b, the logs and
        // one.txt.bak remain.
        assertTrue(FileUtil.deleteFileTree(root, new ExtensionFileFilter(false, ".txt", "b", "a")));
        // The NORMAL filter lists directories as well as files, the root itself included.
        assertEquals(Arrays.asList("a", "b", "copy.log", "one.txt.bak", "root", "three.log"), names(FileUtil.findFiles(root, FileUtil.FILEFILTER_NORMAL)));
        assertTrue(FileUtil.deleteFileTree(root, FileUtil.FILEFILTER_ALL));
        assertFalse(root.exists());
    }

    /** FileWatchManager.main reports a watched file's creation, update and deletion until input arrives. */
    @Test(timeout = 30000)
    public void fileWatchManagerMain() throws Exception {
        final File watched = new File(tmp.getRoot(), "watched.txt");
        // A one-element array lets the anonymous classes read a flag the test sets.
        final boolean[] stop = {false};
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // read always reports end of stream, and available reports 1 only once stop is set, so
        // main sees input only when the test asks it to end.
        System.setIn(new InputStream() {
            public int read() { return -1; }
            public int available() { return stop[0] ? 1 : 0; }
        });
        // Autoflush puts each report in the buffer at once, where waitForText can see it.
        System.setOut(new PrintStream(out, true));
        // main blocks until input arrives, so it runs on its own thread while the test changes the
        // file.
        Thread main = new Thread() {
            public void run() {
                try {
                    FileWatchManager.main(new String[] {watched.getPath()});
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        try {
            main.start();
            // A short pause lets the watcher start before the file exists, so its appearance is
            // reported as a creation.
            Thread.sleep(300);
            Files.write(watched.toPath(), "1".getBytes("UTF-8"));
            waitForText(out, "[Created]");
            // Moving the modified time 5 seconds ahead produces an update report.
            assertTrue(watched.setLastModified(watched.lastModified() + 5000));
            waitForText(out, "[Updated]");
            assertTrue(watched.delete());
            waitForText(out, "[Deleted]");
            stop[0] = true;
            // The join is bounded so a watcher that never ends fails the test instead of hanging
            // it.
            main.join(5000);
            assertFalse(main.isAlive());
        } finally {
            // Runs even on failure, ending the watcher and restoring the real streams.
            stop[0] = true;
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        assertTrue(out.toString(), out.toString().startsWith("File modification: \"" + watched.getPath() + "\", type=Modification Type [Created]"));
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, then asserts, printing the whole output
     * on failure.
     */
    private static void waitForText(ByteArrayOutputStream out, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !out.toString().contains(text); i++) Thread.sleep(100);
        assertTrue(out.toString(), out.toString().contains(text));
    }

    /** Schema holders number attribute names from 1 and find a file's info by its absolute path. */
    @Test
    public void schemaHolders() {
        FileInfo info = new FileInfo(new File("users.csv").getAbsolutePath());
        info.setAttributeNameArray(new String[] {"id", "name"});
        info.setAttributeNameGuessesArray(new String[] {"col1"});
        info.addVirtualAttributeName("fullName");
        SchemaOps schema = new SchemaOps();
        schema.setFileNameFileInfoMap(info.getFileName(), info);
        // Registered under the absolute path, the entry is still found by the bare file name; an
        // unregistered name gives null.
        assertSame(info, schema.getFileNameFileInfoMap("users.csv"));
        assertNull(schema.getFileNameFileInfoMap("other.csv"));
        assertEquals(Arrays.asList("users.csv"), schema.getFileNames());
        // With names {"id", "name"}, id maps to 1 and name to 2.
        assertEquals(Integer.valueOf(2), info.getAttributeNameMap().get("name"));
        assertEquals(Integer.valueOf(1), info.getAttributeNameGuessesMap().get("col1"));
        assertEquals(Arrays.asList("fullName"), info.getVirtualAttributeNamesList());
        // A file name of only spaces does not count as a transformation.
        schema.setKettleTransformationFile("  ");
        assertFalse(schema.isKettleTransformation());
    }
}
