package com.ca.commons.file;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * This file filter is backed by a regular expression.  The regular expression should be as strict as you want it to
 * be as the matches method is used to test for matches, as opposed to the find method, which simply tries to find a
 * match.
 */
public final class RegexFileFilter implements FileFilter {
    private final Pattern regex;
    private final boolean nameOnly;
    private final boolean filesOnly;

    /**
     * Constructs a regular expression based filter that will only match on file names (no paths) of files, not
     * directories.  Essentially, construct myself using the RegexFileFilter(regex, true, true) constructor.
     *
     * @param regex the regular expression...remember that this will be used in conjunction with the matches method of
     *              Matcher and not the find method
     */
    public RegexFileFilter(Pattern regex) {
        // Both flags true: only the bare name of regular files is tested, so directories never
        // match.
        this(regex, true, true);
    }

    /**
     * Construct a regular expression file filter.
     *
     * @param regex     the regular expression...remember that this will be used in conjunction with the matches method
     *                  of Matcher and not the find method
     * @param nameOnly  true if the filter should match only against the filename and not the pathname
     * @param filesOnly if the filter should match only on files, false disables this (in which case File.isFile()
     *                  will not be called)
     */
    public RegexFileFilter(Pattern regex, boolean nameOnly, boolean filesOnly) {
        this.regex = regex;
        this.nameOnly = nameOnly;
        this.filesOnly = filesOnly;
    }

    /**
     * {@inheritDoc}
     */
    public boolean accept(File pathname) {
        // Directories and missing paths are rejected before the regex runs. With filesOnly false,
        // directories are tested against the regex too.
        if (filesOnly && !pathname.isFile()) {
            return false;
        }

        // matches() needs the whole string: ".*\\.txt" accepts "a.txt", but "txt" does not. In
        // path mode the pattern must also cover separators, e.g. the whole of "dir/a.txt".
        return regex.matcher(nameOnly ? pathname.getName() : pathname.getPath()).matches();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Filename filter: " + regex.pattern();
    }

    /**
     * Get the pattern as a string.
     *
     * @return the pattern as a string
     */
    public String getPattern() {
        return regex.pattern();
    }
}
