// Working replacement for the maker's SingletonLock: an exclusive file lock held for the life of the process.
package io.renvaza.util;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SingletonLock {

    private static final List<FileLock> sLocks = new CopyOnWriteArrayList<>();

    private final String mFileName;

    public SingletonLock(final String fileName) {
        mFileName = fileName;
    }

    /** Throws IllegalStateException when another holder has the lock. */
    public void lock() {
        try {
            final FileLock lock = FileChannel.open(Paths.get(mFileName), StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE).tryLock();
            if (lock != null) {
                sLocks.add(lock);
                return;
            }
        } catch (final IOException | OverlappingFileLockException e) {
            // Held in this process, or not to be had
        }
        throw new IllegalStateException("Another instance holds " + mFileName);
    }

}
