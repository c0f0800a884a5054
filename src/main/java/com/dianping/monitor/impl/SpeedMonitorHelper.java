/*
 * Times named steps of a page load and uploads them as a tab-separated text report. A static map
 * holds one helper per page. startEvent creates a helper stamped with the current time, replacing
 * any earlier helper for that page. addEvent then records step durations, and sendEvent uploads
 * the report and drops the entry. addEvent and sendEvent on an unknown page only log, and only
 * under DEBUG. Device details are static and filled once, and uploads run one at a time on a
 * shared executor.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.dianping.logreportswitcher.LogReportSwitcher;
import com.dianping.monitor.NetworkInfoHelper;
import com.dianping.monitor.UtilTools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SpeedMonitorHelper {
    private static final String TAG = SpeedMonitorHelper.class.getSimpleName();
    static boolean DEBUG = BaseMonitor.configured;
    /**
     * The queue is unbounded, so only the single core thread ever runs, and reports are posted one
     * at a time in the order they were queued.
     */
    private static Executor executor = new ThreadPoolExecutor(1, 2, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Keyed by page string. Entries live from startEvent until sendEvent removes them.
     */
    private static HashMap<String, SpeedMonitorHelper> mData = new HashMap<String, SpeedMonitorHelper>();
    static int appId;
    private static String systemVersion;
    private static String phoneModel;
    /**
     * Zero means not yet read; it is filled once from the first context that reaches the
     * constructor.
     */
    private static int versionCode = 0;
    private String dpid;
    private int networkType;
    private String url;
    private String page;
    private long timestamp;

    /**
     * Maps each step to its duration in milliseconds. SparseIntArray keeps keys in ascending
     * order, so the report lists steps by number. Recording the same step again overwrites it.
     */
    private SparseIntArray responseTimeMap;

    public SpeedMonitorHelper(Context context, String url, String dpid, String page,
                              long timestamp) {
        this.page = page;
        this.url = url;
        this.dpid = dpid;
        this.timestamp = timestamp;
        NetworkInfoHelper networkInfoHelper = new NetworkInfoHelper(context);
        // The network type is captured when the event starts, not when the report is sent.
        this.networkType = networkInfoHelper.getNetworkType();
        this.responseTimeMap = new SparseIntArray();
        if (versionCode == 0) {
            versionCode = UtilTools.getVersionCode(context);
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = UtilTools.getSystemVersion();
        }
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = UtilTools.getPhoneModel();
        }

    }

    public SpeedMonitorHelper(Context context, String url, String dpid, String page) {
        this(context, url, dpid, page, System.currentTimeMillis());
    }

    public static void startEvent(Context context, String url, String dpid, String page) {
        mData.put(page, new SpeedMonitorHelper(context, url, dpid, page));
    }

    /**
     * Records elapsed time since start: a helper started at 1000 ms and called at 1350 ms stores
     * 350 for that step.
     */
    public static void addEvent(String page, int step) {
        if (!mData.containsKey(page)) {
            if (DEBUG) {
                Log.e(TAG, page + "no exist");
            }
        } else {
            mData.get(page).setResponseTime(step, System.currentTimeMillis());
        }
    }

    /**
     * Stores the caller's interval as-is, without reference to the start timestamp.
     */
    public static void addEvent(String page, int step, int interval) {
        if (!mData.containsKey(page)) {
            if (DEBUG) {
                Log.e(TAG, page + "no exist");
            }
        } else {
            mData.get(page).responseTimeMap.put(step, interval);
        }
    }

    /**
     * Does nothing when no step was recorded. With steps {1:120, 3:400}, the line ends
     * "page\t1-120\t3-400\n".
     */
    private void uploadSpeedReport() {
        if (this.responseTimeMap.size() > 0) {
            // tab-separated line: header fields followed by step-duration pairs
            StringBuilder builder = new StringBuilder("v=2&unionId="
                    + dpid + "&c=\n");
            builder.append(timestamp);
            builder.append('\t');
            builder.append(networkType);
            builder.append('\t');
            builder.append(versionCode);
            builder.append('\t');
            builder.append(1);
            builder.append('\t');
            builder.append(systemVersion);
            builder.append('\t');
            builder.append(phoneModel);
            builder.append('\t');
            builder.append(page);
            builder.append('\t');
            for (int i = 0; i < responseTimeMap.size(); i++) {
                int key = responseTimeMap.keyAt(i);
                builder.append(key);
                builder.append('-');
                builder.append(responseTimeMap.get(key));
                if (i == responseTimeMap.size() - 1) {
                    builder.append('\n');
                } else {
                    builder.append('\t');
                }

            }

            if (DEBUG) {
                Log.d(TAG, builder.toString());
            }

            executor.execute(new Runnable() {

                @Override
                public void run() {

                    HttpURLConnection c = null;
                    OutputStream outputStream = null;
                    InputStream inputStream = null;
                    try {
                        // No separator is added, so url must already end with "?" or "&"; for
                        // example, "U?" with appId 7 gives "U?p=7".
                        String tempUrl = url + "p=" + appId;
                        if (DEBUG) {
                            Log.d(TAG, "speed url :" + url);
                        }
                        URL u = new URL(tempUrl);
                        c = (HttpURLConnection) u.openConnection();
                        c.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        c.setReadTimeout(15000);
                        c.setConnectTimeout(15000);
                        c.setDoInput(true);
                        c.setDoOutput(true);
                        c.setRequestMethod("POST");
                        outputStream = c.getOutputStream();
                        outputStream.write(builder.toString().getBytes("utf-8"));
                        // For error statuses getInputStream throws, which sends those responses to
                        // the catch blocks instead of the else branch.
                        inputStream = c.getInputStream();
                        int code = c.getResponseCode();
                        boolean succeed = (code / 100 == 2);
                        if (succeed) {
                            if (DEBUG) {
                                Log.d(TAG, "Speed report send success");
                            }
                        } else {
                            if (DEBUG) {
                                Log.e(TAG, "Failed to send speed report");
                            }
                        }
                    } catch (Exception e) {
                        if (DEBUG) {
                            Log.e(TAG, "Failed to send speed report " + e);
                        }
                    } catch (Error e) {
                        if (DEBUG) {
                            Log.e(TAG, "Failed to send speed report " + e);
                        }
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (c != null) {
                            c.disconnect();
                        }

                    }
                }
            });
        }

    }

    /**
     * The entry is removed even when the switcher blocks the upload, so those steps are discarded
     * either way.
     */
    public static void sendEvent(String page) {
        if (!mData.containsKey(page)) {
            if (DEBUG) {
                Log.e(TAG, page + "no exist");
            }
        } else {
            mData.get(page).sendReport();
            mData.remove(page);
        }
    }

    public void setResponseTime(int step, long responseTime) {
        // The cast truncates to int, so a gap larger than Integer.MAX_VALUE milliseconds (about
        // 24.8 days) wraps around.
        this.responseTimeMap.put(step, (int) (responseTime - this.timestamp));
    }

    public void sendReport() {
        // A report is only sent when the switcher enables the "base" key.
        if (LogReportSwitcher.instance().isLogReport("base")) {
            uploadSpeedReport();
        }
    }
}
