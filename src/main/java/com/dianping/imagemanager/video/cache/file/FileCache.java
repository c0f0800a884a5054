package com.dianping.imagemanager.video.cache.file;

import com.dianping.imagemanager.video.cache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A video's bytes on disk as they arrive, in any order, with an index of the ranges held. Until
 * every byte is there the data sits in "name.download"; complete() renames it to the final file.
 */
public class FileCache {

    private static final String TEMP_POSTFIX = ".download";

    public File file;
    private final int sourceLength;
    private final FileCacheIndex fileCacheIndex;
    private RandomAccessFile dataFile;
    private volatile boolean completed;

    public FileCache(File completedFile, int sourceLength) throws ProxyCacheException {
        try {
            completedFile.getParentFile().mkdirs();
            completed = completedFile.exists();
            this.sourceLength = completed ? (int) completedFile.length() : sourceLength;
            this.file = completed ? completedFile : new File(completedFile.getParentFile(), completedFile.getName() + TEMP_POSTFIX);
            this.fileCacheIndex = new FileCacheIndex(this.sourceLength);
            if (completed) {
                fileCacheIndex.addInterval(new FileCacheIndex.Interval(0, this.sourceLength - 1));
            }
            this.dataFile = new RandomAccessFile(file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error using file " + completedFile + " as disc cache", e);
        }
    }

    public FileCacheIndex getFileCacheIndex() {
        return fileCacheIndex;
    }

    public int getSourceLength() {
        return sourceLength;
    }

    public boolean isAvailable(int offset, int length) {
        return fileCacheIndex.hasRange(offset, length);
    }

    public boolean isIndexCompleted() {
        return fileCacheIndex.isComplete();
    }

    public boolean isCompleted() {
        return completed;
    }

    public synchronized int read(byte[] buffer, int offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    public synchronized void append(int offset, byte[] data, int length) throws ProxyCacheException {
        if (completed) {
            throw new ProxyCacheException("Error append cache: cache file " + file + " is completed!");
        }
        try {
            dataFile.seek(offset);
            dataFile.write(data, 0, length);
            fileCacheIndex.addInterval(new FileCacheIndex.Interval(offset, offset + length - 1));
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + length + " bytes at " + offset + " to " + file, e);
        }
    }

    public synchronized void complete() throws ProxyCacheException {
        if (completed) {
            return;
        }
        close();
        String name = file.getName();
        File completedFile = new File(file.getParentFile(), name.substring(0, name.length() - TEMP_POSTFIX.length()));
        if (!file.renameTo(completedFile)) {
            throw new ProxyCacheException("Error renaming file " + file + " to " + completedFile);
        }
        file = completedFile;
        try {
            dataFile = new RandomAccessFile(file, "r");
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + file + " as disc cache", e);
        }
        completed = true;
    }

    public synchronized void close() throws ProxyCacheException {
        try {
            dataFile.close();
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing file " + file, e);
        }
    }
}
