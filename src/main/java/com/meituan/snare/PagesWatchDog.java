/*
 * Keeps recent page activity on disk and prunes old page files. scheduleCheck debounces writes:
 * each call schedules a task one second out, and only the task from the latest call writes the
 * tracker's event dump and current page to the pages file and hands the same text to
 * ExitInfoManager. cleanUnusedFiles is called during crash collection and deletes page files that
 * neither match a record nor are the current one.
 */
package com.meituan.snare;

import android.os.SystemClock;

import com.meituan.android.common.metricx.helpers.ActivityTracker;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.sankuai.android.jarvis.ThreadManager;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PagesWatchDog {
    private ScheduledExecutorService executor = ThreadManager.getScheduledExecutor("snare-pages");
    private long lastScheduledTime;
    /**
     * Set while a write is in progress so a task that starts meanwhile returns without writing.
     */
    private volatile boolean running = false;

    public static PagesWatchDog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 写入信息
     * 1. pages 文件
     * 2. 退出信息
     */
    private void writeExitInfo() throws Exception {
        String filePath = CrashFileStore.getInstance().getPagesFilePath(null);
        StringBuilder builder = new StringBuilder();
        builder.append(ActivityTracker.getInstance().dumpEvents(false))
                .append(ActivityTracker.getInstance().getCurrentPage());

        // The same text is then passed to saveLastInfo, so the file and the saved exit info carry
        // matching page history.
        FileUtils.writeStringToFile(new File(filePath), builder.toString(), false);

        ExitInfoManager.getInstance().saveLastInfo(builder.toString(), ActivityTracker.getInstance().getCurrentPage());
    }

    /**
     * Deletes page files that no record keeps. A file survives if a record's tag matches it or its
     * path contains the current pages file path. With no records, every listed page file except
     * the current one is deleted.
     */
    void cleanUnusedFiles(CrashRecord[] records) {
        File[] files = CrashFileStore.getInstance().listPageFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        String currentPagesPath = CrashFileStore.getInstance().getPagesFilePath(null);
        for (int i = 0; i < files.length; i++) {
            // The current pages file is spared before any record is checked, so it survives even
            // when records is empty.
            if (files[i] != null && files[i].getAbsolutePath().contains(currentPagesPath)) {
                files[i] = null;
            }
        }

        for (CrashRecord record : records) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file == null) {
                    continue;
                }
                // A file matching any record is kept; several records may match the same file.
                if (CrashFileStore.getInstance().matchesRecord(record.tag, file.getAbsolutePath())) {
                    files[i] = null;
                }

                String path = file.getAbsolutePath();
                if (path.contains(CrashFileStore.getInstance().getPagesFilePath(null))) {
                    files[i] = null;
                }
            }
        }

        for (File file : files) {
            if (file == null) {
                continue;
            }
            CrashFileStore.getInstance().deleteFile(file.getAbsolutePath());
        }
    }

    public void scheduleCheck() {
        // The stored deadline acts as a token: a later call overwrites it, so an earlier task sees
        // a different value and skips. E.g. calls at 0 ms and 400 ms store 1000 and 1400; the
        // first task runs at 1000, finds 1400 and returns.
        lastScheduledTime = SystemClock.elapsedRealtime() + 1000;
        final long scheduledTime = lastScheduledTime;

        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // only the most recently scheduled check writes
                if (scheduledTime != lastScheduledTime) {
                    return;
                }

                if (running) {
                    return;
                }
                running = true;
                try {
                    writeExitInfo();

                } catch (Exception exception) {
                    Logger.getInstance().d("PagesWatchDog", exception);

                } finally {
                    running = false;
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    private PagesWatchDog() {
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final PagesWatchDog INSTANCE = new PagesWatchDog();
    }
}
