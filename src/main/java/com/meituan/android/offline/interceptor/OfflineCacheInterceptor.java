/*
 * Serves WebView resource requests from locally stored offline packages. match acts only when
 * OfflineConstants.debugEnabled is set. It reports the intercept, syncs the push token and asks
 * ResponseHelper for a file-backed response. A hit is wrapped in a MimeTypeInputStream tagged
 * CACHE, and a miss returns null.
 */
package com.meituan.android.offline.interceptor;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.base.OfflineConstants;
import com.meituan.android.offline.stat.StatReporter;
import com.meituan.android.offline.utils.PushManager;

import com.dianping.titans.cache.ICachedResourceHandler;
import com.dianping.titans.cache.MimeTypeInputStream;

import java.util.HashMap;
import java.util.Map;

public class OfflineCacheInterceptor implements ICachedResourceHandler {

    @Override
    public void init(Context context) {

    }

    @Override
    public MimeTypeInputStream match(Context context, String extra, String url) {
        // With the flag off, nothing is reported or synced and every request is left unmatched.
        if (!OfflineConstants.debugEnabled) return null;
        StatReporter.reportWebIntercepted(url, context);
        PushManager.getInstance(context).syncToken();
        WebResourceResponse response = ResponseHelper.getCachedResponse(url);

        {
            String key = OfflineCacheManager.toCacheKey(url);
            // Scripts, fonts and stylesheets from the cache get a wildcard CORS header so pages on
            // other origins can load them. The new map replaces any headers already set on the
            // response.
            if ((key.endsWith(".js") || key.endsWith(".woff") || key.endsWith(".css")) && response != null) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                response.setResponseHeaders(headers);
            }
        }

        if (response == null) {
            OfflineLog.log("url: " + url + "\tlocal cache is missing.");
            return null;
        } else {
            OfflineLog.log("url: " + url + "\tlocal cache is hit");
            StatReporter.reportWebHit(url, context);
            // The response's MIME type comes from the file extension, and a null type is passed
            // through unchanged.
            return new MimeTypeInputStream(response.getMimeType(), response.getData(), MimeTypeInputStream.Type.CACHE, response);
        }
    }
}
