/*
 * Tests undoable file tasks run through UndoQueue: actions added with addAction run in order with
 * doActions, or one at a time with doNextAction, and undoActions reverses them. Task order
 * matters, since each task uses the file the one before it made. The download test serves a fixed
 * body from an HTTP server on a free local port, and the signing test drives the gpg command-line
 * tool through run. Two tests with logging or failing actions check rollback: a failed action
 * undoes those before it, and a failed undo redoes the actions already undone.
 */
package com.ca.commons.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ca.commons.file.zip.CreateZipFile;
import com.ca.commons.file.zip.UnzipFile;
import com.ca.commons.file.zip.ZipEntryFilter;
import com.ca.commons.undo.UndoException;
import com.ca.commons.undo.UndoQueue;
import com.ca.commons.undo.Undoable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Accepts every entry so the unzip restores the whole archive.
     */
    private static final ZipEntryFilter ALL = new ZipEntryFilter() {
        public boolean accept(java.util.zip.ZipEntry entry) { return true; }
    };

    /** A queue of file tasks (text file, download from a local HTTP server, zip, unzip) done and undone. */
    @Test
    public void undoableFileTasks() throws Exception {
        final byte[] body = "downloaded body\n".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, read back for the URL below; a backlog of 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data.txt", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The content length is set to the exact body size, so the response is sent
                // fixed-length.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            File src = tmp.newFolder("src");
            File sub = new File(src, "sub");
            assertTrue(sub.mkdir());
            File out = tmp.newFolder("out");
            File zip = new File(tmp.getRoot(), "all.zip");
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/data.txt");
            // The target sits in sub, so the zip holds a nested path; the SHA-256 digest is
            // updated with the downloaded bytes and checked after the run.
            DownloadURLToFile download = new DownloadURLToFile(url, new File(sub, "data.txt"), MessageDigest.getInstance("SHA-256"));

            UndoQueue queue = new UndoQueue();
            queue.addAction(new CreateTextFile(new File(src, "note.txt"), "hello"));
            queue.addAction(download);
            // Comes after the first two tasks, so the archive holds note.txt and sub/data.txt.
            queue.addAction(new CreateZipFile(zip, src, true));
            queue.addAction(new UnzipFile(zip, out, ALL));
            queue.doActions();

            assertArrayEquals(body, Files.readAllBytes(new File(out, "sub/data.txt").toPath()));
            assertEquals("hello", FileUtil.readFile(new File(out, "note.txt")));
            // A fresh SHA-256 of the served body must equal the digest the download filled in.
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(body), download.getDigest().digest());

            // Undoing in reverse removes the unzipped files, the archive, the downloaded file and
            // the note; sub was made by the test, not the queue, so it stays, now empty.
            queue.undoActions();
            assertEquals(0, out.list().length);
            assertFalse(zip.exists());
            assertEquals(Arrays.asList("sub"), Arrays.asList(src.list()));
            assertEquals(0, sub.list().length);
        } finally {
            // In finally, so the server stops at once even when an assertion fails.
            server.stop(0);
        }
    }

    /** PGPSignFile writes a detached signature that gpg verifies, with a key made in the test's GNUPGHOME. */
    @Test
    public void pgpSignature() throws Exception {
        String home = System.getenv("GNUPGHOME");
        assertTrue("surefire sets GNUPGHOME", home != null);
        File gnupgHome = new File(home);
        // Clears and recreates the home so each run starts from an empty keyring.
        FileUtil.deleteFileTree(gnupgHome, FileUtil.FILEFILTER_ALL);
        assertTrue(gnupgHome.mkdirs());
        // Clearing the bit for everyone and then setting it for the owner leaves the directory
        // readable and searchable by its owner only.
        gnupgHome.setReadable(false, false);
        gnupgHome.setReadable(true, true);
        gnupgHome.setExecutable(false, false);
        gnupgHome.setExecutable(true, true);
        try {
            // Generates a signing key non-interactively in the fresh home, with default algorithm
            // and usage and no expiry.
            run("gpg", "--batch", "--passphrase", "", "--quick-gen-key", "Test Signer <signer@example.test>", "default", "default", "never");
            File doc = tmp.newFile("doc.txt");
            Files.write(doc.toPath(), "signed text\n".getBytes("UTF-8"));
            File sig = new File(tmp.getRoot(), "doc.txt.asc");
            // The signer is chosen by the user id given at key generation, and the key ring is
            // looked up in the test's home.
            PGPSignFile sign = new PGPSignFile(doc, sig, new File(gnupgHome, "secring.gpg"), "signer@example.test");
            sign.doit();
            assertTrue(new String(Files.readAllBytes(sig.toPath()), "US-ASCII").startsWith("-----BEGIN PGP SIGNATURE-----"));
            // Exit code 0 means gpg accepted the signature; once the document changes, gpg must
            // report a nonzero code.
            assertEquals(0, run("gpg", "--batch", "--verify", sig.getPath(), doc.getPath()));
            Files.write(doc.toPath(), "changed\n".getBytes("UTF-8"));
            assertTrue(run("gpg", "--batch", "--verify", sig.getPath(), doc.getPath()) != 0);
            // Undoing the signing removes the signature file it wrote.
            sign.undoit();
            assertFalse(sig.exists());
            try {
                // No key has this user id, so signing fails with UndoException.
                new PGPSignFile(doc, sig, new File(gnupgHome, "secring.gpg"), "nobody@example.test").doit();
                fail();
            } catch (UndoException expected) {
            }
        } finally {
            // Stops the gpg-agent that the gpg calls may have started, so it does not outlive the
            // test.
            run("gpgconf", "--kill", "gpg-agent");
        }
    }

    /**
     * Runs a command with its error output merged into standard output, shown on the test's own
     * console, and returns its exit code after waiting for it.
     */
    private static int run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        return process.waitFor();
    }

    /** When an undo fails part way, only the actions that had been done are done again. */
    @Test
    public void failedUndoRedoesOnlyWhatWasDone() throws Exception {
        final List<String> log = new ArrayList<String>();
        UndoQueue queue = new UndoQueue();
        // Three actions that log each do and undo; undoing a always throws.
        for (final String name : new String[] {"a", "b", "c"}) {
            queue.addAction(new Undoable() {
                public void doit() { log.add("do " + name); }
                public void undoit() throws UndoException {
                    if (name.equals("a")) throw new UndoException("cannot undo a", this);
                    log.add("undo " + name);
                }
                public String getDescription() { return name; }
            });
        }
        // Only a and b are done; c stays next in the queue.
        queue.doNextAction();
        queue.doNextAction();
        try {
            // Undo goes b then a; a fails, so b is done again and a's exception is thrown on.
            queue.undoActions();
            fail();
        } catch (UndoException expected) {
            assertEquals("cannot undo a", expected.getMessage());
        }
        // c was never done, so it appears nowhere in the log.
        assertEquals(Arrays.asList("do a", "do b", "undo b", "do b"), log);
        // c is still pending, so the next doNextAction runs it and returns it.
        assertEquals("c", queue.doNextAction().getDescription());
    }

    /** A failing action rolls back those before it; the failure is rethrown. */
    @Test
    public void failedDoRollsBack() throws Exception {
        File made = new File(tmp.getRoot(), "made.txt");
        UndoQueue queue = new UndoQueue();
        queue.addAction(new CreateTextFile(made, "x"));
        // The parent directories do not exist, so this action fails and doActions undoes the first
        // one.
        queue.addAction(new CreateTextFile(new File(tmp.getRoot(), "missing/dir/f.txt"), "y"));
        try {
            queue.doActions();
            fail();
        } catch (UndoException expected) {
            // The queue marks a failure raised while doing an action, as opposed to one raised
            // while undoing.
            assertTrue(expected.causedByAction());
        }
        assertFalse(made.exists());
    }
}
