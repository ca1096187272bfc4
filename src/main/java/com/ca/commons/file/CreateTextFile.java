/*
 * An Undoable that writes a fixed string to a file in doit and deletes that file in undoit.
 */
package com.ca.commons.file;

import com.ca.commons.undo.UndoException;
import com.ca.commons.undo.Undoable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A simple undoable that writes the specified text to a file.
 */
public final class CreateTextFile implements Undoable {
    
    private final File file;
    private final String text;

    /**
     * Both arguments are checked here so that doit and undoit never see a null.
     */
    public CreateTextFile( File file, String text ) {
        if ( file == null || text == null ) 
            throw new IllegalArgumentException("Parameters must not be null");
        this.file = file;
        this.text = text;
    }

    public void doit() throws UndoException {
        Writer out = null;
        try {
            // FileWriter uses the platform default charset and truncates an existing file, and
            // undoit deletes the file rather than restoring any earlier content.
            out = new FileWriter(this.file);
            out.write( this.text );
        } catch (IOException e) {
            // The UndoException carries this undoable along with the cause.
            throw new UndoException( e, this );
        } finally {
            if ( out != null ) {
                try {out.close();} catch (IOException e) { /* nothing */ }
            }
        }
    }

    public void undoit() throws UndoException {
        // delete returns false when the file is missing or cannot be removed, and both cases raise
        // the same exception.
        if ( !this.file.delete() ) throw new UndoException("Could not delete file '"+this.file+'\'', this );
    }

    public String getDescription() {
        return "Creates text file " + this.file;
    }
}
