/*
 * Tests CAZipFile, which collects directories and files with addDir and addFile, writes them with
 * zip under an optional file filter, and reads them back with list and unzip. Entry names keep
 * paths relative to the added directory, so equal file names in different directories survive a
 * round trip. A second test checks that findZipStart skips bytes placed before an archive and that
 * unzip rejects an entry whose name would leave the target directory.
 */
package com.ca.commons.file.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CAZipFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final ZipEntryFilter ALL = new ZipEntryFilter() {
        public boolean accept(ZipEntry entry) { return true; }
    };

    /**
     * Lists every entry through a filter that accepts all, sorted by name.
     */
    private static List<String> names(CAZipFile zip) throws IOException {
        List<String> names = new ArrayList<String>();
        for (ZipEntry e : zip.list(ALL)) names.add(e.getName());
        Collections.sort(names);
        return names;
    }

    /** A tree with the same file name in two directories zips, lists and unzips with its paths. */
    @Test
    public void zipTree() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "a").mkdir();
        new File(src, "b").mkdir();
        Files.write(new File(src, "a/x.txt").toPath(), "A".getBytes("UTF-8"));
        Files.write(new File(src, "b/x.txt").toPath(), "B".getBytes("UTF-8"));
        // skip.tmp is left out by the filter passed to zip below.
        Files.write(new File(src, "skip.tmp").toPath(), "T".getBytes("UTF-8"));
        File single = tmp.newFile("single.txt");

        CAZipFile zip = new CAZipFile(new File(tmp.getRoot(), "tree.zip"));
        // Entry names come out relative to src, with a trailing-slash entry for each directory.
        zip.addDir(src, true, "tree");
        // A single file is stored at the top level under its own name.
        zip.addFile(single);
        zip.zip(new FileFilter() {
            public boolean accept(File f) { return !f.getName().endsWith(".tmp"); }
        });
        assertEquals(java.util.Arrays.asList("a/", "a/x.txt", "b/", "b/x.txt", "single.txt"), names(zip));

        File out = tmp.newFolder("out");
        // a/x.txt and b/x.txt are unpacked into separate directories, so neither overwrites the
        // other.
        zip.unzip(out);
        assertEquals("A", new String(Files.readAllBytes(new File(out, "a/x.txt").toPath()), "UTF-8"));
        assertEquals("B", new String(Files.readAllBytes(new File(out, "b/x.txt").toPath()), "UTF-8"));

        CAZipFile empty = new CAZipFile(new File(tmp.getRoot(), "empty.zip"));
        // Zipping with nothing added still writes an archive that lists with no entries.
        empty.zip();
        assertEquals(0, names(empty).size());
    }

    /** findZipStart skips any bytes before the archive; unzip refuses entries that leave the target directory. */
    @Test
    public void archiveStartAndUnsafeEntries() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The prefix starts with the same two bytes as a zip header, so the scanner must look past
        // them.
        bytes.write("PKjunk".getBytes("US-ASCII"));
        ZipOutputStream zos = new ZipOutputStream(bytes);
        // The name climbs one level above whatever directory it is unpacked into.
        zos.putNextEntry(new ZipEntry("../evil.txt"));
        zos.write('x');
        zos.close();
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        CAZipFile.findZipStart(in);
        assertEquals('P', in.read());
        assertEquals('K', in.read());
        // The third byte is 3, so the stream sits at the archive's local header, not at the
        // prefix's PK.
        assertEquals(3, in.read());

        // the archive is found after a prefix that ends in the first header byte
        for (String prefix : new String[] {"ZIP", "P"}) {
            // Each prefixed archive must still list its single entry.
            ByteArrayOutputStream prefixed = new ByteArrayOutputStream();
            prefixed.write(prefix.getBytes("US-ASCII"));
            ZipOutputStream pzos = new ZipOutputStream(prefixed);
            pzos.putNextEntry(new ZipEntry("x.txt"));
            pzos.close();
            File pfile = new File(tmp.getRoot(), prefix + ".zip");
            Files.write(pfile.toPath(), prefixed.toByteArray());
            assertEquals(java.util.Arrays.asList("x.txt"), names(new CAZipFile(pfile)));
        }

        File archive = new File(tmp.getRoot(), "evil.zip");
        Files.write(archive.toPath(), bytes.toByteArray());
        try {
            // unzip throws IOException, and the check below shows nothing was written in the
            // target's parent.
            new CAZipFile(archive).unzip(tmp.newFolder("target"));
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("outside of the target directory"));
        }
        assertTrue(!new File(tmp.getRoot(), "evil.txt").exists());
    }
}
