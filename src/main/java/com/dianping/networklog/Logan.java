/*
 * Static front end for logging: every public write, send and flush call first checks that init
 * succeeded and that LogReportSwitcher reports "logan" as enabled, and returns silently otherwise.
 * It then calls handlerConfig to refresh size, time and buffer limits from the remote JSON config
 * before handing the work to the LoganEngine singleton. Listeners for upload and protocol status
 * are kept in static fields and called back from package code. A lifecycle callback tracks the
 * foreground Activity so a background task can encode its window as a Base64 PNG.
 */
package com.dianping.networklog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import com.dianping.logreportswitcher.LogReportSwitcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logan {

    /**
     * Log type ids, 1 to 9, passed unchanged as the type argument of w and on to
     * LoganEngine.writeLog.
     */
    public static final int INNER_LOG = 0x01; //内部日志类型
    public static final int ACTION_LOG = 0x02;
    public static final int CODE_LOG = 0x03;
    public static final int SHARK_LOG = 0x04;
    public static final int CAT_LOG = 0x05;
    public static final int PUSH_LOG = 0x06;
    public static final int CRASH_LOG = 0x07;
    public static final int LingXi_LOG = 0x08;
    public static final int FATCAT_LOG = 0x09;

    //发送的类型
    public static final int SEND_LOGAN_ACTION = 0x01; //普通文件发送
    /**
     * Channel ids passed as type to LoganEngine.sendLogFiles; the two-argument s uses
     * SEND_LOGAN_ACTION (1).
     */
    public static final int SEND_LOGAN_PUSH = 0x02; //推送通道
    public static final int SEND_LOGAN_DIAGNOSE = 0x03; //诊断发送通道


    /**
     * Modes for w: NORMAL writes the text alone, CallStack adds the caller's stack trace as path,
     * and SNAPSHOT makes w return without writing anything.
     */
    static final int LOGAN_NORMAL = 0x01;
    static final int LOGAN_CallStack = 0x02;
    static final int LOGAN_SNAPSHOT = 0x03;
    //配置信息
    private static final int DEFAULT_QUEUE = 50; //默认队列大小
    /**
     * Defaults are in the units their comments give (K for buffer, M for file size and free space,
     * days for save time); handlerConfig multiplies by K, M or DAYS to get bytes or milliseconds.
     */
    private static final int DEFAULT_MAX_BUFFER = 32;//默认缓存大小32K
    private static final int DEFAULT_FILE_SIZE = 5; //默认文件大小5M
    private static final int DEFAULT_MINSDCARD_SIZE = 50; //默认最小SD卡大小，默认50M
    private static final int DEFAULT_DAY = 7;
    /**
     * K and M are long, so optInt(...) * M is computed in long and a large configured count such
     * as 4096 * M does not overflow int.
     */
    private static final long K = 1024; //1K
    private static final long M = K * 1024; //标准1M
    /**
     * 24*60*60*1000 is evaluated in int as 86,400,000, which fits, and is then widened; 7 * DAYS
     * gives 604,800,000 ms.
     */
    private static final long DAYS = 24 * 60 * 60 * 1000;  //保存时间的单位，天
    /**
     * Last config string that parsed without a JSONException; handlerConfig skips parsing when the
     * new string equals it.
     */
    static String cacheConfig;
    /**
     * -1 marks a value not yet set; handlerConfig replaces any negative value with its default, so
     * a config content of -3 for logan_maxQueue ends up as 50.
     */
    static int maxQueue = -1;
    static int appid = -1;
    static long maxLogFile = -1;
    static long saveTime = -1;
    static long minSDCard = -1;
    static long bufferSize = -1;
    static boolean debug;
    static boolean isCLogan = true;
    /**
     * Upload-status callbacks reach this listener only while debug is true; protocol-status
     * callbacks reach their listener either way.
     */
    private static OnLisenterUploadStatus uploadStatusListener;
    private static OnLoganProtocolStatus protocolStatusListener;
    private static Context mContext;
    private static boolean isInit = false;
    /**
     * Set for the duration of handlerConfig; a call that finds it already set skips the refresh
     * and leaves the current values in place.
     */
    private static boolean isHandlerConfiging = false;
    private static Activity currentActivity;
    /**
     * 2 core threads, 3 maximum, 30 s keep-alive; with an unbounded LinkedBlockingQueue the pool
     * queues extra tasks instead of starting a third thread.
     */
    private static Executor executor = new ThreadPoolExecutor(2, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static void s(final String[] dates, String unionid) {
        s(dates, unionid, SEND_LOGAN_ACTION);
    }

    /**
     * Returns without effect before a successful init or while the switch is off; otherwise
     * refreshes the config so the engine sees current limits, then passes dates, unionid and type
     * to LoganEngine.
     */
    public static void s(String[] dates, String unionid, int type) {
        if (!isInit || !LogReportSwitcher.instance().isLogReport("logan")) {
            return;
        }
        handlerConfig();
        LoganEngine.getInstance().sendLogFiles(dates, unionid, type);
    }

    public static void setDebug(boolean debug) {
        Logan.debug = debug;
    }

    public static void setOnLisenterUploadLogStatus(OnLisenterUploadStatus lisenter) {
        uploadStatusListener = lisenter;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus lisenter) {
        protocolStatusListener = lisenter;
    }

    static void onListenerUploadLogStatus(String status, int logmode) {
        if (debug) {
            if (uploadStatusListener != null) {
                uploadStatusListener.onLisenterUploadLogStatus(status, logmode);
            }
        }
    }

    static void onListenerLogWriteStatus(String status, int logmode) {
        if (protocolStatusListener != null) {
            protocolStatusListener.loganPtorocolStatus(status, logmode);
        }
    }

    /**
     * Package-level variant that wraps the single date in a one-element array and forwards the
     * extra start, num and hasFileSize arguments to the engine's longer overload.
     */
    static void s(String date, String unionid, boolean start, int type, int num, boolean hasFileSize) {
        if (!isInit || !LogReportSwitcher.instance().isLogReport("logan")) {
            return;
        }
        String[] dates = new String[1];
        dates[0] = date;
        handlerConfig();
        LoganEngine.getInstance().sendLogFiles(dates, unionid, start, type, num, hasFileSize);
    }

    public static void w(String log, int type) {
        w(log, type, LOGAN_NORMAL);
    }

    /**
     * Same gate and config refresh as s; path stays null for LOGAN_NORMAL and any unrecognised
     * mode, which are written as plain text.
     */
    public static void w(String log, int type, int logmode) {
        if (!isInit || !LogReportSwitcher.instance().isLogReport("logan")) {
            return;
        }
        handlerConfig();
        String path = null;
        if (logmode == LOGAN_CallStack) {
            // A new Throwable is created here, so its printed trace starts in this method and
            // includes the caller's frames; the whole text becomes path.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            Throwable tr = new Throwable("");
            tr.printStackTrace(pw);
            path = sw.toString();
        } else if (logmode == LOGAN_SNAPSHOT) {
            return;
        }
        LoganEngine.getInstance().writeLog(log, type, logmode, path);
    }

    /**
     * Gated like w and s, then asks LoganEngine to flush after the config refresh.
     */
    public static void appenderFlush() {
        if (!isInit || !LogReportSwitcher.instance().isLogReport("logan")) {
            return;
        }
        handlerConfig();
        LoganEngine.getInstance().flush();
    }

    public static void init(Context context) {
        // isInit is checked outside and not rechecked inside the lock; it becomes true only when
        // context is non-null and the switch is on, so a failed call leaves later calls free to
        // retry.
        if (!isInit) {
            synchronized (Logan.class) {
                if (context != null && LogReportSwitcher.instance().isLogReport("logan")) {
                    // Keeps the application context rather than the passed one so no Activity is
                    // held by this static field.
                    mContext = context.getApplicationContext();
                    /**
                     * 调用初始化
                     */
                    LoganEngine.getInstance().init();
                    isInit = true;
                }
            }
        }
    }

    public static void init(Context context, int id) {
        // appid is assigned even when init(context) did nothing, so it can be set before logging
        // is enabled.
        init(context);
        appid = id;
    }

    static Context getContext() {
        return mContext;
    }

    /**
     * Example: config [{"configId":"logan_maxLogFile","content":10}] gives maxLogFile = 10 * M =
     * 10,485,760 bytes; without "content" optInt falls back to 5 and gives 5,242,880.
     */
    private static void handlerConfig() {
        if (!isHandlerConfiging) {
            isHandlerConfiging = true;
            String config = LogReportSwitcher.instance().getLoganConfig();
            if (!TextUtils.isEmpty(config)) {
                // Parsing runs only when the string differs from the last one parsed; an empty or
                // unchanged config goes straight to the default checks below.
                if ((!config.equals(cacheConfig)) || cacheConfig == null) {
                    try {
                        JSONArray jsonArray = new JSONArray(config);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Each element is compared against all six configId keys, so when two
                            // elements share a key the later one wins.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("configId") && "logan_maxQueue".equals(jsonObject.get("configId"))) {
                                    maxQueue = jsonObject.optInt("content", DEFAULT_QUEUE);
                                }
                                if (jsonObject.has("configId") && "logan_maxLogFile".equals(jsonObject.get("configId"))) {
                                    maxLogFile = jsonObject.optInt("content", DEFAULT_FILE_SIZE) * M;
                                }
                                if (jsonObject.has("configId") && "logan_saveTime".equals(jsonObject.get("configId"))) {
                                    saveTime =
                                            jsonObject.optInt("content", DEFAULT_DAY) * DAYS;
                                }
                                if (jsonObject.has("configId") && "logan_minFreeSpace".equals(jsonObject.get("configId"))) {
                                    minSDCard =
                                            jsonObject.optInt("content", DEFAULT_MINSDCARD_SIZE) * M;
                                }
                                if (jsonObject.has("configId") && "logan_maxBufferSize".equals(jsonObject.get("configId"))) {
                                    bufferSize =
                                            jsonObject.optInt("content", DEFAULT_MAX_BUFFER) * K;
                                }
                                if (jsonObject.has("configId") && "logan_useCLib".equals(jsonObject.get("configId"))) {
                                    isCLogan =
                                            jsonObject.optBoolean("content", true);
                                }
                            }
                        }
                        // Reached only if the whole array parsed; a JSONException, for example an
                        // element that is not an object, leaves cacheConfig unchanged so the same
                        // string is parsed again next call, while fields set from earlier elements
                        // keep their new values.
                        cacheConfig = config;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Applied on every refresh, whether the config was missing, unchanged, failed to parse
            // or supplied a negative number.
            if (maxQueue < 0) {
                maxQueue = DEFAULT_QUEUE;
            }
            if (maxLogFile < 0) {
                maxLogFile = DEFAULT_FILE_SIZE * M;
            }
            if (saveTime < 0) {
                saveTime = DEFAULT_DAY * DAYS;
            }
            if (bufferSize < 0) {
                bufferSize = DEFAULT_MAX_BUFFER * K;
            }
            if (minSDCard < 0) {
                minSDCard = DEFAULT_MINSDCARD_SIZE * M;
            }
            isHandlerConfiging = false;
        }
    }

    public static String getPath() {
        // The engine's log directory is exposed only in debug mode; otherwise callers get an empty
        // string.
        if (debug) {
            return LoganEngine.getInstance().logPath;
        } else {
            return "";
        }
    }

    /**
     * 注册生命周期的监听回调
     */
    private static void registerApplication(Context application) {
        // Tracks the most recently resumed Activity and clears it only when that same Activity is
        // destroyed, so destroying a background Activity keeps the foreground one.
        if (application instanceof Application) {
            ((Application) application).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity != currentActivity) {
                        currentActivity = activity;
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == currentActivity) {
                        currentActivity = null;
                    }
                }
            });
        }
    }

    private static void handlerScreenCapture(final String logText, final int logType) {
        // Runs on the executor; currentActivity is read once into a local so the whole capture
        // uses one Activity even if the field changes meanwhile.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity;
                String status = "";
                if (activity != null) {
                    Window window = activity.getWindow();
                    View view = window.getDecorView();
                    // The old drawing cache is dropped and caching re-enabled so getDrawingCache
                    // renders the decor view's current content.
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(true);
                    Bitmap b = view.getDrawingCache(true);

                    if (b != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 50 has no effect on the output
                        // bytes.
                        b.compress(Bitmap.CompressFormat.PNG, 50, baos);
                        byte[] bytes = baos.toByteArray();
                        if (bytes != null && bytes.length > 0) {
                            status = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        }
                        b.recycle();
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // status stays "" when no Activity is tracked or no bitmap was produced, and the
                // log entry is still written with that empty value.
                LoganEngine.getInstance().writeLog(logText, logType, LOGAN_SNAPSHOT, status);
            }
        });
    }

    public interface OnLisenterUploadStatus {
        public void onLisenterUploadLogStatus(String res, int status);
    }

}
