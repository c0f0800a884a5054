/*
 * Resolves "key" URIs by joining host and path into a key, asking PicassoClient for that JS, and
 * delivering jsContents for the key. pendingCallbacks records which callbacks still want an
 * answer: cancel removes one, and the response handlers deliver only to callbacks still present,
 * then remove them. In a debuggable app with the "get_js_by_ip" flag set, keys starting with "MTA"
 * are instead fetched over HTTP from a configured IP on port 9999.
 */
package com.dianping.jsfilecache.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.cache.CacheStore;
import com.dianping.jsfilecache.FileCacheManager;
import com.dianping.jsfilecache.callback.FetchCallback;
import com.dianping.jsfilecache.interfaces.SchemeFetcher;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.model.PicassoRequestParameter;
import com.dianping.picassoclient.model.PicassoResponse;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Scheme为key，拉取文件的方式
 */

public class SchemeFetchHelper implements SchemeFetcher {

    /**
     * Maps each waiting callback to its key. A callback registered again keeps a single entry,
     * holding the latest key.
     */
    Map<FetchCallback, String> pendingCallbacks = new HashMap<>();

    static class InstanceHolder {

        static SchemeFetchHelper instance = new SchemeFetchHelper();
    }

    private SchemeFetchHelper() {
    }

    private void removeCallback(FetchCallback callback) {
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            if (pendingCallbacks.get(callback) != null) {
                pendingCallbacks.remove(callback);
            }
        }
    }

    public static SchemeFetchHelper getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void cancel(FetchCallback callback) {
        removeCallback(callback);
    }

    @Override
    public void fetch(final Uri uri, final FetchCallback callback) {
        if (uri == null) {
            if (callback != null) {
                callback.error("scheme is null");
            }
            return;
        }

        final String key = uri.getHost() + uri.getPath();
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.error("scheme is null");
            }
            return;
        }

        // 调试模式下通过配置的IP拉取JS
        if (FileCacheManager.getInstance().isDebuggable() && "true".equals(CacheStore.getInstance().getString("get_js_by_ip", "DPPOS_Picasso", 31539600000L, false))
                && key.startsWith("MTA")) {
            String ip = CacheStore.getInstance().getString("picasso_ip", "DPPOS_Picasso", 31539600000L, false);
            // The key needs a '/' after its first character. The substring keeps the slash, so
            // "MTA/foo.js" becomes jsname=%2Ffoo.js in the request URL.
            if (!TextUtils.isEmpty(key) && key.indexOf('/') > 0) {
                Uri contentUri = Uri.parse(String.format("http://%s:9999?jsname=%s", ip, URLEncoder.encode(key.substring(key.indexOf('/')))));
                HttpFetchHelper.getInstance().fetch(contentUri, callback);
            } else if (callback != null) {
                callback.error("get JSContent by IP error");
            }
            return;
        }

        if (callback != null) {
            // The callback is registered before subscribing so that the handlers find it. A null
            // callback is never tracked.
            pendingCallbacks.put(callback, key);
        }
        PicassoClient.getInstance().getPicassoJs(new PicassoRequestParameter(null, key, null)).subscribe(new Action1<PicassoResponse>() {
            @Override
            public void call(PicassoResponse result) {
                // Results for callbacks that were cancelled or already answered are dropped.
                if (callback != null && pendingCallbacks.containsKey(callback)) {
                    try {
                        // A null result or jsContents throws inside the try block, and the
                        // exception is only printed, so that callback gets neither success nor
                        // error.
                        if (TextUtils.isEmpty(result.jsContents.get(key))) {
                            callback.error("result is null");
                        } else {
                            callback.onSuccess(result.jsContents.get(key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Removing the callback in finally gives each registration at most one
                        // delivery.
                        removeCallback(callback);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors follow the same rule: they reach only callbacks still pending, and each
                // registration is cleared afterwards.
                if (callback != null && pendingCallbacks.containsKey(callback)) {
                    try {
                        callback.error(throwable.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        removeCallback(callback);
                    }
                }
            }
        });
    }

}
