package com.ca.commons.datamodel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A datamodel source based on a file.
 *
 */
public class DataModelFileSource extends DataModelWritableStreamSource {

    private final File file;

    /**
     * Constructs a datamodel source based on a file.
     *
     * @param name    Name for this source.
     * @param file File object to read
     */
    public DataModelFileSource(@NotNull final String name, @NotNull final File file) {
        super(name);
        this.file = file;
    }

    @Override
    @NotNull
    protected InputStream inputStream() throws IOException {
        // Opens a new stream on every call; the caller closes it. A missing file throws
        // FileNotFoundException.
        return new FileInputStream(file);
    }

    @Override
    @NotNull
    protected OutputStream outputStream() throws IOException {
        // Creates the file or truncates an existing one; the caller closes the stream.
        return new FileOutputStream(file);
    }
}
