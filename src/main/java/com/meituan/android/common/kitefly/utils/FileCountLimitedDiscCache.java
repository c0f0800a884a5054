/*
 * Keeps a folder capped by its number of files and evicts the least recently used file first.
 * getSize counts every file as 1, so sizeLimit (7 from the public constructor) is a file count and
 * cacheSize is the current count; lastUsageDates maps each tracked file to its last use time. The
 * constructor seeds both from the folder. put evicts until a new file fits and then records it,
 * get refreshes a tracked file by name or hands back an untracked File, and clear empties the map,
 * the count and the folder.
 */
package com.meituan.android.common.kitefly.utils;

import com.meituan.android.common.kitefly.KiteFly;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class FileCountLimitedDiscCache {

    private final File cacheDir;
    private int sizeLimit;
    private final AtomicInteger cacheSize;
    /**
     * Iterating this map needs a synchronized block on it, as Collections.synchronizedMap
     * requires; single calls such as put and remove lock on their own.
     */
    private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());

    private FileCountLimitedDiscCache(File cacheDir, int sizeLimit) {
        this.cacheDir = cacheDir;
        this.sizeLimit = sizeLimit;
        cacheSize = new AtomicInteger();
        calculateCacheSizeAndFillUsageMap();
    }

    /**
     * @param cacheDir Directory for file caching
     */
    public FileCountLimitedDiscCache(File cacheDir) {
        this(cacheDir, 7);
    }

    /**
     * Counts the files of the cache folder and records their last-modified times.
     */
    private void calculateCacheSizeAndFillUsageMap() {
        try {
            if (cacheDir == null || lastUsageDates == null)
                return;
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            int size = 0;
            File[] cachedFiles = cacheDir.listFiles();
            // listFiles returns null when the folder cannot be listed; the count then stays 0 and
            // nothing is tracked.
            if (cachedFiles != null) {
                for (File cachedFile : cachedFiles) {
                    size += getSize(cachedFile);
                    // Each file starts with its on-disk modified time as its last use, so after a
                    // restart the oldest files are evicted first.
                    lastUsageDates.put(cachedFile, cachedFile.lastModified());
                }
                cacheSize.set(size);
            }
        } catch (Throwable e) {
            if (KiteFly.isDebug)
                e.printStackTrace();
        }
    }

    private int getSize(File file) {
        return 1;
    }

    public File get(String key) {
        // The lookup is by file name only, and the first match in map order wins.
        synchronized (lastUsageDates) {
            Set<Map.Entry<File, Long>> set = lastUsageDates.entrySet();
            for (Map.Entry<File, Long> entry : set) {
                File file = entry.getKey();
                System.out.println("get key1::" + file.getName());
                System.out.println("get key2::" + key);
                System.out.println("get key3::" + file.hashCode());
                if (file.getName().equals(key)) {
                    Long currentTime = System.currentTimeMillis();
                    // Both the disk time and the map entry are refreshed, so the usage order
                    // survives the next constructor scan.
                    file.setLastModified(currentTime);
                    lastUsageDates.put(file, currentTime);
                    debug();
                    return file;
                }
            }
        }
        // This File is neither created nor recorded; the caller must write it and then call put
        // for it to count toward the limit.
        File newFile = new File(cacheDir, key);
        debug();
        return newFile;
    }

    public void clear() {
        try {
            if (lastUsageDates == null)
                return;

            // The map and the count are reset even when cacheDir is null. Files are then deleted
            // one by one, and a failed delete is ignored.
            lastUsageDates.clear();
            cacheSize.set(0);
            if (cacheDir == null)
                return;
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        } catch (Throwable e) {
            if (KiteFly.isDebug)
                e.printStackTrace();
        }
    }

    public void put(String key, File file){
        try {
            // A file already in the map adds 0, so putting it again only refreshes its time.
            int valueSize = lastUsageDates.containsKey(file) ? 0 : getSize(file);
            int curCacheSize = cacheSize.get();
            // For example, with limit 7 and count 7, a new file makes removeNext free 1, leaving a
            // count of 6. Then 6 + 1 fits, and the count becomes 7 again.
            while (curCacheSize + valueSize > sizeLimit) {
                int freedSize = removeNext();
                if (freedSize == 0)
                    break; // cache is empty (have nothing to delete)
                curCacheSize = cacheSize.addAndGet(-freedSize);
            }
            cacheSize.addAndGet(valueSize);

            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            lastUsageDates.put(file, currentTime);
            debug();
        } catch (Throwable e) {
            if (KiteFly.isDebug)
                e.printStackTrace();
        }
    }


    /**
     * Remove next file and returns it's size
     */
    private int removeNext() {
        try {
            if (lastUsageDates.isEmpty()) {
                return 0;
            }
            Long mostLongUsed = null;
            File mostLongUsedFile = null;
            Set<Map.Entry<File, Long>> entries = lastUsageDates.entrySet();
            // Picks the smallest usage time, and the first one seen wins ties. The entry leaves
            // the map only if the delete succeeds or the file is already gone, but 1 is returned either way.
            synchronized (lastUsageDates) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (mostLongUsedFile == null) {
                        mostLongUsedFile = entry.getKey();
                        mostLongUsed = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < mostLongUsed) {
                            mostLongUsed = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }
            int fileSize = getSize(mostLongUsedFile);
            if (mostLongUsedFile != null) {
                if (mostLongUsedFile.delete() || !mostLongUsedFile.exists()) {
                    lastUsageDates.remove(mostLongUsedFile);
                }
            }
            return fileSize;
        } catch (Throwable e) {
            if (KiteFly.isDebug)
                e.printStackTrace();
        }
        return 0;
    }

    /**
     * Prints every tracked file's path and time, plus the count, to standard output; get and put
     * call it after each change.
     */
    private void debug() {
        synchronized (lastUsageDates) {
            Set<Map.Entry<File, Long>> set = lastUsageDates.entrySet();
            for (Map.Entry<File, Long> entry : set) {
                System.out.println("key1::" + entry.getKey().toString());
                System.out.println("key2::" + entry.getKey().getAbsolutePath());
                System.out.println("value::" + entry.getValue());

            }
        }
        System.out.println("cacheSize::" + cacheSize);
    }

}
