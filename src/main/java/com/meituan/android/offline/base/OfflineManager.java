/*
 * Process-wide entry point for the offline package module. getInstance lazily builds one instance
 * with double-checked locking on a volatile field. init then turns on logging, registers the
 * offline cache interceptor, initializes the cache, MIME and config managers, and registers the
 * receiver for "get_offline_package" broadcasts. removePackages hands the given ids to
 * ConfigManager by category and records each one in search history; a failure while recording is
 * ignored.
 */
package com.meituan.android.offline.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.dianping.titans.cache.InterceptorRegistry;
import com.meituan.android.offline.OfflineLog;
import com.meituan.android.offline.OfflineReceiver;
import com.meituan.android.offline.config.ConfigManager;
import com.meituan.android.offline.interceptor.MimeTypeLoader;
import com.meituan.android.offline.interceptor.OfflineCacheInterceptor;
import com.meituan.android.offline.interceptor.OfflineCacheManager;
import com.meituan.android.offline.preference.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public final class OfflineManager {

    private volatile static OfflineManager instance;
    private Context appContext;
    private OfflineReceiver receiver;//监听

    private OfflineManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity even when
        // getInstance is called with one.
        appContext = context.getApplicationContext();
        receiver = new OfflineReceiver();
    }

    public static OfflineManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OfflineManager.class) {
                if (instance == null) {
                    instance = new OfflineManager(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        OfflineLog.enable();

        InterceptorRegistry.register("offline", new OfflineCacheInterceptor());
        OfflineCacheManager.getInstance().init(appContext);
        MimeTypeLoader.getInstance().init(appContext);
        ConfigManager.getInstance(appContext).registerLifecycleCallbacks();
        ConfigManager.getInstance(appContext).init();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("get_offline_package");
            // From API 33 a runtime-registered receiver must state whether it is exported.
            // NOT_EXPORTED limits delivery to broadcasts from this app, and any registration error
            // is swallowed below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, intentFilter);
            }
        } catch (Throwable ignored) {
        }
    }

    public void removePackages(String... pids) {
        List<String> pidList = new ArrayList<>();
        // pids must be non-null. An empty call still passes an empty list to ConfigManager and
        // adds nothing to history.
        for (int i = 0; i < pids.length; i++) {
            pidList.add(pids[i]);
        }

        ConfigManager.getInstance(appContext).enqueueByCategories(pidList);

        try {
            for (int i = 0; i < pids.length; i++) {
                SearchHistory.getInstance(appContext).addToHistory(pids[i]);
            }
        } catch (Throwable ignored) {
        }
    }
}
