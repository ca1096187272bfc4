package com.ca.commons.file;

import com.ca.commons.undo.UndoException;
import com.ca.commons.undo.Undoable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 *<p/>
 * Represents an undoable material side effect to download a file from
 * a URL.
 */
public final class DownloadURLToFile implements Undoable {

    private static final int BUF_SIZE = 64 * 1024;

    private final URL src;
    private final File dst;
    /**
     * May be null. The digest is never reset here, so running doit again adds to the digest of the
     * earlier download.
     */
    private final MessageDigest digest;

    /**
     * Creates an undoable to download a file at the
     * specified URL into the destination file.
     *
     * @param src    the source URL
     * @param dst    the destination file
     * @param digest the message digest to calculate alongside the download
     */
    public DownloadURLToFile( URL src, File dst, MessageDigest digest ) {
        this.src = src;
        // The directory check happens once, at construction. The name comes from the last segment
        // of URL.getPath(), without any query string: path /a/b.txt into directory d gives d/b.txt.
        if ( dst.isDirectory() ) {
            this.dst = new File( dst, new File( src.getPath() ).getName() );
        } else {
            this.dst = dst;
        }
        this.digest = digest;
    }

    /**
     * Creates an undoable to download a file at the
     * specified URL into the destination file.
     *
     * @param src  the source URL
     * @param dst  the destination file
     */
    public DownloadURLToFile( URL src, File dst ) {
        this( src, dst, null );
    }

    public void doit() throws UndoException {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // The output is opened before the URL, so dst is created or truncated even if the
            // source then fails to open.
            os = new FileOutputStream( dst );
            is = src.openStream();
            
            // if the checksum has been requested, calculate it!
            if ( digest != null ) {
                is = new DigestInputStream( is, digest );
            }

            byte[] buf = new byte[BUF_SIZE];
            int read;
            // read returns -1 only at end of stream. A zero-length read just loops. With a digest
            // set, every byte written has first passed through the digest.
            while ( (read = is.read(buf)) >= 0 ) {
                os.write(buf, 0, read );
            }
        } catch (IOException e) {
            throw new UndoException( e, this );
        } finally {
            // close up streams
            try {
                if ( is != null ) is.close();
            } catch (IOException e) { // ignored
            }
            try {
                if ( os != null ) os.close();
            } catch (IOException e) { // ignored
            }
        }
    }

    public void undoit() throws UndoException {
        if ( !dst.delete() ) {
            throw new UndoException("Could not delete "+dst.getPath(), this );
        }
    }

    public String getDescription() {
        String s = "Download '" + src + "' to local file '" + dst + '\'';
        if ( digest != null ) {
            s += " calculating " + digest.getAlgorithm() + " checksum";
        }
        return s;
    }

    /**
     * Returns the message digest used to calculate the checksum, if specified.
     * If no digest was specified, an IllegalStateException is thrown.
     *
     * @return the digest calculated on the downloaded file
     */
    public MessageDigest getDigest() {
        // Throws instead of returning null, so callers can't mistake a missing digest for an empty
        // one.
        if ( digest == null ) {
            throw new IllegalStateException("A digest calculation was not requested in the constructor");
        }
        return digest;
    }
}
