/*
 * Keeps one LocalizedResources per Context, created on first request, so repeated lookups reuse
 * it.
 */
package com.sankuai.i18n.businesses;

import android.content.Context;
import android.content.res.Resources;

import com.sankuai.i18n.decor.LocalizedResources;

import java.util.WeakHashMap;

public class ResourcesWrapperCache {
    /**
     * Weak keys let an entry drop out once its context is collected.
     */
    private static WeakHashMap<Context, LocalizedResources> wrapperCache = new WeakHashMap<>();

    /**
     * For a context already cached, the base passed in is ignored and the existing wrapper is
     * returned.
     */
    public static LocalizedResources getOrCreateWrapper(Context context, Resources base) {
        if (wrapperCache.get(context) != null) {
            return wrapperCache.get(context);
        } else {
            LocalizedResources lr = new LocalizedResources(context, base);
            wrapperCache.put(context, lr);

            return lr;
        }
    }
}
