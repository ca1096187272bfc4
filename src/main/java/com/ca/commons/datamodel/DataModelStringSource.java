package com.ca.commons.datamodel;

import com.ca.commons.text.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.jetbrains.annotations.NotNull;

/**
 * A datamodel source based on a string.
 *
 */
public class DataModelStringSource extends ReaderSource {

    private String content;

    /**
     * Constructs a datamodel source based on a string.
     *
     * @param name    Name for this source.
     * @param content source xml
     */
    public DataModelStringSource(@NotNull final String name, @NotNull final String content) {
        super(name);
        this.content = content;
    }

    @Override
    @NotNull
    protected Reader reader() throws IOException {
        // After readComplete clears content, a read parses an empty string instead of throwing a
        // NullPointerException.
        return new StringReader(StringUtil.nullToEmpty(content));
    }

    @Override
    public void readComplete() {
        content = null; // no longer needed
    }
}
