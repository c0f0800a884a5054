/*
 * Routes file requests by URI scheme: "key" goes to SchemeFetchHelper, and "http" and "https" go
 * to HttpFetchHelper, all registered when the singleton is built. A null URI or an unregistered
 * scheme is reported at once through callback.error. init stores the application context that
 * isDebuggable reads, and it also initialises PicassoClient.
 */
package com.dianping.jsfilecache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.dianping.jsfilecache.callback.FetchCallback;
import com.dianping.jsfilecache.impl.HttpFetchHelper;
import com.dianping.jsfilecache.impl.SchemeFetchHelper;
import com.dianping.jsfilecache.interfaces.SchemeFetcher;
import com.dianping.picassoclient.PicassoClient;

import java.util.HashMap;

/**
 * 文件缓存管理器
 * 根据scheme 拉取文件(包括key，以及HTTP/HTTPS)
 */

public class FileCacheManager {

    /**
     * 保存每种scheme对应的具体拉取实现
     */
    private HashMap<String, SchemeFetcher> fetchers = new HashMap<>();

    /**
     * 全局的context
     */
    private Context appContext;

    /**
     * 单例持有者类
     */
    static class InstanceHolder {

        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * creates exactly one instance.
         */
        static FileCacheManager instance = new FileCacheManager();
    }

    private FileCacheManager() {
        initInternalSchemeFetcher();
    }

    private void initInternalSchemeFetcher() {
        fetchers.put("key", SchemeFetchHelper.getInstance());
        fetchers.put("http", HttpFetchHelper.getInstance());
        fetchers.put("https", HttpFetchHelper.getInstance());
    }

    public static FileCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 取消key方式下该回调对应的拉取
     */
    public void fetchByKey(final FetchCallback callback) {
        // Only the key fetcher is cancelled; HttpFetchHelper.cancel does nothing, so HTTP requests
        // keep running.
        SchemeFetcher helper = fetchers.get("key");
        if (helper != null) {
            helper.cancel(callback);
        }
    }

    /**
     * 获取指定uri对应的文件
     */
    public void fetch(final Uri uri, final FetchCallback callback) {
        if (uri == null) {
            if (callback != null) {
                callback.error("The uri is null");
            }
            return;
        }

        String scheme = uri.getScheme();
        // The lookup is case-sensitive. A null scheme finds nothing, and the request ends in the
        // error branch.
        SchemeFetcher fetcher = fetchers.get(scheme);

        if (fetcher == null) {
            if (callback != null) {
                callback.error("This scheme fetch helper is null, you should register IFetch for this scheme");
            }
            return;
        }

        fetcher.fetch(uri, callback);
    }

    /**
     * Android判断当前应用是否在debug状态
     **/
    public boolean isDebuggable() {
        try {
            // appContext is null before init, and the resulting exception is caught, so the method
            // returns false.
            ApplicationInfo info = appContext.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void init(Context context) {
        // Only the first non-null context is kept, and later calls do not replace it.
        if (context != null && appContext == null) {
            this.appContext = context.getApplicationContext();
        }
        // The key scheme's files come through the Picasso client, which needs the context too.
        PicassoClient.getInstance().init(context);
    }
}
