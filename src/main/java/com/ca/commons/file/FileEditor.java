package com.ca.commons.file;

import com.ca.commons.io.StreamEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file editor that uses a stream editor to edit files.
 */
public final class FileEditor implements FileAction {

    private final boolean backup;
    /**
     * The backup name is the full file name plus this text: "a.txt" becomes "a.txt.bak".
     */
    private String backupExt = ".bak";
    private final StreamEditor editor;

    /**
     * Creates a file editor using the specified stream editor.
     *
     * @param editor the stream editor to use on files
     * @param backup whether to make a backup of the original file
     */
    public FileEditor( StreamEditor editor, boolean backup ) {
        this.editor = editor;
        this.backup = backup;
    }

    /**
     * Sets the backup extension for files.  The backup extension is
     * appended to the old file's name to get the new file's name.
     *
     * @param backupExt the extension to append to the backup file
     */
    public void setBackupExtension( String backupExt ) {
        this.backupExt = backupExt;
    }

    /**
     * Returns the backup extension for files.  The backup extension is
     * appended to the old file's name to get the new file's name.
     *
     * @return the extension to append to the backup file
     */
    public String getBackupExtension() {
        return this.backupExt;
    }

    /**
     * Edits the specified file.  The edited content is written to a temporary
     * file, the original is then backed up or deleted, and the temporary file
     * is renamed to the original name.
     *
     * @param file the file to edit
     * @return true if the stream editor reported changes, false otherwise
     * @throws IOException if the file could not be read, written or renamed
     */
    public boolean editFile( File file ) throws IOException {
        if ( !file.isFile() ) throw new IllegalArgumentException("Argument must be a regular file");

        // create the temporary file directly in the path of the original
        // so we don't have troubles renaming it later.
        final File temp = File.createTempFile("tmp", "regexreplace", file.getParentFile());
        OutputStream out = null;
        InputStream in = null;
        boolean changed;

        try {
            try {
                in = new FileInputStream( file );
                out = new FileOutputStream( temp );

                // The editor's return value is the only source of the changed flag.
                changed = this.editor.process( in, out );

            } finally {
                // Both streams are closed before the deletes and renames below, which need the files
                // released.
                if ( out != null ) out.close();
                if ( in != null ) in.close();
            }
        } catch ( IOException e ) {
            temp.delete();
            throw e;
        }

        // The original is always replaced by the temp file, even when the editor reported no
        // change.
        if ( backup ) {
            final File bak = new File( file.getPath() + this.backupExt );
            // Any old backup is removed first, since renameTo is not guaranteed to replace an
            // existing file. The result is ignored because there may be no old backup.
            bak.delete();
            if ( !file.renameTo( bak ) ) {
                throw new IOException("Could not rename file to backup file '" + bak + '\'');
            }
        } else {
            if ( !file.delete() ) throw new IOException("Could not delete original file");
        }

        // At this point the original is already backed up or deleted. If this rename fails, the
        // edited content stays only in the temp file.
        if ( !temp.renameTo( file ) ) {
            throw new IOException("Could not rename temporary file");
        }

        return changed;
    }

    public void performAction( File file ) throws IOException {
        // The changed flag from editFile is discarded.
        editFile( file );
    }
}
