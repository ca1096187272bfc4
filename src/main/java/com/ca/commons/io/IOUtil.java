package com.ca.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream helpers.
 */
public final class IOUtil {

    private IOUtil() {}

    /**
     * Appends all of the input to the output, then closes the input.
     */
    public static void appendAll(InputStream in, OutputStream out) throws IOException {
        try {
            NullStreamEditor.streamCopy(in, out);
        } finally {
            in.close();
        }
    }

    /**
     * Appends all of the reader to the writer, then closes the reader.
     */
    public static void appendAll(Reader in, Writer out) throws IOException {
        try {
            char[] buffer = new char[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
        }
    }
}
