/*
 * Sends logs to the report server and keeps a database cache for anything that could not be sent.
 * A processor either uploads a log itself or, through mNext, hands it down a chain. Failed uploads
 * and the library's own exceptions are stored through LogCacher. reportCachedLog later uploads the
 * cached rows in batches and deletes each row once the server accepts it. Batch uploads run on one
 * shared OperateThread: when the first instance is built, and whenever the app's count of started
 * activities drops to zero. They are throttled by a last-upload time kept in a cache file under
 * ProcessLock, and static flags make the startup work and the lifecycle registration happen once
 * per process.
 */
package com.meituan.android.common.kitefly;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.kitefly.utils.CommonInfoUtils;
import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.android.common.kitefly.utils.Logw;
import com.meituan.android.common.kitefly.utils.ProcessLock;
import com.meituan.android.common.kitefly.utils.RobustApkHashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fly Log Processor
 */
class LogProcessor {

    final Context mContext;

    private final LogCacher mCacher;

    private final LogUploader mUploader;

    /**
     * Holds the millisecond time of the last fully successful batch upload, written as one long by
     * cacheRequestTime and read back by obtainRequestTime for throttling.
     */
    private final File mRequestTimeFile;

    /**
     * Next Processor
     */
    LogProcessor mNext;

    /**
     * Minimum number of seconds between two batch uploads; clearDBInner multiplies it by 1000 to
     * compare it with millisecond times.
     */
    static int REQUEST_GAP = 5;

    static int REQUEST_THRESHOLD = 20;

    static int BATCH_THRESHOLD = 200;

    // 上传时是否计算已上传单据createdTime的平均值并缓存上报结果
    static boolean CALCULATE_INDEX = false;

    /**
     * Static, so only the first LogProcessor built in the process schedules the startup upload and
     * records the common-info log.
     */
    private static boolean isFirst = false;

    /**
     * Set only after registration succeeds, so a call whose context leads to no Application lets a
     * later call try again.
     */
    private static boolean isApplicationRegister = false;

    // 单线程任务队列，串行执行缓存上报与批量入库任务
    static OperateThread processor;

    /**
     * Serializes reportCachedLog, so two callers never query and delete the same cached rows at
     * the same time.
     */
    private final static Object cacheLock = new Object();

    /**
     * Held while the in-memory logArray is flushed to the database by insertExistLog.
     */
    static final Object arrayLock = new Object();

    /**
     * Logs kept in memory until insertBatchDBInner writes them to the database; being
     * copy-on-write, any iterator over it sees a snapshot even while the list changes.
     */
    static List<Log> logArray = new CopyOnWriteArrayList<>();

    LogProcessor(final Context context, LogCacher cacher, LogUploader uploader) {
        this.mContext = context;
        this.mCacher = cacher;
        this.mUploader = uploader;
        // The timestamp file sits in a kitefly folder under the app cache dir; cacheRequestTime
        // creates that folder when it is missing.
        mRequestTimeFile = new File(mContext.getCacheDir() + "/kitefly",
                "last_notrealtime_request_time");
        // On the first instance only, a batch upload of earlier cached logs is scheduled and a
        // common-info log carrying the APK hash is cached.
        if (!isFirst) {
            clearDB();
            uploadCommonInfo(context);
            isFirst = true;
        }
    }

    private void uploadCommonInfo(final Context context) {
        // Nothing is recorded when CommonInfoUtils.init reports failure.
        if (!CommonInfoUtils.init(context)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("apkhash", RobustApkHashUtils.readRobustApkHash(context));
        Log log = new Log.Builder("")
                .tag("common_info")
                .status(1)
                .optional(map)
                .ts(System.currentTimeMillis())
                .build();
        // The log is stored rather than sent, so it goes out with a later batch upload.
        justcachingInDB(log);
    }

    private void clearDB() {
        // The shared worker is created lazily by whichever instance gets here first, and every
        // later call reuses it.
        if (processor == null) {
            processor = new OperateThread("kitefly_single", this);
        }
        // Posting keeps the locking, file access and network upload off the caller's thread.
        processor.postTask(new Runnable() {
            @Override
            public void run() {
                clearDBInner();
            }
        });
    }

    private void insertExistLog() {
        if (processor == null) {
            processor = new OperateThread("kitefly_single", this);
        }
        processor.postTask(new Runnable() {
            @Override
            public void run() {
                // The lock stops another holder of arrayLock from using the array while it is
                // written and cleared.
                synchronized (arrayLock) {
                    insertBatchDBInner();
                }
            }
        });
    }


    /**
     * Writes all in-memory logs in one insertLogs call and empties the array only when that call
     * succeeds, so a failed write keeps the logs for the next attempt. It returns false for an
     * empty array or a missing cacher.
     */
    boolean insertBatchDBInner() {
        boolean succeed = false;
        if (logArray != null && mCacher != null) {
            if (logArray.size() == 0) {
                return succeed;
            }
            succeed = mCacher.insertLogs(logArray);
            if (succeed) {
                logArray.clear();
            }
        }
        return succeed;
    }

    private void clearDBInner() {
        ProcessLock lock = null;
        try {
            // Held across the read, the upload and the timestamp write, so another holder of the
            // same ProcessLock cannot run this sequence at the same moment.
            lock = ProcessLock.lock(mContext);
            // obtainRequestTime returns -1 when no time is stored, so the gap check passes.
            // Example: last upload at 10000 ms and now 13000 ms gives 3000 ms, which is below 5 *
            // 1000, so the method returns without uploading.
            long lastRequestTime = obtainRequestTime();
            long currentTime = System.currentTimeMillis();
            //return if request interval is little
            if (currentTime - lastRequestTime < REQUEST_GAP * 1000) {
                return;
            }

            Logw.i("FLY_DEBUG", "clearDBInner~");
            // The time is written only when every batch was accepted, so after a partial failure
            // the next trigger can retry without waiting out the gap.
            boolean result = reportCachedLog();
            if (result) {
                cacheRequestTime(currentTime);
            }
        } catch (Throwable e) {
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * 注册Activity生命周期回调
     */
    void registerApplicationCallback(final Context context) {

        if (!isApplicationRegister) {

            if (context instanceof Application) {

                registerApplicationCallbackInner((Application) context);
                isApplicationRegister = true;
            } else {
                // A non-Application context is replaced by its application context; if that is
                // null or not an Application, nothing is registered and the flag stays false.
                Context appContext = context.getApplicationContext();
                if (appContext != null && appContext instanceof Application) {
                    registerApplicationCallbackInner((Application) appContext);
                    isApplicationRegister = true;
                }
            }
        }
    }

    private void registerApplicationCallbackInner(Application application) {
        if (application != null) {
            Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

                // Counts activities started and not yet stopped, from registration onward.
                // Activities started before registration are not counted, so the value can drop
                // below zero, and that still counts as background.
                private AtomicInteger count = new AtomicInteger(
                        0);

                @Override
                public void onActivityStopped(Activity activity) {
                    try {
                        if (activity != null) {
                            count.decrementAndGet();
                        }
                        // clearDB is posted before insertExistLog, so the worker first uploads
                        // what is already cached and then writes the in-memory logs, which wait
                        // for a later upload.
                        if (count.get() <= 0) {
                            // 应用进入后台时，异步上报缓存日志并将内存中的日志写入数据库
                            clearDB();
                            insertExistLog();
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (activity != null) {
                        try {
                            count.incrementAndGet();
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            };
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Returns the stored last-upload time, or -1 when the file is missing or cannot be read; every
     * error is swallowed.
     */
    private long obtainRequestTime() {
        Long lastRequestTime = -1L;
        ProcessLock lock = null;
        try {
            lock = ProcessLock.lock(mContext);
            File reqFile = mRequestTimeFile;
            // 最后一次请求时间
            if (reqFile.exists()) {
                FileInputStream fis = new FileInputStream(
                        reqFile);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    lastRequestTime = ois.readLong();
                    ois.close();
                } finally {
                    fis.close();
                }
            }
        } catch (Throwable e) {
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {

                }
            }
        }
        return lastRequestTime;
    }

    private void cacheRequestTime(long requestTime) {
        ProcessLock lock = null;
        File reqFile = mRequestTimeFile;
        try {
            lock = ProcessLock.lock(mContext);
            if (reqFile.exists()) {
                // The old file is removed and a fresh one created, so the stream writes its single
                // long into an empty file.
                reqFile.delete();
            }
            reqFile.getParentFile().mkdirs();
            reqFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(reqFile);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeLong(requestTime);
                oos.flush();
                oos.close();
            } finally {
                fos.close();
            }
        } catch (Throwable t) {
            // After a failed write the file is deleted, so the next read returns -1 and the next
            // upload is not held back by the gap.
            try {
                if (reqFile != null && reqFile.exists()) {
                    reqFile.delete();
                }
            } catch (Exception e) {
            }
        } finally {
            if (lock != null) {
                try {
                    lock.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Process Log
     *
     * @param log - Log to be processed
     * @return true Success | false Failed
     */
    boolean process(Log log) {
        // At the end of the chain no processor handles the log, so false is returned. An exception
        // from a later processor is cached as a self-report and also yields false.
        boolean result = false;
        try {
            if (mNext == null) {
                Logw.i("FLY_DEBUG", "BaseProcessor end request~");
            } else {
                result = mNext.process(log);
            }
        } catch (Throwable e) {
            reportSelf(e);
        }

        return result;
    }

    /**
     * cache log into sqlite datebase
     */
    boolean justcachingInDB(Log log) {
        if (log == null) {
            return false;
        }
        return mCacher.inserLog(log);
    }


    /**
     * 自身异常上报，拼接异常日志后直接缓存到本地数据库
     */
    void reportSelf(Throwable e) {
        try {
            if (e != null) {
                // Turns the stack trace into a catchexception log; a null result from LogUtils is
                // rejected by justcachingInDB.
                Log log = LogUtils.reportLocalCrash(e);
                justcachingInDB(log);
            }
        } catch (Throwable ee) {
        }
    }

    /**
     * Returns the mean of every quoted numeric "ts" value in the JSON, rounded away from zero at
     * scale 0 (rounding mode 0). Example: values 10 and 13 sum to 23, and 23 / 2 = 11.5 is
     * returned as 12. When nothing matches, or on any error, it returns the current time in
     * seconds.
     */
    private long computeMaxCreatedTime(String content) {
        try {
            List<Long> aTss = new ArrayList<>();
            // Matches "ts": with optional spaces, then digits in quotes; group 2 holds the digits.
            Pattern p = Pattern.compile("\"ts\":(\\s)*\"(\\d+)\"");
            Matcher matcher = p.matcher(content);
            while (matcher.find()) {
                String tss = matcher.group(2).trim();
                long create_time = Long.valueOf(tss);
                aTss.add(create_time);
            }
            if (aTss == null || aTss.size() == 0) {
                return System.currentTimeMillis() / 1000;
            }
            Long suTss = 0L;
            for (long ts : aTss) {
                suTss += ts;
            }
            BigDecimal a = new BigDecimal(suTss);
            BigDecimal b = new BigDecimal(aTss.size());
            BigDecimal aTs = a.divide(b, 0);
            return aTs.longValue();
        } catch (Throwable e) {
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Uploads one JSON payload and returns whether the server accepted it. A null uploader result
     * counts as failure; it comes from empty content, a compression failure or a request that
     * produced no usable response.
     */
    private boolean reportInputLog(final String content) {
        Logw.i("FLY_DEBUG", "reportInputLog content:" + content);

        LostRatioStatistics.reportLogic(mContext, content);
        final UploaderResult result = mUploader.triggerNetOpt(content);
        if (result == null) {
            return false;
        }
        Logw.i("FLY_DEBUG", "reportInputLog result:" + result.isResult);
        LostRatioStatistics.calculateRatio(mContext);

        // A ratio log with the outcome, the compressed size and the mean ts is cached only when
        // Wi-Fi is connected and CALCULATE_INDEX is set.
        if (CommonUtils.isWifiConnected(mContext) && CALCULATE_INDEX) {
            long createdTime = computeMaxCreatedTime(content);
            Logw.i("FLY_DEBUG", "reportInputLog createdTime:" + createdTime);
            Log mLog = LogUtils.reportLocalRatio(result.isResult, result.traffic, createdTime);
            justcachingInDB(mLog);
        }

        return result.isResult;
    }


    /**
     * Quickly to report log to remote service with single log.
     */
    boolean reportQuickly(final Log log) {
        boolean isComplete = false;
        try {
            // The log is converted on its own and sent at once; if the server does not accept it,
            // it is cached so a later batch upload retries it. An exception instead records a
            // self-report, and the log itself is not cached.
            String json = LogConvertor
                    .populateLog(mContext, log);
            isComplete = reportInputLog(json);
            if (!isComplete) {
                justcachingInDB(log);
            }
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "LogProcessor reportQuickly", e);
            reportSelf(e);
        }
        return isComplete;
    }

    /**
     * Report cached log
     */
    boolean reportCachedLog() {

        synchronized (cacheLock) {
            boolean isComplete = true;
            try {
                // Each key of the converted map is a payload ready to send, and its value lists
                // the database rows it was built from; those rows are deleted by _id only after
                // that payload is accepted.
                Map<String, List<LogEntity>> reportLogMap = mCacher.queryLogs();
                Map<String, List<LogEntity>> uploadMap = LogConvertor
                        .populateCacheLog(mContext, reportLogMap);
                for (Map.Entry<String, List<LogEntity>> entry : uploadMap.entrySet()) {
                    boolean success = reportInputLog(entry.getKey());
                    // One failed payload makes the whole call return false, while accepted
                    // payloads are still deleted. With no cached rows the loop does nothing, the
                    // result stays true and the timestamp is refreshed.
                    isComplete &= success;
                    if (success) {
                        List<LogEntity> entities = entry.getValue();
                        for (LogEntity logEntity : entities) {
                            mCacher.deleteUploadedLog(String.valueOf(logEntity._id));
                        }
                    }
                }
            } catch (Exception e) {
                isComplete = false;
                Logw.e("FLY_DEBUG", "LogProcessor reportCachedLog", e);
                reportSelf(e);
            }

            if (isComplete) {
                cacheRequestTime(System.currentTimeMillis());
            }
            return isComplete;
        }
    }
}
