package com.ca.commons.file;

import com.ca.commons.logging.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Watches files for modifications and notifies registered observers.
 */
public final class FileWatchManager {
    public static final Logger logger = LogUtil.getLogger(FileWatchManager.class);

    /**
     * Represents the various ways a file was modified
     */
    public static enum ModType {
        /**
         * File updated
         */
        UPDATED("Updated"),
        /**
         * File deleted
         */
        DELETED("Deleted"),
        /**
         * File created
         */
        CREATED("Created");

        /**
         * The description of the modification
         */
        public final String description;

        /**
         * Create an enum entry with a given description
         *
         * @param str the description of the modification
         */
        private ModType(String str) {
            description = str;
        }

        /**
         * {@inheritDoc}
         */
        public String toString() {
            return "Modification Type [" + description + "]";
        }
    }

    /**
     * The default time between checks for modifications to files
     */
    public static final long DEFAULT_SLEEP = 30000L;

    /**
     * The time between checks for modifications to files
     */
    private final AtomicLong sleep = new AtomicLong(DEFAULT_SLEEP);

    /**
     * The files being watched.  The key is the File object representing the file, the value is a FileInfo object
     * containing information about the file's last known state.
     */
    private final Map<File, FileInfo> watchedFiles = new HashMap<File, FileInfo>(10);

    /**
     * The file watcher thread that will continually be monitoring the state of watched files for modifications
     */
    private final WatcherRunner watcher;

    /**
     * Construct a watch manager that will monitor registered files on the specified interval.
     *
     * @param sleep the time between checks for updated files in milliseconds.
     */
    public FileWatchManager(long sleep) {
        // Set before the thread starts so the first wait already uses this interval.
        this.sleep.set(sleep);
        watcher = new WatcherRunner(watchedFiles, this.sleep);

        // A daemon thread does not keep the JVM alive; the first check runs immediately, then the
        // thread sleeps.
        Thread watcherThread = new Thread(watcher, "File watcher");
        watcherThread.setDaemon(true);
        watcherThread.setPriority(Thread.MIN_PRIORITY);
        watcherThread.start();
    }

    /**
     * Construct a watch manager that will monitor registered files every 30 seconds.
     */
    public FileWatchManager() {
        this(DEFAULT_SLEEP);
    }

    /**
     * Get the sleep interval.
     *
     * @return the sleep interval
     */
    public long getSleep() {
        return sleep.longValue();
    }

    /**
     * Set the sleep interval.
     *
     * @param sl the new sleep interval
     */
    public void setSleep(long sl) {
        sleep.set(sl);
    }

    /**
     * Get notified if or when the given file has been modified, deleted, or created.  Note that only one notification
     * is generated per creation/deletion event.  This method may be called before the file is created and
     * notifications will still happen when the file is eventually created.
     *
     * @param file     The file to be monitored.
     * @param observer The object that should be notified of the modification.
     */
    public void watchFile(File file, FileObserver observer) {
        // A file that does not exist gets the current time as baseline; its later creation is
        // reported as CREATED whatever its timestamp.
        boolean exists = file.exists();

        synchronized (watchedFiles) {
            FileInfo fileInfo = watchedFiles.get(file);
            // Only the first registration records the baseline state; later calls for the same
            // file only add an observer.
            if (fileInfo == null) {
                long modified;
                if (exists) {
                    modified = file.lastModified();
                } else {
                    modified = System.currentTimeMillis();
                }

                fileInfo = new FileInfo(exists, modified);
                watchedFiles.put(file, fileInfo);
            }

            fileInfo.addObserver(observer);
        }
    }

    /**
     * Removes the observer for the given file name.  If no observer is found, nothing happens.  If no observers are
     * left for the given file, the file will no longer be watched.
     *
     * @param file     the file
     * @param observer the file observer
     */
    public void removeObserver(File file, FileObserver observer) {
        synchronized (watchedFiles) {
            FileInfo fileInfo = watchedFiles.get(file);
            if (fileInfo == null) {
                logger.finest("No observers found for file " + file);
            } else if (fileInfo.removeObserver(observer)) {
                watchedFiles.remove(file);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // The flag is read once per loop, so the thread stops only after its current sleep ends.
        watcher.shutdown();
        super.finalize();
    }

    /**
     * Background task that periodically checks the watched files and notifies their observers of changes.
     */
    private static final class WatcherRunner implements Runnable {
        /**
         * volatile because shutdown() runs on another thread than run().
         */
        private volatile boolean shutdown = false;

        private final Map<File, FileInfo> watchedFiles;
        private final AtomicLong sleep;

        WatcherRunner(Map<File, FileInfo> watchedFiles, AtomicLong sleep) {
            this.watchedFiles = watchedFiles;
            this.sleep = sleep;
        }

        void shutdown() {
            shutdown = true;
        }

        /**
         * {@inheritDoc}
         */
        public void run() {
            try {
                // Snapshot taken under the lock so observers run without holding it and watchFile
                // or removeObserver can change the map meanwhile. An entry removed after the copy
                // is still checked in this round.
                final Map<File, FileInfo> filesToCheck = new HashMap<File, FileInfo>(10);
                while (!shutdown) {
                    synchronized (watchedFiles) {
                        filesToCheck.putAll(watchedFiles);
                    }

                    logger.finer("Checking for file changes");
                    for (Map.Entry<File, FileInfo> entry : filesToCheck.entrySet()) {
                        FileInfo fileInfo = entry.getValue();
                        // Only this thread calls notifyObservers, so exists and modified in
                        // FileInfo are read and written without a lock.
                        fileInfo.notifyObservers(entry.getKey());
                    }
                    filesToCheck.clear();

                    logger.finer("Sleeping for " + sleep + "ms");
                    // Read each round, so a new interval applies from the next sleep.
                    Thread.sleep(sleep.longValue());
                }
                logger.info("File watcher thread has shutdown");
            } catch (InterruptedException ie) {
                // An interrupt ends the watcher for good; nothing restarts it.
                logger.info("File watcher thread interrupted, exiting");
            }
        }
    }

    /**
     * This class holds information about the file that is being observed.
     */
    private static final class FileInfo {
        /**
         * Guarded by this FileInfo's monitor, separate from the lock on watchedFiles.
         */
        private final Collection<FileObserver> observers = new ArrayList<FileObserver>(5);
        private boolean exists;
        private long modified;

        /**
         * FileInfo - create a new FileInfo object with the given initial state information
         *
         * @param exists   true if the file exists
         * @param modified the last known modification time
         */
        FileInfo(boolean exists, long modified) {
            this.exists = exists;
            this.modified = modified;
        }

        /**
         * Add an observer.  If the observer is already present, nothing happens.
         *
         * @param observer the observer
         */
        synchronized void addObserver(FileObserver observer) {
            // Uses equals, so registering the same observer twice still gives one notification per
            // event.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        /**
         * Remove the observer.  If the observer is not present, nothing happens.
         *
         * @param observer the observer
         * @return true if no observers are left
         */
        synchronized boolean removeObserver(FileObserver observer) {
            observers.remove(observer);

            // Also true when the observer was not registered but none are left.
            return observers.isEmpty();
        }

        /**
         * Notify the registered observers of a modification.  This is done by calling the
         * FileObserver.fileModified(...) method.
         *
         * @param file the file
         */
        void notifyObservers(File file) {
            ModType modType = null;

            if (exists) {
                if (file.exists()) {
                    long newModified = file.lastModified();
                    // Only a strictly newer timestamp counts; a rewrite that keeps the same or an
                    // older lastModified is not reported. A delete and re-create within one
                    // interval shows up at most as UPDATED.
                    if (newModified > modified) {
                        modType = ModType.UPDATED;
                        modified = newModified;
                    }
                } else {
                    modType = ModType.DELETED;
                    // The deletion time comes from the watcher's clock, not from the file.
                    modified = System.currentTimeMillis();
                    exists = false;
                }
            } else {
                if (file.exists()) {
                    modType = ModType.CREATED;
                    modified = file.lastModified();
                    exists = true;
                }
            }

            if (modType != null) {
                logger.fine("File " + file + ' ' + modType.description);

                /*
                 * Copy the observers while holding the monitor so the collection isn't modified while we're
                 * notifying them.
                 */
                Collection<FileObserver> notifyList;
                synchronized (this) {
                    // Observers are called outside the monitor, so a callback can call
                    // removeObserver without blocking.
                    notifyList = new ArrayList<FileObserver>(observers);
                }

                /*
                 * Now we will call each observer in the collection.
                 */
                for (FileObserver aNotifyList : notifyList) {
                    // A runtime exception from an observer is not caught here or in run(), so it
                    // ends the watcher thread.
                    aNotifyList.fileModified(file, modType, modified);
                }
            } else {
                logger.finer("File " + file + " unchanged");
            }
        }
    }

    /**
     * Represents information about a modification to a file.
     */
    public static final class ObservationInfo {
        private final File file;
        private final ModType modificationType;
        private final long modificationTime;

        /**
         * Define the information about the observation of a file modification.
         *
         * @param file             the file
         * @param modificationType the modification type
         * @param modificationTime the modification time
         */
        public ObservationInfo(@NotNull File file, @NotNull ModType modificationType, long modificationTime) {
            this.file = file;
            this.modificationType = modificationType;
            this.modificationTime = modificationTime;
        }

        /**
         * Get the file.
         *
         * @return the file
         */
        @NotNull
        public File getFile() {
            return file;
        }

        /**
         * Get the modification time.
         *
         * @return the modification time
         */
        public long getModificationTime() {
            return modificationTime;
        }

        /**
         * Get the modification type.
         *
         * @return the modification type
         */
        @NotNull
        public ModType getModificationType() {
            return modificationType;
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ObservationInfo that = (ObservationInfo) o;

            // Compares all three fields, matching hashCode below.
            if (modificationTime != that.modificationTime) {
                return false;
            }
            return file.equals(that.file) && modificationType == that.modificationType;
        }

        /**
         * {@inheritDoc}
         */
        public int hashCode() {
            int result;
            result = file.hashCode();
            result = 31 * result + modificationType.hashCode();
            // Folds the 64-bit time into an int the same way Long.hashCode does.
            result = 31 * result + (int) (modificationTime ^ (modificationTime >>> 32));
            return result;
        }

        /**
         * {@inheritDoc}
         */
        public String toString() {
            // %3$ reuses the third argument for both the date (%TD, mm/dd/yy) and the time (%TT,
            // HH:MM:SS).
            return String.format("File modification: \"%s\", type=%s, time=%3$TD %3$TT", file, modificationType,
                    modificationTime);
        }
    }

    private static final class TestObserver implements FileObserver {
        /**
         * Holds at most 5 events; add() throws IllegalStateException on the watcher thread when
         * the queue is full.
         */
        final BlockingQueue<ObservationInfo> queue = new ArrayBlockingQueue<ObservationInfo>(5);

        public void fileModified(File file, ModType modificationType, long modificationTime) {
            queue.add(new ObservationInfo(file, modificationType, modificationTime));
        }
    }

    /**
     * Watches the file named by the first argument and prints its modifications until input is available.
     *
     * @param args the command line arguments
     * @throws IOException if reading standard input fails
     */
    public static void main(String[] args) throws IOException {
        TestObserver observer = new TestObserver();

        // A short 2-second interval so changes show up quickly.
        FileWatchManager fileWatchMgr = new FileWatchManager(2000L);

        // Requires one argument, the path to watch.
        File file = new File(args[0]);
        fileWatchMgr.watchFile(file, observer);

        ObservationInfo info;
        try {
            // Runs until any byte is waiting on standard input, e.g. after pressing Enter.
            while (System.in.available() == 0) {
                info = observer.queue.poll(500L, TimeUnit.MILLISECONDS);
                if (info != null) {
                    System.out.println(info);
                }
            }
        } catch (InterruptedException ignored) {
            System.out.println("Exiting because main thread interrupted.");
        }
    }
}
