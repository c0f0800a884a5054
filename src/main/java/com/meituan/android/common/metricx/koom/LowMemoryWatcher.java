/*
 * Triggers at most one heap dump per process, once Java heap use passes 300 MB. register attaches
 * the singleton to the application; onLowMemory and onTrimMemory both funnel into
 * dumpIfMemoryHigh, and its dumped flag stops later dumps.
 */
package com.meituan.android.common.metricx.koom;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ExecutorService;

/**
 * 低内存回调
 */
public class LowMemoryWatcher implements ComponentCallbacks2 {

    private static final LowMemoryWatcher sInstance = new LowMemoryWatcher();

    private static final ExecutorService executor = ThreadManager.e("koom_low_memory");

    private boolean dumped = false;

    private LowMemoryWatcher() {

    }

    public static LowMemoryWatcher getInstance() {
        return sInstance;
    }

    void dumpIfMemoryHigh() {
        if (dumped) {
            return;
        }
    
        long max = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        // Used heap is allocated total minus free, e.g. 400 MB total with 50 MB free gives 350 MB,
        // which exceeds the threshold.
        if (max - free > 300 * 1024 * 1024) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Koom.getInstance().dumpHprofData("memory_touch_top");
                }
            });
            // Set only after a dump is queued, so a low reading leaves the check armed for the
            // next callback.
            dumped = true;
        }
    }

    public void register(Context context) {
        Context appCtx = context.getApplicationContext();
        ((Application) appCtx).registerComponentCallbacks(this);
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        dumpIfMemoryHigh();
    }

    @Override
    public void onTrimMemory(int level) {
        // Any trim level runs the same check.
        dumpIfMemoryHigh();
    }

}
