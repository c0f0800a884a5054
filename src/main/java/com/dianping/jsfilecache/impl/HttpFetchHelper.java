/*
 * Downloads a URI's content with CacheUtils.readContent on a new thread for each call. It reports
 * empty or missing content as an error and anything else as success. The single instance comes
 * from a holder class, and cancel does nothing, so a started request always runs to completion.
 */
package com.dianping.jsfilecache.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.jsfilecache.callback.FetchCallback;
import com.dianping.jsfilecache.interfaces.SchemeFetcher;
import com.dianping.jsfilecache.utils.CacheUtils;

public class HttpFetchHelper implements SchemeFetcher {

    private HttpFetchHelper() {
    }

    public static HttpFetchHelper getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void cancel(FetchCallback callback) {

    }

    @Override
    public void fetch(final Uri uri, final FetchCallback callback) {

        //从http从新下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is invoked on this background thread, not on the caller's thread.
                String content = CacheUtils.readContent(uri.toString());
                if (callback != null) {
                    if (TextUtils.isEmpty(content)) {
                        callback.error("result is null");
                    } else {
                        callback.onSuccess(content);
                    }
                }
            }
        }).start();

    }

    static class InstanceHolder {

        static HttpFetchHelper instance = new HttpFetchHelper();
    }

}
