package com.ca.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stream editor that changes nothing: it copies its input to its output.
 */
public class NullStreamEditor implements StreamEditor {

    /**
     * Copies the input to the output; neither is closed.
     */
    public static void streamCopy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * @return {@code false}: nothing is changed.
     */
    public boolean process(InputStream in, OutputStream out) throws IOException {
        streamCopy(in, out);
        return false;
    }
}
