/*
 * Two-level cache of Cache entries: an in-memory LRU bounded by entry count, in front of a
 * DiskLruCache that stores four values per entry (time, header, data length, data). Both levels
 * are keyed by MD5.getMD5 of the caller's key. Reads check memory first and then disk, while
 * writes go to memory and also to disk when it is open. If the disk cache fails to open or reopen,
 * the field stays null and the class works from memory alone.
 */
package com.dianping.nvnetwork.cache;

import android.content.Context;
import android.util.LruCache;

import com.dianping.nvnetwork.cache.disklrucache.DiskLruCache;
import com.dianping.nvnetwork.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheOperateImpl implements ICacheOperate {

    /**
     * 10 MiB on disk (1024 * 1024 * 10 bytes) and 100 memory entries, the limits used by
     * createInstance.
     */
    private static final long REASONABLE_DISK_SIZE = 1024 * 1024 * 10L;
    private static final int REASONABLE_MEM_ENTRIES = 100;
    private static final String TAG = "CacheOperateImpl";

    private LruCache<String, Cache> memoryCache;

    private DiskLruCache diskCache = null;

    public CacheOperateImpl(File diskCacheDir, long diskMaxSize, int memoryMaxEntries) {
        try {
            // App version 2 and 4 values per entry; the value indices 0 to 3 used by get and put
            // must stay below this count.
            diskCache = DiskLruCache.open(diskCacheDir, 2, 4, diskMaxSize);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            diskCache = null;
        }
        // LruCache counts each entry as size 1 by default, so memoryMaxEntries caps the number of
        // entries, not bytes.
        memoryCache = new LruCache<>(memoryMaxEntries);
    }

    public static CacheOperateImpl createInstance(Context context, String cacheName) {
        return new CacheOperateImpl(new File(context.getCacheDir(), cacheName), REASONABLE_DISK_SIZE, REASONABLE_MEM_ENTRIES);
    }

    @Override
    public Cache get(String key) {
        // get, put and remove must all hash the same way, or entries written under one key are not
        // found by the others.
        String nsKey = MD5.getMD5(key);
        // A memory hit returns the stored object itself. A disk hit is not copied into memory, so
        // the next read goes to disk again.
        Cache result = memoryCache.get(nsKey);
        if (result != null) {
            Log.d(TAG, "memory hit!");
        } else if (diskCache != null) {
            InputStream in = null;
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(nsKey);
                if (snapshot != null) {
                    Log.d(TAG, "disk hit!");
                    long time = Long.parseLong(snapshot.getString(0));
                    String str = snapshot.getString(1);
                    int size = Integer.parseInt(snapshot.getString(2));
                    // An entry stored with length 0 gives null, the same as a miss.
                    if (size > 0) {
                        in = snapshot.getInputStream(3);
                        byte[] data = new byte[size];
                        // A single read must fill the whole array; if a 1000-byte entry returns
                        // only 512 bytes here, result stays null and the entry counts as a miss.
                        if (in.read(data) == size) {
                            result = new Cache(key, data, time, str);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {

                    }
                }
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }
        return result;
    }

    @Override
    public synchronized int put(Cache cache) {
        int result = 1;
        if (cache == null) {
            result = -1;
        } else {
            String nsKey = MD5.getMD5(cache.key);
            memoryCache.put(nsKey, cache);
            if (diskCache != null) {
                OutputStream out = null;
                boolean success = false;
                DiskLruCache.Editor editor = null;
                try {
                    // DiskLruCache.edit returns null while another edit of the same key is open;
                    // success then stays false and put returns 0.
                    editor = diskCache.edit(nsKey);
                    if (editor != null) {
                        editor.set(0, String.valueOf(cache.time));
                        editor.set(1, cache.header);
                        editor.set(2, String.valueOf(cache.data == null ? 0 : cache.data.length));
                        out = editor.newOutputStream(3);
                        out.write(cache.data);
                        out.close();
                        editor.commit();
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Aborting discards the partial edit, so a half-written entry never becomes
                    // readable.
                    if (editor != null) {
                        try {
                            editor.abort();
                        } catch (Exception ignored) {

                        }
                    }
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {

                        }
                    }
                }
                return success ? result : 0;
            } else {
                return 0;
            }
        }
        return result;
    }

    @Override
    public void remove(String key) {
        memoryCache.remove(MD5.getMD5(key));
        if (diskCache != null) {
            try {
                diskCache.remove(MD5.getMD5(key));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clear() {
        memoryCache.evictAll();
        if (diskCache != null) {
            try {
                File dir = diskCache.getDirectory();
                // The directory and size limit are read before close so that the reopened cache
                // uses the same settings; if reopening fails, diskCache becomes null and the cache
                // continues in memory only.
                long maxSize = diskCache.getMaxSize();
                diskCache.close();
                // Files are deleted from the closed disk cache directory, and deletion stops at
                // the first file that cannot be removed; the cache is then reopened.
                deleteContents(dir);
                diskCache = DiskLruCache.open(dir, 2, 4, maxSize);
            } catch (IOException e) {
                e.printStackTrace();
                diskCache = null;
            }
        }
    }

    /**
     * Empties subdirectories before deleting them, since File.delete fails on a non-empty
     * directory. A listing that returns null is reported as an IOException.
     */
    private void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }
}
