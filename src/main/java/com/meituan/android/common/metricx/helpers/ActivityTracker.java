/*
 * Records activity lifecycle events in a bounded log and samples process memory after each event,
 * charging memory growth to the page that last stopped. Each lifecycle callback formats a line and
 * passes it to recordEvent. recordEvent trims the event list to 40 entries and calls
 * collectSample, which submits a background task that reads memory, charges the change since the
 * last reading to stoppedPage through addOomPage, and asks the page watchdog to run a check. State
 * shared between callback threads and that task is guarded by synchronizing on the singleton.
 * dumpEvents and getOomPagesJson read this state back.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.metricx.task.TaskManager;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.crashreporter.util.MemoryUtil;
import com.meituan.metrics.lifecycle.LifecycleTracker;
import com.meituan.metrics.util.ActivityUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.PagesWatchDog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 页面oom特征
     */
    private static LinkedList<String> sEvents = new LinkedList<>();
    private volatile boolean enabled = false;
    /**
     * Lifecycle event lines, oldest first, kept at no more than 40 by recordEvent and guarded by
     * this.
     */
    private LinkedList<String> activityEvents = new LinkedList<>();
    private WeakHashMap<Activity, String> activityNames = new WeakHashMap<>();
    /**
     * Held weakly so the tracker does not keep the last resumed activity alive after it is
     * destroyed.
     */
    private WeakReference<Activity> currentActivity = null;
    /**
     * 按内存增长排序的前5个oom页面
     */
    private ArrayList<PageEntry> oomPages = new ArrayList<>();
    private String currentPage = "";
    private String lastPage = "";
    /**
     * Page name from the latest onActivityStopped; collectSample charges memory growth to it once
     * it differs from lastPage.
     */
    private String stoppedPage = "";
    /**
     * Memory reading from the last time growth was charged, or from the first sample taken while
     * sEvents was empty.
     */
    private int lastMemory = 0;

    /**
     * Set to 1 on every resume, so readers see 0 only before the first activity resumes.
     */
    private volatile int resumeFlag = 0;

    private volatile boolean paused = false;

    /**
     * Keeps oomPages as the five largest growths, sorted in descending order (see
     * PageEntry.compareTo); empty page names are ignored.
     */
    private void addOomPage(String page, int memoryGrowth) {
        if (TextUtils.isEmpty(page)) return;
        // When the list is full, a growth no larger than the smallest kept one, at index 4, cannot
        // enter.
        if(oomPages.size() >= 5 && oomPages.get(4).memoryKb >= memoryGrowth) return;

        PageEntry entry = new PageEntry(page, memoryGrowth);
        if (oomPages.size() < 5) {
            // While the list has room, a page already present has its growth overwritten, even by
            // a smaller value, instead of being added twice.
            boolean duplicated = false;
            for (PageEntry oldOne : oomPages) {
                if (TextUtils.equals(oldOne.page, entry.page)) {
                    oldOne.memoryKb = entry.memoryKb;
                    duplicated = true;
                    break;
                }
            }
            if (!duplicated) {
                oomPages.add(entry);
            }
            Collections.sort(oomPages);
            return;
        }

        // 用entry替换list中最后一项, 重新排序
        PageEntry.swap(entry, oomPages.get(4));
        // The new entry has taken the last slot and is swapped upward past smaller neighbours;
        // e.g. [900,700,500,300,100] plus 400 becomes [900,700,500,400,300].
        for(int i = 4; i > 0; i--) {
            if (oomPages.get(i - 1).memoryKb < oomPages.get(i).memoryKb) {
                PageEntry.swap(oomPages.get(i - 1), oomPages.get(i));
            }
        }
    }

    /**
     * Only strings of 11 or more characters are scanned; a run like 12345678901 matches 3+4+3+1
     * digits and becomes 123****8901, keeping the first three and last four.
     */
    private String maskSensitive(String data) {
        if (!TextUtils.isEmpty(data) && data.length() >= 11)
            return data.replaceAll("(\\d{3})(\\d{9,12}|\\d{4})(\\d{3})(\\d|X)", "$1****$3$4");
        else return data;
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class loads, and the singleton is built, only on the first getInstance call.
     */
    private static class InstanceHolder {
        static ActivityTracker instance = new ActivityTracker();
    }

    private ActivityTracker() {}

    private void logActivityEvent(Activity a, String text) {
        if (a == null) return;
        // Format: cls@hash_event
        recordEvent(a.getClass().getName() + "@" + a.hashCode() + "_" + text);
    }

    /**
     * Joins the event lines with ';' after each, masks every line, and returns "" if anything
     * throws.
     */
    @AnyThread
    public String dumpEvents(boolean reverse) {
        final StringBuilder result = new StringBuilder();
        try {
            ArrayList<String> copy;
            synchronized (this) {
                // Copying under the lock lets the masking loop run without blocking recordEvent or
                // seeing the list change mid-iteration.
                copy = new ArrayList<>(activityEvents);
            }
            if (reverse) java.util.Collections.reverse(copy);
            for (String s : copy) {
                if (s != null) result.append(maskSensitive(s)).append(';');
            }
        } catch (Throwable ignored) {
            return "";
        }
        return result.toString();
    }

    /**
     * Returns null before any resume and after the last resumed activity has been
     * garbage-collected.
     */
    @Nullable
    public final Activity getCurrentActivity() {
        return currentActivity != null && currentActivity.get() != null
                ? currentActivity.get()
                : null;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * Maps each top page to its growth divided by 1024 with integer division, e.g. 30000 becomes
     * 29.
     */
    public synchronized String getOomPagesJson() {
        JSONObject ret = new JSONObject();
        try {
            for (PageEntry info : oomPages) {
                ret.put(info.page, info.memoryKb / 1024);
            }
        } catch (Exception e) {
            Logger.getInstance().error("TKM: failed in getOOMPages ", e.getMessage());
        }
        return ret.toString();
    }

    /**
     * Builds a summary such as create{data=URI(extras=k:v,), flags=0x10000000}; the braces and
     * flags appear only when the intent has data.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        StringBuilder summary = new StringBuilder("create");
        Intent intent = activity.getIntent();
        String intentData = "";
        // A null intent or null data throws here and leaves intentData empty.
        try {
            intentData = intent.getData().toString();
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(intentData)) {
            summary.append("{data=").append(intentData);
        }
        StringBuilder buffer = new StringBuilder();
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    buffer.append(key).append(":").append(extras.get(key)).append(",");
                }
            }
        } catch (Throwable ignored) {
        }
        String traceExtra = buffer.toString();
        if (!TextUtils.isEmpty(traceExtra)) {
            summary.append("(extras=").append(traceExtra).append(")");
        }
        if (!TextUtils.isEmpty(intentData)) {
            summary.append(", flags=0x").append(Integer.toHexString(intent.getFlags())).append("}");
        }
        logActivityEvent(activity, summary.toString());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityNames.put(activity, null);
        logActivityEvent(activity, "destroy");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logActivityEvent(activity, "pause");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Publishes the resumed page both locally and to LifecycleTracker.resumedPage before
        // logging.
        resumeFlag = 1;
        currentPage = ActivityUtils.getPageName(activity);
        LifecycleTracker.resumedPage = currentPage;
        currentActivity = new WeakReference<>(activity);
        logActivityEvent(activity, "resume");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityEvent(activity, "start");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Setting stoppedPage before logging matters, because the sample triggered by the log line
        // is what charges growth to this page.
        stoppedPage = ActivityUtils.getPageName(activity);
        logActivityEvent(activity, "stop");
    }

    public int getResumeFlag() {
        return resumeFlag;
    }

    /**
     * Prefixes the text with the formatted current time, drops the oldest lines until fewer than
     * 40 remain, then appends.
     */
    @AnyThread
    public void recordEvent(String text) {
        // Format: <time> text
        String info = TimeUtil.formatTime(TimeUtil.currentTimeMillis()) + " " + text;
        synchronized (this) {
            while (activityEvents.size() >= 40) {
                activityEvents.poll();
            }
            activityEvents.offer(info);
        }

        // Every recorded event, not only lifecycle ones, triggers a memory sample.
        collectSample();
    }

    public void collectSample() {
        // Runs on the TaskManager executor; the page watchdog check is scheduled even while
        // sampling is paused.
        TaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    // Format: <time>:<memory>
                    String timeText = TimeUtil.formatTime(TimeUtil.currentTimeMillis());
                    int memorySample = MemoryUtil.getMemoryUsage();
                    synchronized (ActivityTracker.this) {

                        // With no earlier sample there is no baseline yet, so the first reading
                        // becomes the baseline and nothing is charged.
                        if (sEvents.isEmpty()) {
                            lastMemory = memorySample;
                        }

                        // Growth is charged once per change of stopped page; e.g. baseline 200000
                        // and reading 230000 charge 30000 to stoppedPage and move the baseline to
                        // 230000.
                        if (!TextUtils.equals(lastPage, stoppedPage) && !sEvents.isEmpty()) {
                            addOomPage(stoppedPage, memorySample - lastMemory);
                            lastMemory = memorySample;
                            lastPage = stoppedPage;
                        }

                        while (sEvents.size() >= 40) {
                            sEvents.poll();
                        }
                        sEvents.offer(timeText + ":" + memorySample);
                    }

                }
                PagesWatchDog.getInstance().scheduleCheck();
            }
        });
    }

    private static class PageEntry implements Comparable<PageEntry> {
        String page;
        int memoryKb;

        PageEntry(String s, int kb) {
            page = s;
            memoryKb = kb;
        }

        /**
         * Swaps the contents of the two entries rather than their list positions, so the list
         * references stay the same.
         */
        static void swap(PageEntry e1, PageEntry e2) {
            String tempPage = e1.page;
            int tempMem = e1.memoryKb;
            e1.memoryKb = e2.memoryKb;
            e1.page = e2.page;
            e2.memoryKb = tempMem;
            e2.page = tempPage;
        }

        /**
         * Returns 1 when the other entry is larger, so Collections.sort orders entries from
         * largest growth to smallest; a null argument sorts after this one.
         */
        @Override
        public int compareTo(PageEntry o) {
            if (o == null) return -1;
            int kb = o.memoryKb;

            if (kb > memoryKb) return 1;
            else if (kb < memoryKb) return -1;
            else return 0;
        }
    }
}
