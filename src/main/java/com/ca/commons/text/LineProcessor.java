package com.ca.commons.text;

import com.ca.commons.functional.Effect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * LineProcessor applies the same action to all lines it reads from
 * a file or buffered stream
 * <p>
 * for example, here is an implementation that just prints each line:
 * <code>
 * Effect<String> printLine = new Effect<String>() {
 * public void effect(String line) {
 * System.out.println(line);
 * }
 * };
 * </code>
 */
public final class LineProcessor {

    private final Effect<? super String> handler;

    public LineProcessor(Effect<? super String> handler) {
        this.handler = handler;
    }

    /**
     * process entire buffered reader using the Effect
     * effect(...) method.
     */
    public void processAll(BufferedReader reader)
            throws IOException {
        String line;
        // Each line reaches the handler without its terminator, in read order, until end of
        // stream.
        while ((line = reader.readLine()) != null) {
            handler.effect(line);
        }
        // The reader is closed here even though the caller supplied it. The File overloads close
        // it again in finally, which has no further effect on a closed reader.
        reader.close();
    }

    /**
     * convenience method for processing a file using the
     * Effect effect(...) method.
     */
    public void processAll(File file, String charSet) throws IOException {
        BufferedReader reader = null;
        try {
            reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    new FileInputStream(file), charSet
                            )
                    );
            // The finally block also closes the reader when opening it, reading or the handler
            // throws before the close above is reached.
            processAll(reader);
        } finally {
            if (reader != null) reader.close();
        }
    }

    public void processAll(File file) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            processAll(reader);
        } finally {
            if (reader != null) reader.close();
        }
    }

    /**
     * process at most 'numLines' lines, with an effect.
     */
    public void process(BufferedReader reader, int numLines)
            throws IOException {
        // i counts lines handled, starting at 1. A numLines of zero or less handles nothing. The
        // reader stays open, positioned after the last line read.
        int i = 1;
        String line;
        // The count is tested before readLine, so no extra line is consumed once numLines lines
        // are handled.
        while ((i <= numLines) && ((line = reader.readLine()) != null)) {
            handler.effect(line);
            i++;
        }
    }

}
