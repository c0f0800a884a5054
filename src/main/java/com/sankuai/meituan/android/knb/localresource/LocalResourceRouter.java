/*
 * Routes WebView resource requests to local-resource handlers found once through the service
 * loader under a fixed key; only the first handler found is asked.
 */
package com.sankuai.meituan.android.knb.localresource;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class LocalResourceRouter {
    private static final List<LocalResourceHandler> handlers = ServiceLoader.getServices(LocalResourceHandler.class, "key_local_resource");

    /**
     * Returns null, meaning the request is not intercepted, when no handler was found.
     */
    public static WebResourceResponse intercept(Context context, WebResourceRequest request) {
        if (handlers == null || handlers.size() == 0) {
            return null;
        }
        return handlers.get(0).intercept(context, request);
    }
}
