// Stand-in for the web container's registry of cached-resource handlers (its core did not come
// with the sources): handlers by name; a later registration under a name replaces the earlier one.
package com.dianping.titans.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InterceptorRegistry {
    private static final Map<String, ICachedResourceHandler> HANDLERS = new LinkedHashMap<>();

    private InterceptorRegistry() {
    }

    public static synchronized void register(String name, ICachedResourceHandler handler) {
        HANDLERS.put(name, handler);
    }
}
