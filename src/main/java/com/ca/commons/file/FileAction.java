package com.ca.commons.file;

import java.io.File;
import java.io.IOException;

/**
 * An action that can be performed on a file.
 */
public interface FileAction {
    /**
     * Performs an action on the file.
     * @param file the file to perform the action on.
     * @throws IOException if an IO error occurs.
     */
    void performAction( File file ) throws IOException;
}
