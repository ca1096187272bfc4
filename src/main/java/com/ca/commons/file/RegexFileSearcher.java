package com.ca.commons.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Searches files for matches to a regular expression...the matches method is used on each line.
 */
public final class RegexFileSearcher implements FileAction {
    /**
     * Accumulates over every searchFile call until clearResults; there is no synchronization.
     */
    private final List<FileSearchResults> results = new LinkedList<FileSearchResults>();
    private final Pattern regex;
    private final boolean filenamesOnly;

    /**
     * Constructs a RegexFileSearcher which records the matching lines.
     *
     * @param regex the regular expression that each line of a file must match
     */
    public RegexFileSearcher(Pattern regex) {
        this(regex, false);
    }

    /**
     * Constructs a RegexFileSearcher.  Use the matches method as the way of finding when a line matches the regular
     * expression.
     *
     * @param regex         the regular expression that each line of a file must match
     * @param filenamesOnly true if only the matching files, not the matching lines, should be recorded
     */
    public RegexFileSearcher(Pattern regex, boolean filenamesOnly) {
        this.regex = regex;
        this.filenamesOnly = filenamesOnly;
    }

    /**
     * Searches a file for matches to the pattern
     *
     * @param file the file to match
     * @return a FileSearchResults object that stores the match results.  If the file doesn't exist or isn't a file,
     *         this function will still return something.
     * @throws IOException if an error occurs
     */
    public FileSearchResults searchFile(File file) throws IOException {
        BufferedReader in = null;
        // Passed as the negation of filenamesOnly, so true means matching lines are recorded.
        FileSearchResults fsr = new FileSearchResults(file, !filenamesOnly);

        // Anything that is not a regular file gets an empty result that is never added to results,
        // so directories reached through recurseFiles add nothing.
        if (!file.isFile()) {
            return fsr;
        }

        try {
            String line;
            in = new BufferedReader(new FileReader(file));
            // Line numbers start at 1.
            int i = 1;

            while ((line = in.readLine()) != null) {
                // The whole line must match; wrap the pattern in ".*" to find a substring.
                if (regex.matcher(line).matches()) {
                    fsr.addLine(i, line);
                }
                i++;
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // Only files with a match are kept, but the result is returned either way.
        if (fsr.isMatch()) {
            results.add(fsr);
        }

        return fsr;
    }

    /**
     * Retrieve the results that have been found so far by this searcher.
     *
     * @return a List of FileSearchResults
     */
    public List<FileSearchResults> getResults() {
        // Read-only view of the live list: later searches and clearResults show through it.
        return Collections.unmodifiableList(results);
    }

    /**
     * Resets the results buffer (meaning it gets cleared)
     */
    public void clearResults() {
        results.clear();
    }

    /**
     * {@inheritDoc}
     */
    public void performAction(File file) throws IOException {
        searchFile(file);
    }
}
