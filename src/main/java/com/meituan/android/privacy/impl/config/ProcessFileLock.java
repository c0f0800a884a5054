/*
 * Serializes work across processes with one exclusive file lock per path. forPath hands out a
 * single shared instance per path through a weak-value cache, and acquire and release keep a count
 * within the process. The first acquire opens the file and blocks until the channel lock is
 * granted, and the release that brings the count back to zero closes everything. Every acquire has
 * to be paired with a release on the same instance.
 */
package com.meituan.android.privacy.impl.config;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;

import com.sankuai.common.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

class ProcessFileLock {
    /**
     * Values are held weakly, so an instance no caller still references can be collected and its
     * entry purged.
     */
    private static final WeakValueCache<String, ProcessFileLock> instances;
    private final String path;
    @GuardedBy("this")
    private int refCount;
    @GuardedBy("this")
    private FileOutputStream lockStream;
    @GuardedBy("this")
    private FileChannel lockChannel;
    @GuardedBy("this")
    private FileLock lock;

    private ProcessFileLock(final String path) {
        this.path = path;
    }

    public static void purgeCache() {
        ProcessFileLock.instances.expungeStaleEntries();
    }

    @NonNull
    public static ProcessFileLock forPath(@NonNull final String path) {
        // Checked again under the class lock so two threads asking for the same path get the same
        // instance.
        ProcessFileLock result = ProcessFileLock.instances.get(path);
        if (result != null) {
            return result;
        }
        synchronized (ProcessFileLock.class) {
            result = ProcessFileLock.instances.get(path);
            if (result != null) {
                return result;
            }
            result = new ProcessFileLock(path);
            ProcessFileLock.instances.put(path, result);
            return result;
        }
    }

    // Reference-counted: only the first acquire takes the file lock.
    synchronized void acquire() throws IOException {
        // The count rises before the lock is attempted; if the first attempt throws, later
        // acquires find no lock and throw until release brings the count back to zero.
        ++this.refCount;
        if (this.refCount == 1) {
            final File file = new File(this.path);
            final File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            this.lockChannel = (this.lockStream = new FileOutputStream(file)).getChannel();
            // Blocks while another process holds the lock; a second lock() on this file from the
            // same process would throw OverlappingFileLockException, which is why repeat acquires
            // only count.
            this.lock = this.lockChannel.lock();
        } else if (this.lock == null) {
            throw new IOException("FileLock failed: " + this.path);
        }
    }

    synchronized void release() {
        --this.refCount;
        // The lock is closed before its channel and stream, close failures are ignored, and the
        // fields are cleared so the next first acquire opens the file afresh.
        if (this.refCount == 0) {
            if (this.lock != null) {
                try {
                    this.lock.close();
                } catch (IOException ex) {
                }
            }
            IOUtils.closeQuietly(this.lockChannel);
            IOUtils.closeQuietly(this.lockStream);
            this.lock = null;
            this.lockChannel = null;
            this.lockStream = null;
        }
    }

    static {
        instances = new WeakValueCache<String, ProcessFileLock>();
    }
}
