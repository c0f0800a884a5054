// Stand-in for the maker's DPCache SDK (not available here): init keeps the application context and
// makes the cache directory under the app's cache folder.
package com.dianping.cache;

import android.content.Context;

import java.io.File;

public class DPCache {
    private static final DPCache INSTANCE = new DPCache();
    private File cacheDir;

    public static DPCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (cacheDir == null) {
            cacheDir = new File(context.getApplicationContext().getCacheDir(), "dpcache");
            cacheDir.mkdirs();
        }
    }
}
