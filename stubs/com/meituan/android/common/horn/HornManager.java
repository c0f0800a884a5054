// Stand-in for the Horn remote-config SDK. A key's config is read from a local source: the file
// "horn/<key>" under the app's files folder when present, else the asset "horn/<key>.json".
// The last value read is cached in a preference file, as the SDK caches what it fetched.
package com.meituan.android.common.horn;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.singleton.ContextSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HornManager {
    private static volatile Context context;
    private static final Set<String> DEBUG_KEYS = ConcurrentHashMap.newKeySet();

    private HornManager() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Reads {@code key} from the local source and tells {@code callback} (failure when absent). */
    public static void register(String key, HornCallback callback) {
        register(key, callback, null);
    }

    /** {@code query} (the SDK's request tags) does not select anything in the local source. */
    public static void register(String key, HornCallback callback, Map<String, Object> query) {
        String value = fetch(key);
        if (callback != null) {
            callback.onChanged(value != null, value);
        }
    }

    /** Tells {@code callback} the cached value of {@code key}, if one was read before. */
    public static void accessCache(String key, HornCallback callback) {
        String cached = cached(key);
        if (cached != null && callback != null) {
            callback.onChanged(true, cached);
        }
    }

    /** The cached value of {@code key}, else what the local source holds now. */
    public static String getConfig(String key) {
        String cached = cached(key);
        return cached != null ? cached : fetch(key);
    }

    /** Debug keys are read again from the source on every access instead of from the cache. */
    public static void setDebug(Context ctx, String key, boolean debug) {
        if (context == null) {
            init(ctx);
        }
        if (debug) {
            DEBUG_KEYS.add(key);
        } else {
            DEBUG_KEYS.remove(key);
        }
    }

    private static Context context() {
        return context != null ? context : ContextSingleton.getInstance();
    }

    private static SharedPreferences cache(Context ctx) {
        return ctx.getSharedPreferences("horn_cache", Context.MODE_PRIVATE);
    }

    private static String cached(String key) {
        Context ctx = context();
        if (ctx == null || DEBUG_KEYS.contains(key)) {
            return null;
        }
        return cache(ctx).getString(key, null);
    }

    private static String fetch(String key) {
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        String value = null;
        try {
            File file = new File(new File(ctx.getFilesDir(), "horn"), key);
            InputStream in = file.isFile() ? new FileInputStream(file) : ctx.getAssets().open("horn/" + key + ".json");
            try {
                value = read(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no local config for this key
        }
        if (value != null) {
            cache(ctx).edit().putString(key, value).apply();
        }
        return value;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
