/*
 * A FileFilter that accepts a path when its name ends with any of the given extensions, and that
 * can also reject anything that is not a regular file.
 */
package com.ca.commons.file;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * A simple file filter that will include files or directories that have
 * a particular extension.
 */
public final class ExtensionFileFilter implements FileFilter {
    private final boolean filesOnly;
    /**
     * The list is walked again on every accept call.
     */
    private final Iterable<String> extensions;

    public ExtensionFileFilter( boolean filesOnly, Iterable<String> extensions ) {
        this.filesOnly = filesOnly;
        this.extensions = extensions;
    }

    public ExtensionFileFilter( boolean filesOnly, String... extensions ) {
        this.filesOnly = filesOnly;
        this.extensions = Arrays.asList(extensions);
    }

    public boolean accept( File pathname ) {
        if ( filesOnly && !pathname.isFile() ) {
            return false;
        }
        final String name = pathname.getName();
        for ( String ext : extensions ) {
            // The match is a literal, case-sensitive suffix test: "txt" without a dot also accepts
            // "mytxt", and an empty extension accepts every name.
            if ( name.endsWith(ext) ) return true;
        }
        // This is also the result when no extensions were supplied.
        return false;
    }
}
