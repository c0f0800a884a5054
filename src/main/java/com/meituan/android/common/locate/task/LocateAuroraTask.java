/*
 * Registers a startup task with Aurora under a fixed id, passing 4 as the second argument. When
 * Aurora calls init, the work is handed to TaskExecutor, so init returns before anything starts.
 * On that thread, BleInfoProvider is started if AppContext has a context, and then initialized is
 * set.
 */
package com.meituan.android.common.locate.task;

import android.app.Application;

import com.meituan.android.aurora.Aurora;
import com.meituan.android.aurora.DefaultAuroraTask;
import com.meituan.android.common.locate.provider.AppContext;
import com.meituan.android.common.locate.provider.BleInfoProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.TaskExecutor;

public class LocateAuroraTask extends DefaultAuroraTask {

    /**
     * Set to true after the background run whether or not BleInfoProvider was started.
     */
    private static volatile boolean initialized;

    public LocateAuroraTask(String id) {
        super(id);
    }

    public static void register() {
        LogUtils.d("Beacon LocateAuroraTask register");
        Aurora.getInstance().addTask(new LocateAuroraTask("locate_task_aurora_id"), 4);
    }

    @Override
    public void init(Application application) {
        LogUtils.d("Beacon LocateAuroraTask execute");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Without an application context the BLE start is skipped, but the task is still
                // marked initialized.
                if (AppContext.getContext() != null) {
                    LogUtils.d("Beacon LocateAuroraTask execute post");
                    BleInfoProvider.getInstance(AppContext.getContext()).start();
                }
                initialized = true;
            }
        });
    }
}
