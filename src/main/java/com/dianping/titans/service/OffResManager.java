/*
 * Keeps per-scope offline resource bundles up to date and trims their cache. An update task on the
 * ServiceWorkerManager thread pool asks the bundle service for a scope's latest bundle and
 * downloads either a full bundle or a diff. It then posts the file work to the single
 * sBundleHandler thread, which bspatches the diff and unpacks the bundle through OffBundleParser.
 * Resources delivered by the parser are written into the scope cache under a ResourceRWGuarder
 * write flag. Those that cannot be written are parked in the tmp directory with a JSON info file,
 * and RetryUpdateRunnable moves them in later. triggerSpaceClean prunes the cache once it passes
 * 100 MB.
 */
package com.dianping.titans.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.bsdiff.BSPatchUtil;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class OffResManager {

    /**
     * The first slot takes the cached bundle hash, or "unknown" when a full bundle is wanted, and
     * the second slot takes the scope.
     */
    private static final String BUNDLE_URL_FORMAT = "https://bundle.service.example/bundle/%s/latest?project=%s";
    private static final String TAG = "knb_orm";
    /**
     * One background thread whose handler serializes bundle writes, patching, unpacking, bundle
     * deletions and tmp retries, so none of these run at the same time.
     */
    private static final HandlerThread sBundleThread;
    /**
     * Stays null when the thread fails to start outside debug mode; the trigger methods check it
     * before posting any work.
     */
    private static Handler sBundleHandler;
    /**
     * Cleaning starts only when the cache exceeds this size and stops as soon as the total falls
     * below CLEAN_THRESHOLD_CACHE_SIZE, so a pass that reaches the threshold goes from over 100 MB
     * to under 75 MB.
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024; //100M
    private static final long CLEAN_THRESHOLD_CACHE_SIZE = 75 * 1024 * 1024; //75M

    static {
        sBundleThread = new HandlerThread("sbht");
        // In debug builds a failed thread start is rethrown from class initialization; otherwise
        // the handler is left null, and updates and cleans are skipped.
        try {
            sBundleThread.start();
            sBundleHandler = new Handler(sBundleThread.getLooper());
        } catch (Throwable tr) {
            if (KNBWebManager.isDebug()) {
                throw tr;
            } else {
                sBundleHandler = null;
            }
        }
    }

    /**
     * Starts an update whose result is ignored, by passing an empty callback.
     */
    public static void triggerOffBundleUpdate(Context context, final String scope) {
        triggerOffBundleUpdate(context, scope, new IUpdateCallback() {
            @Override
            public void onFinished(boolean isFull, Throwable err) {

            }
        });
    }

    static void triggerOffBundleUpdate(Context context, final String scope, final IUpdateCallback callback) {
        // Does nothing unless debug mode is on, the scope is non-empty, the bundle handler exists
        // and the ServiceWorkerManager instance can be created.
        if (KNBWebManager.isDebug()
                && !TextUtils.isEmpty(scope)
                && sBundleHandler != null
                && ServiceWorkerManager.createInstance(context)) {
            // This is queued before the task starts. The retry of earlier parked resources
            // therefore runs on the handler thread ahead of any bundle work this task posts later.
            sBundleHandler.post(new RetryUpdateRunnable());
            final ExecutorService executorService = ServiceWorkerManager.getInstance().getThreadPoolExecutor();
            executorService.execute(new OffBundleUpdateTask(scope, callback));
        }
    }

    public static void triggerSpaceClean(Context context) {
        // Runs on the thread pool after the same instance and handler checks as an update. Only
        // the tmp directory and bundle files are deleted through the handler; other deletions
        // happen on the pool thread.
        if (ServiceWorkerManager.createInstance(context) && sBundleHandler != null) {
            final ExecutorService executorService = ServiceWorkerManager.getInstance().getThreadPoolExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loose files directly under the base directory are removed;
                        // subdirectories are kept.
                        File base = FileUtil.getBaseDir();
                        File[] oldCaches = base.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.isFile();
                            }
                        });
                        if (oldCaches != null) {
                            for (File f: oldCaches) {
                                f.delete();
                            }
                        }
                        long totalSize = FileUtil.getFileSize(FileUtil.getBaseDir());
                        long tmpSize = FileUtil.getFileSize(FileUtil.getTmpDir());
                        // The tmp directory's size is taken off the total now while its deletion
                        // is only queued on the handler, so the checks below already treat it as
                        // freed.
                        if (tmpSize > 0) {
                            sBundleHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FileUtil.deleteFileForce(FileUtil.getTmpDir());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            totalSize -= tmpSize;
                        }
                        // Example: a total of 130 MB with 20 MB in tmp leaves 110 MB, which is
                        // over the 100 MB limit, so scopes are pruned until the running total
                        // drops under 75 MB.
                        if (totalSize > MAX_CACHE_SIZE) {
                            long delta;
                            CacheManager cacheManager = CacheManager.getInstance();
                            Set<String> usage = cacheManager.getScopeUsage();
                            // Each scope is cut in two stages, first its loose resources and then
                            // its bundle files, with the threshold checked after each stage.
                            // Scopes are visited in the order of the set returned by
                            // getScopeUsage.
                            for (String scope : usage) {
                                delta = deleteScopeCacheFile(scope, false);
                                totalSize -= delta;
                                if (totalSize < CLEAN_THRESHOLD_CACHE_SIZE) {
                                    return;
                                }
                                delta = deleteScopeCacheFile(scope, true);
                                totalSize -= delta;
                                if (totalSize < CLEAN_THRESHOLD_CACHE_SIZE) {
                                    return;
                                }
                                // Reached only when neither stage brought the total under the
                                // threshold, so this scope's usage record is dropped before the
                                // next scope is tried.
                                cacheManager.removeUsage(scope);
                            }
                        }
                    } catch (Throwable tr) {
                        if (KNBWebManager.isDebug()) {
                            Log.e(TAG, null, tr);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the bytes counted as freed in one scope directory. Non-bundle resources are deleted
     * on every call, while files with the "off-bundle-" prefix are deleted only when deleteBundle
     * is true. Bundle files are counted when their deletion is posted to the handler, so they are
     * not removed while a bundle write queued earlier is still running. Resource files count only
     * if delete() succeeds.
     */
    private static long deleteScopeCacheFile(String scope, boolean deleteBundle) throws IOException {
        long len = 0;
        File file = FileUtil.getScopeDir(scope);
        if (file.exists()) {
            for (final File child : file.listFiles()) {
                String key = child.getName();
                long length = child.length();
                if (key.startsWith("off-bundle-")) {
                    if (deleteBundle) {
                        len += length;
                        sBundleHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (child.exists()) {
                                    child.delete();
                                }
                            }
                        });
                    }
                } else if (ResourceRWGuarder.checkAndSetWrite(key, false, true)) {
                    try {
                        if (child.delete()) {
                            len += length;
                            // The cache index entry is removed together with the file, so lookups
                            // do not point at deleted data.
                            CacheManager.getInstance().removeCacheInfo(scope, key);
                        }
                    } finally {
                        // Releases the flag taken above, whether or not the delete worked.
                        ResourceRWGuarder.checkAndSetWrite(key, true, false);
                    }
                }
            }
        }
        return len;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private static boolean isOffResYounger(NetResult.OffBundleResInfo res, String scope) {
        boolean ret = false;
        if (res != null) {
            CacheManager cacheManager = CacheManager.getInstance();
            CacheInfo cacheInfo = cacheManager.getCacheInfo(scope, FileUtil.getCacheKey(res.url, false));
            if (cacheInfo == null || res.stamp > cacheInfo.stamp) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Writes a stream into the scope directory under key and records its cache info, returning
     * true only when both succeed. Returns false without writing when the key is being read or
     * written, and on any write error.
     */
    static boolean write2cacheWithCloseStream(String scope, String key, InputStream in, CacheInfo cacheInfo) {
        try {
            if (ResourceRWGuarder.checkAndSetWrite(key, false, true)) {
                try {
                    File res = new File(FileUtil.getScopeDir(scope), key);
                    FileUtil.writeFileWithClose(res, in);
                    CacheManager cacheManager = CacheManager.getInstance();
                    cacheManager.saveCacheInfo(scope, key, cacheInfo);
                    return true;
                } catch (Throwable tr) {
                    if (KNBWebManager.isDebug()) {
                        Log.e(TAG, null, tr);
                    }
                } finally {
                    ResourceRWGuarder.checkAndSetWrite(key, true, false);
                }
            }
        } finally {
            // The caller's stream is closed in every case, including when the write flag could not
            // be taken.
            Util.closeCloseable(in);
        }
        return false;
    }

    /**
     * isFull tells whether the full-bundle path was taken; err is null on success, including when
     * the bundle was already current.
     */
    interface IUpdateCallback {
        void onFinished(boolean isFull, Throwable err);
    }

    private static class OffBundleUpdateTask implements Runnable {
        String scope;
        IUpdateCallback callback;
        Retrofit retrofit;
        /**
         * Time of the last successful download, passed to OffBundleParser.parse when the bundle is
         * unpacked.
         */
        long stamp;

        OffBundleUpdateTask(String scope, IUpdateCallback callback) {
            this.scope = scope;
            this.callback = callback;
            // The Retrofit client is taken at construction, on the caller's thread.
            this.retrofit = ServiceWorkerManager.getInstance().getRetrofit();
        }

        /**
         * Runs the request synchronously on the current thread. Returns null for a null or
         * unsuccessful response or an empty body, and otherwise the body's stream, which is read
         * later on the handler thread.
         */
        private InputStream download(String url) throws IOException {
            InputStream in = null;
            Api api = retrofit.create(Api.class);
            Response<ResponseBody> r = api.load(url).execute();
            if (r != null && r.isSuccessful()) {
                ResponseBody body = r.body();
                if (body != null) {
                    stamp = System.currentTimeMillis();
                    in = body.source();
                }
            }
            return in;
        }

        /**
         * The diff is bspatched against the current bundle into a separate file. It replaces the
         * old bundle only when the delete and rename both succeed. On success the callback reports
         * no error.
         */
        private void diffFlow(String url, final NetResult.OffBundle bundle) throws IOException {
            // The download runs on the pool thread; writing, patching and unpacking are posted to
            // the handler so they are serialized with other bundle file work.
            final InputStream data = download(url);
            if (data == null) {
                if (callback != null) {
                    callback.onFinished(false, new RuntimeException("diff download failed"));
                }
            } else {
                sBundleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File diffFile = FileUtil.getOffBundleDiffFile(scope);
                            FileUtil.writeFileWithClose(diffFile, data);
                            File newBundle = FileUtil.getOffBundlePatchedFile(scope);
                            File oldBundle = FileUtil.getOffBundleFile(scope);
                            // Produces the new bundle file from the current bundle plus the
                            // downloaded diff.
                            BSPatchUtil.bspatch(oldBundle, newBundle, diffFile);
                            if (oldBundle.delete() && newBundle.renameTo(oldBundle)) {
                                diffFile.delete();
                                // After the swap the diff file is removed and the patched bundle,
                                // now at the bundle path, is unpacked. Bundle info is saved only
                                // if unpacking succeeds, so a failed unpack leaves the previous
                                // info cached.
                                boolean ok = unzip();
                                if (ok) {
                                    CacheManager cacheManager = CacheManager.getInstance();
                                    cacheManager.saveOffBundleInfo(scope, bundle);
                                    if (callback != null) {
                                        callback.onFinished(false, null);
                                    }
                                } else if (callback != null) {
                                    callback.onFinished(false, new RuntimeException("unzip failed"));
                                }
                            } else if (callback != null) {
                                callback.onFinished(false, new RuntimeException("delete or rename failed"));
                            }
                        } catch (Exception tr) {
                            if (KNBWebManager.isDebug()) {
                                Log.e(TAG, null, tr);
                            }
                            if (callback != null) {
                                callback.onFinished(false, tr);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Full download path: the response replaces the scope's bundle file on the handler thread
         * and is unpacked. The new bundle info is saved only after unpacking succeeds, and each
         * outcome reports isFull true.
         */
        private void bundleFlow(final NetResult.OffBundle bundle) throws IOException {
            final InputStream data = download(bundle.url);
            if (data == null) {
                if (callback != null) {
                    callback.onFinished(true, new RuntimeException("download failed"));
                }
            } else {
                sBundleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtil.writeFileWithClose(FileUtil.getOffBundleFile(scope), data);
                            if (unzip()) {
                                CacheManager cacheManager = CacheManager.getInstance();
                                cacheManager.saveOffBundleInfo(scope, bundle);
                                if (callback != null) {
                                    callback.onFinished(true, null);
                                }
                            } else if (callback != null) {
                                callback.onFinished(true, new RuntimeException("unzip failed"));
                            }
                        } catch (Throwable tr) {
                            if (KNBWebManager.isDebug()) {
                                Log.e(TAG, null, tr);
                            }
                            if (callback != null) {
                                callback.onFinished(true, tr);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Unpacks the scope's bundle file through OffBundleParser and returns its result. The
         * callback below writes each delivered resource into the cache and collects those that
         * could not be written.
         */
        private boolean unzip() throws IOException {
            File bundle = FileUtil.getOffBundleFile(scope);
            return OffBundleParser.parse(bundle, stamp, new OffBundleParser.ICallback() {
                // Resource info by key, as reported by the parser; each key is removed as its data
                // arrives.
                HashMap<String, NetResult.OffBundleResInfo> infoMap;
                // Pending tmp entries, mapping cache key to resource info, loaded lazily and only
                // when a cache write fails.
                JSONObject remainResInfo;

                private NetResult.OffBundleResInfo getOffBundleResInfo(String key) {
                    return infoMap == null ? null : infoMap.get(key);
                }

                // Starts from the existing tmp info file so entries parked by earlier runs are
                // kept; an unreadable or missing file gives an empty object.
                private void initRemainResInfo() {
                    if (remainResInfo == null) {
                        try {
                            File file = FileUtil.getTmpOffBundleInfoFile();
                            remainResInfo = new JSONObject(FileUtil.readFile(file));
                        } catch (Exception tr) {
                            Log.e(TAG, null, tr);
                            remainResInfo = new JSONObject();
                        }
                    }
                }

                @Override
                public void onOffBundleResInfo(HashMap<String, NetResult.OffBundleResInfo> info) {
                    infoMap = info;
                }

                @Override
                public boolean isResNeed(String key) {
                    // A resource is wanted only when info exists for it and it is newer than the
                    // cached copy.
                    boolean need = isOffResYounger(getOffBundleResInfo(key), scope);
                    if (KNBWebManager.isDebug()) {
                        Log.d(TAG, "is res need: " + key + " - " + need);
                    }
                    return need;
                }

                @Override
                public void onRes(String key, ByteArrayOutputStream data) {
                    if (data != null) {
                        NetResult.OffBundleResInfo res = getOffBundleResInfo(key);
                        infoMap.remove(key);
                        if (res != null) {
                            ByteArrayInputStream in = new ByteArrayInputStream(data.toByteArray());
                            String cacheKey = FileUtil.getCacheKey(res.url, false);
                            // If the cache write fails, for example because the key is being read,
                            // the bytes go to the tmp directory under the cache key. The
                            // resource's info, tagged with the scope, is recorded for
                            // RetryUpdateRunnable.
                            boolean ok = write2cacheWithCloseStream(scope, cacheKey, in, res.asCacheInfo());
                            if (!ok) {
                                try {
                                    File file = new File(FileUtil.getTmpDir(), cacheKey);
                                    FileUtil.writeFileWithClose(file, new ByteArrayInputStream(data.toByteArray()));
                                    res.scope = scope;
                                    initRemainResInfo();
                                    remainResInfo.put(cacheKey, res.toString());
                                } catch (Throwable tr) {
                                    if (KNBWebManager.isDebug()) {
                                        Log.e(TAG, null, tr);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish(Throwable err) {
                    // When any resources were parked, the info file is rewritten and a retry is
                    // scheduled on the handler five seconds later. The parser's error is not used
                    // here.
                    infoMap.clear();
                    if (remainResInfo != null && remainResInfo.length() > 0) {
                        try {
                            File file = FileUtil.getTmpOffBundleInfoFile();
                            FileUtil.writeFile(file, remainResInfo.toString());
                        } catch (Throwable tr) {
                            if (KNBWebManager.isDebug()) {
                                Log.e(TAG, null, tr);
                            }
                        }
                        sBundleHandler.postDelayed(new RetryUpdateRunnable(), 5 * 1000);
                    }
                }
            });
        }

        /**
         * A cached bundle hash with its bundle file present selects the diff flow, and the server
         * is asked for changes since that hash. Without one, "unknown" is sent and a full bundle
         * is fetched.
         */
        @Override
        public void run() {
            // Stays true unless a usable cached hash is found, and is reported with every callback
            // from this run, including failures.
            boolean isFull = true;
            try {
                String url;
                CacheManager cacheManager = CacheManager.getInstance();
                NetResult.OffBundle cacheBundle = cacheManager.getOffBundleInfo(scope);
                // Cached info without its bundle file on disk is ignored, which forces a full
                // download since there is nothing to patch.
                if (cacheBundle != null && !FileUtil.getOffBundleFile(scope).exists()) {
                    cacheBundle = null;
                }
                // Example: a cached hash "abc" for scope "s" fills the URL template with "abc" and
                // "s" and selects the diff path.
                if (cacheBundle != null && !TextUtils.isEmpty(cacheBundle.hash)) {
                    isFull = false;
                    url = String.format(BUNDLE_URL_FORMAT, cacheBundle.hash, scope);
                } else {
                    url = String.format(BUNDLE_URL_FORMAT, "unknown", scope);
                }
                Api api = retrofit.create(Api.class);
                Response<NetResult.OffBundleResult> response = api.getOffBundle(url).execute();
                if (response == null) {
                    if (KNBWebManager.isDebug()) {
                        Log.e(TAG, "get null response");
                    }
                    if (callback != null) {
                        callback.onFinished(isFull, new RuntimeException("get bundle info failed"));
                    }
                } else {
                    NetResult.OffBundleResult ret = response.body();
                    // A missing body or a status of 0 counts as a failure.
                    if (ret == null || ret.status == 0) {
                        if (KNBWebManager.isDebug()) {
                            Log.e(TAG, "get bundle failed: " + ret);
                        }
                        if (callback != null) {
                            callback.onFinished(isFull, new RuntimeException("get bundle failed"));
                        }
                    } else {
                        NetResult.OffBundle bundle = ret.bundle;
                        if (bundle == null) {
                            if (KNBWebManager.isDebug()) {
                                Log.e(TAG, "bundle is null");
                            }
                            if (callback != null) {
                                callback.onFinished(isFull, new RuntimeException("bundle is null"));
                            }
                        } else {
                            // A server hash equal to the cached one, ignoring case, means the
                            // bundle is current, so success is reported without downloading.
                            if (!TextUtils.isEmpty(bundle.hash)
                                    && cacheBundle != null
                                    && bundle.hash.equalsIgnoreCase(cacheBundle.hash)) {
                                if (callback != null) {
                                    callback.onFinished(isFull, null);
                                }
                            } else {
                                if (isFull) {
                                    bundleFlow(bundle);
                                } else {
                                    // The diff descriptor comes from the returned bundle, while
                                    // the bundle itself is what gets saved after patching.
                                    NetResult.OffBundleDiff diff = ret.bundle.diff;
                                    diffFlow(diff.url, bundle);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                if (KNBWebManager.isDebug()) {
                    Log.e(TAG, null, tr);
                }
                if (callback != null) {
                    callback.onFinished(isFull, tr);
                }
            }
        }
    }

    /**
     * Moves resources parked in the tmp directory into the cache. It runs on the handler thread at
     * the start of each update and five seconds after an unpack that parked resources.
     */
    private static class RetryUpdateRunnable implements Runnable {

        @Override
        public void run() {
            try {
                File tmpDir = FileUtil.getTmpDir();
                File[] res = tmpDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Files whose names begin with "off-bundle-" are left alone.
                        return !name.startsWith("off-bundle-");
                    }
                });
                // With no parked resource files, the whole tmp directory is removed.
                if (res != null && res.length >= 1) {
                    File infoFile = FileUtil.getTmpOffBundleInfoFile();
                    JSONObject resInfo = new JSONObject(FileUtil.readFile(infoFile));
                    JSONObject remainInfo = new JSONObject();
                    boolean delete;
                    for (File f : res) {
                        // Each file's info is looked up by its name, which is the cache key it was
                        // saved under.
                        NetResult.OffBundleResInfo info = Util.fromJson(
                                resInfo.optString(f.getName()),
                                NetResult.OffBundleResInfo.class
                        );
                        // A file is dropped when it has no info or the cache already holds an
                        // entry at least as new. Otherwise it is copied into its recorded scope
                        // and deleted once that copy works.
                        delete = info == null;
                        if (!delete) {
                            String scope = info.scope;
                            delete = !isOffResYounger(info, scope);
                            if (!delete) {
                                boolean ok = write2cacheWithCloseStream(
                                        info.scope,
                                        f.getName(),
                                        new FileInputStream(f),
                                        info.asCacheInfo()
                                );
                                if (!ok) {
                                    // The write is still blocked, so the file stays and its info
                                    // is carried over.
                                    remainInfo.put(f.getName(), info.toString());
                                } else {
                                    delete = true;
                                }
                            }
                        }
                        if (delete) {
                            f.delete();
                        }
                    }
                    // The info file is rewritten with only the entries still pending, which drops
                    // those whose files were moved or deleted.
                    File file = FileUtil.getTmpOffBundleInfoFile();
                    FileUtil.writeFile(file, remainInfo.toString());
                    if (remainInfo.length() > 0) {
                        Log.w(TAG, "retry remain: " + remainInfo);
                    }
                } else {
                    FileUtil.deleteFileForce(tmpDir);
                }
            } catch (Exception tr) {
                if (KNBWebManager.isDebug()) {
                    Log.e(TAG, null, tr);
                }
            }
        }
    }
}
