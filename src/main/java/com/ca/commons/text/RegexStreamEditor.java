package com.ca.commons.text;

import com.ca.commons.io.StreamEditor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans an input stream and applies a replacement pattern. Uses the
 * StreamEditor interface.
 */
public final class RegexStreamEditor implements StreamEditor {

    public RegexStreamEditor(Pattern pattern, String subst) {
        this.pattern = pattern;
        this.subst = subst;
    }

    private final Pattern pattern;
    private final String subst;

    public boolean process(InputStream in, OutputStream out)
            throws IOException {
        boolean changed = false;
        String line;
        // Both the reader and the writer use the platform default charset.
        BufferedReader read = new BufferedReader(new InputStreamReader(in));
        PrintWriter write = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
        while ((line = read.readLine()) != null) {
            Matcher matcher = pattern.matcher(line); // create a matcher object
            // find() also sees a match in only part of a line, which replaceAll below replaces.
            changed = changed || matcher.find();
            // Every output line ends with the platform line separator, whatever terminator the
            // input used.
            write.println(matcher.replaceAll(subst));
        }
        // Flushes without closing, so both streams stay open for the caller.
        write.flush();
        return changed;
    }

}
