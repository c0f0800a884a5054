// Stand-in for the web container's registry of cached-resource handlers (its core did not come
// with the sources): handlers by name; a later registration under a name replaces the earlier one.
// A page's resource request is offered to each in the order they were registered.
package com.dianping.titans.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InterceptorRegistry {
    private static final Map<String, ICachedResourceHandler> HANDLERS = new LinkedHashMap<>();

    private InterceptorRegistry() {
    }

    public static synchronized void register(String name, ICachedResourceHandler handler) {
        HANDLERS.put(name, handler);
    }

    /** The first registered handler's answer for url, or null when none has one. */
    public static MimeTypeInputStream match(Context context, String host, String url) {
        ArrayList<ICachedResourceHandler> handlers;
        synchronized (InterceptorRegistry.class) {
            handlers = new ArrayList<>(HANDLERS.values());
        }
        for (ICachedResourceHandler handler : handlers) {
            MimeTypeInputStream answer = handler.match(context, host, url);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }
}
