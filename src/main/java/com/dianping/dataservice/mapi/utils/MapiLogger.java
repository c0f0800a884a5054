/*
 * Writes MAPI-SDK log lines through Logger, and for chosen messages also to NetworkLog and
 * NovaCodeLog. Request timing works by storing each request's start time in a concurrent map keyed
 * by requestId in logRequestStart, reading it for elapsed time in logRequestStep, and removing it
 * in logRequestEnd. The start call must therefore come first for the durations to mean anything. A
 * shared DecimalFormat renders numbers with at most two decimals.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.networklog.NetworkLog;
import com.dianping.nvnetwork.Request;
import com.dianping.util.Logger;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class MapiLogger {

    /**
     * DecimalFormat is not thread-safe, so both format methods lock on this instance; "#.##" turns
     * 3.14159 into "3.14" and 2.0 into "2".
     */
    private final static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private static final String MAPI_LOG_TAG = "MAPI-SDK";

    private static final ConcurrentHashMap<String, Long> requestStartTimes = new ConcurrentHashMap<>();

    public static String format(float value) {
        synchronized (decimalFormat) {
            return decimalFormat.format(value);
        }
    }

    /**
     * 记录请求结束日志
     *
     * @param id  日志ID
     * @param request 网络请求
     */
    public static void logRequestEnd(String id, Request request) {
        String requestId = request.requestId();
        long now = System.currentTimeMillis();
        Long startTime = requestStartTimes.get(requestId);
        // Without a recorded start, the elapsed time comes out as about 0 ms instead of failing.
        if(startTime == null) {
            startTime = now;
        }

        long cost = System.currentTimeMillis() - startTime;
        String threadName = Thread.currentThread().getName();

        String msg = String.format(Locale.getDefault(),
                "(%s)[%s][总用时 %sms] 请求结束(%s) : %s",
                requestId, threadName, cost + "", id, request.url());
        Logger.info(MAPI_LOG_TAG, msg);

        // Removal keeps the map from growing; a request whose end is never logged leaves its entry
        // behind.
        requestStartTimes.remove(requestId);
    }


    /**
     * 记录请求开始日志
     *
     * @param id  日志ID
     * @param request 网络请求
     */
    public static void logRequestStart(String id, Request request) {
        long now = System.currentTimeMillis();
        String requestId = request.requestId();

        // A second start for the same requestId replaces the earlier time.
        requestStartTimes.put(requestId, now);

        String threadName = Thread.currentThread().getName();

        String msg = String.format(Locale.getDefault(),
                "(%s)[%s] 请求开始(%s) : %s",
                requestId, threadName, id, request.url());
        Logger.info(MAPI_LOG_TAG, msg);
    }

    /**
     * 记录请求进行过程中的事件，也带用时信息
     *
     * @param message 消息
     * @param request   网络请求
     * @param duration  用时
     */
    public static void logRequestStep(String message, Request request, long duration) {
        String requestId = request.requestId();
        long now = System.currentTimeMillis();
        // The map entry is only read here, so steps can be logged any number of times before the
        // end.
        Long startTime = requestStartTimes.get(requestId);
        if(startTime == null) {
            startTime = now;
        }

        long cost = System.currentTimeMillis() - startTime;
        String threadName = Thread.currentThread().getName();

        String msg = String.format(Locale.getDefault(),
                "(%s)[%s][->%sms][+%sms] %s : %s",
                requestId, threadName, cost + "", formatSeconds(duration), message, request.url());
        Logger.info(MAPI_LOG_TAG, msg);
    }

    public static void logInfo(String logMessage, boolean reportToNetworkLog) {
        Logger.debug(MAPI_LOG_TAG, logMessage);
        if (reportToNetworkLog) {
            NetworkLog.writeTagged(logMessage, android.util.Log.DEBUG, new String[]{MAPI_LOG_TAG});
        }
    }

    public static void logError(String subTag, String logMessage, Throwable e, boolean reportToNetworkLog) {
        // The stack trace is appended to the message, and subTag serves both as the code-log
        // category and as an extra NetworkLog tag.
        logMessage = logMessage + "\n\n" + com.dianping.util.exception.ExceptionUtil.throwable2string(e);
        Logger.errorWithTag(MAPI_LOG_TAG, logMessage);
        NovaCodeLog.e(DefaultMApiService.class, subTag, logMessage);
        if (reportToNetworkLog) {
            NetworkLog.writeTagged(logMessage, android.util.Log.DEBUG, new String[]{MAPI_LOG_TAG, subTag});
        }
    }

    public static void logDebug(String logMessage, boolean reportToNetworkLog) {
        Logger.info(MAPI_LOG_TAG, logMessage);
        if (reportToNetworkLog) {
            NetworkLog.writeTagged(logMessage, android.util.Log.DEBUG, new String[]{MAPI_LOG_TAG});
        }
    }

    public static void logWarning(String logMessage, boolean reportToNetworkLog) {
        Logger.warnWithTag(MAPI_LOG_TAG, logMessage);
        if (reportToNetworkLog) {
            NetworkLog.writeTagged(logMessage, android.util.Log.DEBUG, new String[]{MAPI_LOG_TAG});
        }
    }

    public static String formatSeconds(long duration) {
        synchronized (decimalFormat) {
            // Divides by one million, and the step log labels the result ms, e.g. a duration of
            // 2,500,000 prints as 2.5.
            return decimalFormat.format(duration / 1e6);
        }
    }
}
