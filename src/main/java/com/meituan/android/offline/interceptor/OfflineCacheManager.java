/*
 * Keeps an in-memory index from a URL key (authority plus path) to the absolute path of a file
 * inside an offline package directory. init must run first. It resets the index and registers a
 * listener that drops a package's entries when its config loads, then reloads or removes them when
 * its update finishes. It also starts a background scan of all package directories, whose result
 * is merged later. listenerPids, locked on itself, records packages the listener has touched so
 * the older scan result cannot overwrite or restore them.
 */
package com.meituan.android.offline.interceptor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.base.OfflineConstants;
import com.meituan.android.offline.config.LocalUnitConfig;
import com.meituan.android.offline.file.OfflineListener;
import com.meituan.android.offline.file.OfflineResourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class OfflineCacheManager {

    /**
     * One indexed file: the owning package pid, which removeEntries matches on, and the file's
     * absolute path.
     */
    private static class CacheEntry {
        // 离线化单元的pid和资源文件的绝对路径
        public String pid;
        public String path;
    }

    private OfflineListener fileListener;

    /**
     * Null until init, and getLocalPath returns null while it is.
     */
    private Context context;
    // 包含了所有离线化单元的资源
    private ConcurrentMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    // pids already handled by the update listener; also guards merging the startup scan
    private final Set<String> listenerPids = new HashSet<>();

    public static String toCacheKey(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            Uri uri = Uri.parse(url);
            return uri.getAuthority() + uri.getPath();
        }
    }

    private OfflineCacheManager() {

    }

    private static volatile OfflineCacheManager instance;

    /**
     * Each child directory of getResDir is treated as one package whose directory name is its pid.
     * Returns null, not an empty map, when there are no children, and init's subscriber then skips
     * the merge.
     */
    private ConcurrentMap<String, CacheEntry> scanLocalCache() {
        String baseDir = OfflineResourceManager.getInstance(context).getResDir();
        File file = new File(baseDir);
        File[] list = file.listFiles();
        if (list == null || list.length == 0) {
            return null;
        }
        // The scan fills a separate map and never touches entries; merging is left to init's
        // subscriber.
        ConcurrentMap<String, CacheEntry> outMap = new ConcurrentHashMap<>();
        for (File pidDir : list) {
            if (pidDir.isDirectory()) {
                // Keys are computed relative to getResourceDir of this pid inside collectFiles,
                // not relative to pidDir itself.
                collectFiles(pidDir.getName(), pidDir.getAbsolutePath(), outMap);
            }
        }
        for (CacheEntry entry : outMap.values()) {
            OfflineLog.log("path:" + entry.path);
        }
        for (String key : outMap.keySet()) {
            OfflineLog.log("url:" + key);
        }
        return outMap;
    }

    public static OfflineCacheManager getInstance() {
        if (instance == null) {
            synchronized (OfflineCacheManager.class) {
                if (instance == null) {
                    instance = new OfflineCacheManager();
                }
            }
        }
        return instance;
    }

    private void loadUnit(final LocalUnitConfig entity) {
        loadUnitFiles(entity);
    }

    /**
     * Puts every file of the package into entries, overwriting keys already present. Stale keys of
     * the package were removed earlier by onConfigLoaded.
     */
    private void loadUnitFiles(final LocalUnitConfig entity) {
        // 构建拦截信息
        String resourceDir = OfflineResourceManager.getInstance(context).getResourceDir(entity.pid);
        // import entries
        collectFiles(entity.pid, resourceDir, entries);

        for (CacheEntry entry : entries.values()) {
            OfflineLog.log("path:" + entry.path);
        }
        for (String key : entries.keySet()) {
            OfflineLog.log("url:" + key);
        }
    }

    /**
     * Recurses into subdirectories and keys each regular file by its path below the package
     * resource dir. If two packages hold the same relative path, the later put wins the key.
     */
    private void collectFiles(final String pid,
                              final String directory,
                              final Map<String, CacheEntry> outMap) {
        File file = new File(directory);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            boolean isFile = f.isFile();
            String absPath = f.getAbsolutePath();
            if (isFile) {
                String relPath = relativePath(absPath, OfflineResourceManager.getInstance(context).getResourceDir(pid));
                CacheEntry entity = new CacheEntry();
                entity.pid = pid;
                entity.path = absPath;
                outMap.put(relPath, entity);
            } else {
                collectFiles(pid, absPath, outMap);
            }
        }
    }

    /**
     * Returns null until init has run, when the debug flag is off, or when the URL's key is not
     * indexed; otherwise returns the file's absolute path.
     */
    public String getLocalPath(final String url) {
        if (context == null) {
            return null;
        }
        if (!OfflineConstants.debugEnabled) return null;

        String cacheKey = toCacheKey(url);
        CacheEntry entry = entries.get(cacheKey);
        if (entry == null) {
            return null;
        }
        return entry.path;
    }


    /**
     * Only state -4 publishes anything. It sends a JSON message naming the package pid through
     * JsHandlerFactory; every other state returns at once.
     */
    private void pushOlpStatus(LocalUnitConfig mConfig, int state) {
        if (state != -4) {
            return;
        }
        String data = String.format("{\"action\": \"httOfflinePackageMessage\", \"olpStatus\": %d, \"pid\": \"%s\"}", 0, mConfig.pid);
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OfflineLog.log("JsHandlerFactory.push(): " + data);
        JsHandlerFactory.publish(json);
    }

    private void removeUnit(final LocalUnitConfig entity) {
        removeEntries(entity);
    }

    /**
     * Removes every entry whose pid matches, so the cost grows with the total index size, not with
     * the package size. Iterator removal is supported by ConcurrentHashMap.
     */
    private void removeEntries(final LocalUnitConfig entity) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, CacheEntry>> cursor = entries.entrySet().iterator();
        while (cursor.hasNext()) {
            Map.Entry<String, CacheEntry> item = cursor.next();
            CacheEntry entry = item.getValue();
            if (TextUtils.equals(entity.pid, entry.pid)) {
                cursor.remove();
            }
        }
    }

    /**
     * Example: absolutePath "/res/p1/a.com/x.js" with baseDir "/res/p1" gives "a.com/x.js". The +1
     * skips the separator after baseDir, so absolutePath must contain baseDir followed by one more
     * character.
     */
    private static String relativePath(final String absolutePath, final String baseDir) {
        return absolutePath.substring(absolutePath.indexOf(baseDir) + baseDir.length() + 1);
    }

    /**
     * Calling init again replaces entries and clears listenerPids, discarding the previous index;
     * the earlier listener is not removed here.
     */
    public void init(Context context) {
        this.context = context;
        entries = new ConcurrentHashMap<>();
        synchronized (listenerPids) {
            listenerPids.clear();
        }
        // Both callbacks change entries and mark the pid inside one listenerPids lock. That makes
        // the change atomic with respect to the scan merge, which checks the same set under the
        // same lock.
        fileListener = new OfflineListener() {
            @Override
            public void onConfigLoaded(LocalUnitConfig config) {
                if (config == null) {
                    return;
                }
                synchronized (listenerPids) {
                    listenerPids.add(config.pid);
                    removeUnit(config);
                }
                OfflineLog.log("onFileUpdateStart(): remove pid:" + config.pid);
            }

            @Override
            public void onUpdateResult(LocalUnitConfig config, int result) {
                if (config == null) {
                    return;
                }
                OfflineLog.log("onFileUpdateFinish(): pid= " + config.pid + ", state=" + result);
                synchronized (listenerPids) {
                    listenerPids.add(config.pid);
                    // A non-negative result loads the package's files; a negative result drops
                    // them.
                    if (result >= 0) {
                        loadUnit(config);
                    } else {
                        removeUnit(config);
                    }
                }
                // Runs outside the lock because publishing does not touch the index.
                pushOlpStatus(config, result);
            }
        };
        OfflineResourceManager.getInstance(context).addListener(fileListener);
        // The scan runs on the io scheduler and is merged on the computation scheduler, so init
        // returns before the index is filled. Lookups made before the merge miss.
        Observable
            .create(new Observable.OnSubscribe<ConcurrentMap<String, CacheEntry>>() {
                @Override
                public void call(Subscriber<? super ConcurrentMap<String, CacheEntry>> subscriber) {
                    subscriber.onNext(scanLocalCache());
                    subscriber.onCompleted();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(new Action1<Map<String, CacheEntry>>() {
                @Override
                public void call(Map<String, CacheEntry> map) {
                    if (map == null) {
                        return;
                    }
                    // The scan result is merged, skipping units handled by the listener in the
                    // meantime, so they are not overwritten or restored by the older scan.
                    synchronized (listenerPids) {
                        for (Map.Entry<String, CacheEntry> item : map.entrySet()) {
                            if (!listenerPids.contains(item.getValue().pid)) {
                                // putIfAbsent also keeps a key the listener has already filled for
                                // a different pid, so a scan result never replaces a fresher
                                // listener entry.
                                entries.putIfAbsent(item.getKey(), item.getValue());
                            }
                        }
                    }
                }
            });
    }

}
