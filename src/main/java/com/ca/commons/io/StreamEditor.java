package com.ca.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits a stream: reads the input and writes the edited result to the output. Neither stream is
 * closed.
 */
public interface StreamEditor {

    /**
     * @return Whether the output differs from the input.
     */
    boolean process(InputStream in, OutputStream out) throws IOException;
}
