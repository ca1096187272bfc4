package com.ca.commons.file;

import java.io.File;

/**
 * Receives notifications about file modifications.
 */
public interface FileObserver {
    /**
     * Called when a file is modified.
     *
     * @param file     the file that was modified
     * @param type     the type of modification
     * @param lastSeen cache information, may be zero
     */
    void fileModified(File file, FileWatchManager.ModType type, long lastSeen);
}
