/*
 * Serves a page's resource requests from a per-scope offline cache, or downloads them and fills
 * the cache. getOffResponse uses the page URL set through setCurrentUrl to find the first matching
 * config. It returns a file-backed stream when a valid cached entry exists, and otherwise calls
 * downloadOffResponse. That method tries an HTTP-DNS download, then Retrofit, and wraps the body
 * so that a fully read stream is written to the cache when it is closed. register, unregister and
 * putCache check their arguments against the page URL and then hand the work to the
 * ServiceWorkerManager singleton.
 */
package com.dianping.titans.service;

import android.net.Uri;
import android.os.Build;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.cache.MimeTypeInputStream;
import com.dianping.titans.httpdns.HttpDnsResource;
import com.meituan.android.time.SntpClock;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.dianping.titans.service.ServiceWorkerManager.DEBUG;
import static com.dianping.titans.service.ServiceWorkerManager.TAG;

/**
 * 当前页面的Service Worker实例.
 * <br/>拦截命中配置的资源请求, 优先返回本地缓存, 否则{@linkplain ResponseBody#source() 下载资源}并在读取完成后写入缓存。
 */
public final class ServiceWorker {

    /**
     * register compares the parsed scheme of the scope with these entries using String.equals, so
     * only an exact "https" passes and anything else gets ERR_SCHEME.
     */
    private static final String[] WORKER_SCHEMES = new String[]{"https"};

    /**
     * Futures that destroy cancels and then clears.
     */
    private final ArrayList<Future> mTasks;

    /**
     * Volatile so that a page URL written on one thread is seen by getOffResponse, register and
     * putCache on other threads. When it is empty, getOffResponse returns null and register
     * reports ERR_INNER.
     */
    private volatile String mCurrentUrl;

    /**
     * Argument errors call onResult synchronously on the caller's thread. The network result
     * arrives later from a ServiceWorkerManager pool thread.
     */
    public interface IRegisterListener {

        int ERR_SUCCEED = 0;

        int ERR_INNER = -1;

        /**
         * scope为空, 或当前页面url不在scope范围内
         */
        int ERR_SCOPE = 1;

        /**
         * configUrl 为空
         */
        int ERR_CONFIG_URL = 2;

        /**
         * The scheme of the scope is not listed in WORKER_SCHEMES.
         */
        int ERR_SCHEME = 3;

        /**
         * 配置信息为空或解析错误.
         */
        int ERR_CONFIG_EMPTY = 4;

        void onResult(String scope, int errCode, String message);

    }

    public ServiceWorker() {
        mTasks = new ArrayList<>();
    }

    public void setCurrentUrl(String url) {
        mCurrentUrl = url;
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * Returns null, leaving the request to normal WebView loading, in these cases: below API 21,
     * an empty url or page URL, no matching config, an excluded config, no CacheManager, or a
     * cache entry whose file is missing or cannot be marked for reading. When both downloads fail,
     * the returned response is non-null but its data is still null.
     */
    public OffResponse getOffResponse(String url) {
        try {
            OffResponse response = null;
            // The do-while(false) lets each failed check break out to the final return while
            // response is still null.
            do {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    break;
                }
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurrentUrl)) {
                    break;
                }

                // fmc.first is the matching scope, or "GlobalConfig" when only a global config
                // matched.
                Pair<String, ServiceConfig> fmc = ServiceWorkerManager.getInstance().getFirstMatchedConfig(url, mCurrentUrl);
                if (fmc == null) {
                    break;
                }
                if (DEBUG) {
                    Log.d(TAG, "getOffResponse url: " + url + " scope: " + fmc.first + " config: " + fmc.second);
                }
                final ServiceConfig sc = fmc.second;
                if (sc.isExclude()) {
                    if (DEBUG) {
                        Log.e(TAG, "getOffResponse url: " + url + " scope: " + fmc.first + " config: " + fmc.second + " excluded");
                    }
                    break;
                }

                CacheManager cm = CacheManager.getInstance();
                if (cm == null) {
                    break;
                }

                final String scope = fmc.first;
                // Called for every matched, non-excluded request, whether it then hits the cache
                // or not.
                cm.visitScope(scope);

                response = new OffResponse();
                response.encoding = "UTF-8";
                response.errMsg = "Cache OK";

                String mine = sc.getMime();
                if (TextUtils.isEmpty(mine)) {
                    mine = Util.getDefaultMime(url);
                }
                response.mime = mine;
                response.scope = scope;

                // Only a null map falls back to the defaults; an empty map from the config is kept
                // as it is.
                Map<String, String> headers = sc.getHeaders();
                if (headers == null) {
                    headers = Util.getDefaultHeaders(url);
                }
                response.headers = headers;
                // Must produce the same key that putCache and the download path used for this url
                // and noQuery flag, or cached entries are never found.
                final String key = FileUtil.getCacheKey(url, sc.isNoQuery());

                final CacheInfo ci = cm.getCacheInfo(scope, key);
                if (ci != null) {
                    // An entry that fails isValid falls through to a fresh download, which
                    // rewrites the cache when fully read.
                    if (sc.isValid(ci)) {
                        boolean hasRLocked = false;

                        try {
                            File localFile = new File(FileUtil.getScopeDir(scope), key);
                            // A missing file or a refused read mark drops the cache info and
                            // returns null instead of downloading, so the next request starts
                            // without a stale entry.
                            if (localFile.exists() && ResourceRWGuarder.checkAndSetRead(key, true)) {
                                hasRLocked = true;
                                Map<String, String> hs = new HashMap<>();
                                // Config or default headers are added after the cached ones, so on
                                // a duplicate name the config value wins.
                                hs.putAll(ci.headers);
                                hs.putAll(response.headers);
                                response.headers = hs;
                                // If the file vanished after exists(), this constructor throws
                                // after the read mark was taken. The catch then releases the mark
                                // and the request goes on to download. On success, LocalOffStream
                                // releases the mark when the WebView closes it.
                                response.data = new LocalOffStream(localFile);
                                response.err = HttpURLConnection.HTTP_OK;
                                return response;
                            } else {
                                cm.removeCacheInfo(scope, key);
                                return null;
                            }
                        } catch (Exception e) {
                            if (DEBUG) {
                                Log.e(TAG, "worker.run", e);
                            }
                            response.data = null;
                            if (hasRLocked) {
                                ResourceRWGuarder.checkAndSetRead(key, false);
                            }
                        }
                    }
                }
                // Reached when there is no cache info, when the entry is invalid, or when opening
                // the cached file threw.
                downloadOffResponse(url, scope, key, response);
            } while (false);
            return response;
        } catch (Throwable e) {
            // 仅在调试模式下抛出, 线上直接放弃拦截
            if (KNBWebManager.isDebug()) {
                throw new RuntimeException(e);
            }
            return null;
        }
    }

    /**
     * Fills bundle only when one of the two downloads yields a stream. Otherwise bundle keeps its
     * cache-path defaults and null data.
     */
    private void downloadOffResponse(final String url, final String scope, final String key, final OffResponse bundle) {
        Map<String, String> sh = new HashMap<>();
        long timestamp = -1;
        InputStream resource = null;
        String errMsg = "";
        int err = -1;

        ServiceWorkerManager sw = ServiceWorkerManager.getInstance();
        do {
            try {
                HttpDnsResource hr = new HttpDnsResource(sw.getContext());
                if (!hr.isValidHostName(url)) {
                    break;
                }
                // A null stream, a null resourceResponse or null data all break out, so the
                // Retrofit path runs instead.
                MimeTypeInputStream ms = hr.downloadResource(url);
                if (ms == null || ms.resourceResponse == null) {
                    break;
                }
                resource = ms.resourceResponse.getData();
                if (resource == null) {
                    break;
                }
                err = HttpURLConnection.HTTP_OK;
                errMsg = "successful";
                // This SNTP-based download time later becomes the CacheInfo timestamp.
                timestamp = SntpClock.currentTimeMillis();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Map<String, String> rh = ms.resourceResponse.getResponseHeaders();
                    if (rh != null) {
                        sh.putAll(rh);
                    }
                }
            } catch (Throwable e) {
                if (DEBUG) {
                    Log.e(TAG, "httpDnsDownload error", null);
                }
                resource = null;
            }
        } while (false);

        // Retrofit fallback, used when the host is not valid for HTTP-DNS, that path returned no
        // data, or it threw.
        if (resource == null) {
            try {
                Retrofit rf = sw.getRetrofit();
                Response<ResponseBody> response = rf.create(Api.class).load(url).execute();
                // Any status code is taken as is. Whenever body() is non-null, that body is served
                // with this code and cached once fully read.
                err = response.code();
                errMsg = response.message();
                if (errMsg == null) {
                    errMsg = "unknown";
                }
                ResponseBody body = response.body();
                if (body != null) {
                    timestamp = SntpClock.currentTimeMillis();
                    List<Header> ls = response.headers();
                    if (ls != null) {
                        for (Header h : ls) {
                            // When a header name repeats, the later value overwrites the earlier
                            // one in the map.
                            sh.put(h.getName(), h.getValue());
                        }
                    }
                    resource = body.source();
                }
            } catch (Throwable e) {
                if (DEBUG) {
                    Log.e(TAG, "retrofitDownload", e);
                }
                resource = null;
            }

        }

        if (resource != null) {
            final long cacheTime = timestamp;
            final Map<String, String> cacheHeaders = sh;
            bundle.err = err;
            bundle.errMsg = errMsg;
            // onClose writes the buffered bytes to the cache only when readOver is true, so a
            // partly read or aborted stream leaves the cache unchanged.
            bundle.data = new SWInputStream(resource, null, new SWInputStream.OnCloseListener() {
                // Built when the listener is created, so it carries the download time and headers,
                // not the close time.
                final CacheInfo cacheInfo = new CacheInfo(cacheHeaders, cacheTime);
                @Override
                public void onClose(boolean readOver, ByteArrayOutputStream boas) {
                    if (readOver) {
                        OffResManager.write2cacheWithCloseStream(scope, key, new ByteArrayInputStream(boas.toByteArray()), cacheInfo);
                    }
                }
            });
        }
    }

    /**
     * 注册一个Service Worker.
     *
     * @param scope        scope范围包含的所有url将被该worker拦截
     * @param configUrl    资源配置文件url
     * @param reset        是否重置该scope的配置列表, 如果是false则为追加新的配置项
     * @param callback     注册回调
     */
    public void register(String scope, String configUrl, boolean reset, IRegisterListener callback) {

        // Checks run in order: page URL, scope prefix, config URL, scheme. The first failure
        // reports its code and returns.
        if (TextUtils.isEmpty(mCurrentUrl)) {
            if (callback != null) {
                callback.onResult(scope, IRegisterListener.ERR_INNER, "main doc null");
            }
            return;
        }

        do {
            if (!TextUtils.isEmpty(scope) && mCurrentUrl.startsWith(scope)) {
                break;
            }
            if (callback != null) {
                callback.onResult(scope, IRegisterListener.ERR_SCOPE, "scope illegal");
            }
            return;
        } while (false);

        if (TextUtils.isEmpty(configUrl)) {
            if (callback != null) {
                callback.onResult(scope, IRegisterListener.ERR_CONFIG_URL, "configure url empty");
            }
            return;
        }

        try {
            Uri uri = Uri.parse(scope);
            String scheme = uri.getScheme();
            boolean illegal = true;
            for (String s : WORKER_SCHEMES) {
                if (s.equals(scheme)) {
                    illegal = false;
                    break;
                }
            }
            if (illegal) {
                if (callback != null) {
                    callback.onResult(scope, IRegisterListener.ERR_SCHEME, "scheme forbidden");
                }
                return;
            }

            // Returns at once; the outcome is reported later from a pool thread.
            ServiceWorkerManager.getInstance().register(scope, configUrl, reset, callback);

        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "register, err", e);
            }
            if (callback != null) {
                callback.onResult(scope, IRegisterListener.ERR_INNER, e.getMessage());
            }
        }

    }

    /**
     * An empty scope is ignored. Otherwise the manager drops both the scope's configs and their
     * saved copy.
     */
    public void unregister(String scope) {
        if (TextUtils.isEmpty(scope)) {
            return;
        }

        ServiceWorkerManager.getInstance().unregister(scope);
    }

    public boolean putCache(String scope, String url, boolean ignoreQuery, Map<String, String> headers, File cache) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(url) || cache == null || !cache.exists()) {
                if (DEBUG) {
                    Log.e(TAG, "putCache, illegal args", new Exception());
                }
                break;
            }
            try {
                Uri ca = Uri.parse(url);
                String cacheHost = ca.getHost();
                if (TextUtils.isEmpty(cacheHost)) {
                    if (DEBUG) {
                        Log.d(TAG, "putCache, empty host");
                    }
                    break;
                }
                Uri cu = Uri.parse(mCurrentUrl);
                if (!cacheHost.equalsIgnoreCase(cu.getHost())) {
                    if (DEBUG) {
                        Log.d(TAG, "putCache, illegal host");
                    }
                    break;
                }

                result = ServiceWorkerManager.getInstance().putCache(scope, url, ignoreQuery, headers, cache);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, "putCache, err", e);
                }
            }
        } while (false);

        return result;
    }

    /**
     * Called by ServiceWorkerManager.destroyServiceWorker while it holds workerLock. Running tasks
     * are cancelled with interruption.
     */
    void destroy() {
        for (Future task : mTasks) {
            if (task != null && !task.isDone()) {
                task.cancel(true);
            }
        }
        mTasks.clear();
    }

    /**
     * File stream for a cache hit that releases the read mark taken in getOffResponse.
     */
    private static class LocalOffStream extends FileInputStream {

        AtomicBoolean read = new AtomicBoolean(false);

        File file;

        LocalOffStream(File file) throws FileNotFoundException {
            super(file);
            this.file = file;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // compareAndSet releases the mark at most once, even when close is called repeatedly.
            if (read.compareAndSet(false, true)) {
                // The file was opened as new File(scopeDir, key), so its name is the key that was
                // marked.
                ResourceRWGuarder.checkAndSetRead(file.getName(), false);
            }
        }
    }
}
