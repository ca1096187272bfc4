package com.ca.commons.file;

import com.ca.commons.util.CACollections;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A search for file results collected by the file searcher.
 */
public final class FileSearchResults {

    private final File file;

    @NotNull
    private final List<Line> lines;

    private boolean hadMatch = false;
    private boolean storeLines;

    /**
     * Creates a search results for the specified search file.
     *
     * @param file the file the search was performed on
     * @param storeLines whether to store the lines with each matching file
     */
    FileSearchResults( File file, boolean storeLines ) {
        this.file = file;
        this.storeLines = storeLines;
        if ( storeLines ) {
            this.lines = new LinkedList<Line>();
        } else {
            // With storeLines false, getResults refuses access, so this list's contents are never
            // exposed.
            this.lines = CACollections.trashList();
        }
    }

    /**
     * Adds a line to the current file.
     * @param lineNumber the line's position
     * @param text the line's contents
     */
    void addLine( int lineNumber, String text ) {
        // hadMatch is set on every add, even when lines are not stored, so isMatch works in both
        // modes.
        this.hadMatch = true;
        this.lines.add( new Line( lineNumber, text ) );
    }

    /**
     * Returns the current list of matching lines.  Note that if no lines exist
     * no exception is thrown but rather the list is returned, empty.
     *
     * @return an unmodifiable list of matching lines
     * @throws IllegalStateException if the list of lines was never stored because
     * storeLines was not set
     */
    public List<Line> getResults() {
        if ( !this.storeLines )
            throw new IllegalStateException("Matching lines were not stored.");
        // A read-only view, not a copy: lines added later show up in it.
        return Collections.unmodifiableList( this.lines );
    }

    /**
     * Returns the file on which the search was performed.
     *
     * @return the searched file
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Returns whether the current file matched any lines.
     *
     * @return true if there was a line matched in the file
     */
    public boolean isMatch() {
        return this.hadMatch;
    }

    /**
     * Returns whether matching lines were stored for this search.
     *
     * @return true if lines were stored
     */
    public boolean hasLines() {
        return this.storeLines;
    }

    /**
     * Defines a single matching line.
     */
    public static final class Line implements Serializable {

        private static final long serialVersionUID = 8665594094763050205L;
        
        /**
         * The position of the matching line in the file.
         */
        public final int lineNumber;
        
        /**
         * The actual line's text contents.
         */
        public final String text;

        /**
         * Private, so Lines are only created through addLine.
         */
        private Line( int lineNumber, String text ) {
            if ( text == null )
                throw new IllegalArgumentException("Text value of line cannot be null");
            this.lineNumber = lineNumber;
            this.text = text;
        }

        @Override
        public int hashCode() {
            // Derived from toString so that equal Lines, and a Line and its matching String, have
            // the same hash.
            return this.toString().hashCode();
        }

        @Override
        public String toString() {
            return lineNumber + ": " + text;
        }

        @Override
        public boolean equals( Object obj ) {
            // A Line also equals its text form: Line(3, "foo") equals the String "3: foo".
            if ( obj instanceof String ) {
                return toString().equals( obj );
            }
            if ( !(obj instanceof Line) ) {
                return false;
            }
            Line line = (Line) obj;
            return lineNumber == line.lineNumber && text.equals( line.text );
        }
    }
}
