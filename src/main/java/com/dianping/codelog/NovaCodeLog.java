/*
 * Static entry point that routes info and error messages from callers to the appenders chosen by
 * ConfigChecker. init must be called once with a context before logging: it stores that context,
 * builds the appender list and opens each appender. Each log call turns the caller class and
 * optional sub tag into one tag string and dispatches to i or e on every appender, adding an
 * exception flag for FileAppender. uploadLog and queryLogs go straight to the FileAppender
 * singleton.
 */
package com.dianping.codelog;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.codelog.Appender.Appender;
import com.dianping.codelog.Appender.ConsoleAppender;
import com.dianping.codelog.Appender.FileAppender;
import com.dianping.codelog.Utils.ConfigChecker;
import com.dianping.codelog.Utils.DebugLog;
import com.dianping.codelog.Utils.UploadUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 项目日志系统
 */

public class NovaCodeLog {
    private static final String TAG = NovaCodeLog.class.getSimpleName();
    /**
     * Filled only by init; before init, every log call returns without output.
     */
    private static ArrayList<Appender> appenderArrayList = new ArrayList<>();
    private static Context mContext;
    private static IExtraLogInfo mExtraLogInfo;
    private static AtomicBoolean mIsAlreadyInit = new AtomicBoolean(false);

    public static IExtraLogInfo getExtraLogInfo() {
        return mExtraLogInfo;
    }

    /**
     * format is clazz::subTag
     */
    public static void i(Class clazz, String msg) {
        i(clazz, null, msg);
    }

    /**
     * format is clazz::subTag
     *
     * @param clazz  the caller class
     * @param subTag the caller class internal sub tag/ if null will ignore
     * @param msg    log content
     */
    public static void i(Class clazz, String subTag, String msg) {
        if (clazz == null) {
            throw new NullPointerException("clazz can not null...");
        }
        println(ConfigChecker.getInfoTag(), clazz, subTag, msg);
    }


    /**
     * format is clazz::subTag
     */
    public static void e(Class clazz, String msg) {
        e(clazz, null, msg);
    }

    /**
     * format is clazz::subTag
     *
     * @param clazz  the caller class
     * @param subTag the caller class internal sub tag/ if null will ignore
     * @param msg    log content
     */
    public static void e(Class clazz, String subTag, String msg) {
        if (clazz == null) {
            throw new NullPointerException("clazz can not null...");
        }
        println(ConfigChecker.getErrorTag(), clazz, subTag, msg);
    }

    /**
     * 初始化
     */
    public static void init(final Context context, IExtraLogInfo data) {
        // The plain get skips the compare-and-set once initialised; compareAndSet lets exactly one
        // concurrent caller proceed, and later calls with another context are ignored.
        if (mIsAlreadyInit.get()) {
            return;
        }
        if (!mIsAlreadyInit.compareAndSet(false, true)) {
            return;
        }
        // The context is stored before FileAppender.getInstance below, because FileAppender builds
        // its directory path from getApplicationContext when its class loads.
        mContext = context;
        mExtraLogInfo = data;
        // Target codes: 0 adds the console appender, 1 adds the file appender, 2 adds nothing, and
        // any other code is logged. A repeated code adds the same singleton again, so each message
        // reaches it twice.
        for (int i = 0; i < ConfigChecker.getOutputTargetList().length; i++) {
            if (ConfigChecker.getOutputTargetList()[i] == 0) {
                appenderArrayList.add(ConsoleAppender.getInstance());
            } else if (ConfigChecker.getOutputTargetList()[i] == 1) {
                appenderArrayList.add(FileAppender.getInstance());
            } else if (ConfigChecker.getOutputTargetList()[i] == 2) {
                // target 2 is accepted without an appender
                ;
            } else {
                DebugLog.logError(TAG, "appender:" + ConfigChecker.getOutputTargetList()[i] + " is unsupported.");
            }
        }

        if (appenderArrayList == null || appenderArrayList.isEmpty()) {
            return;
        }

        for (Appender appender : appenderArrayList) {
            appender.open();
        }
    }

    /**
     * @param clazz       calling class
     * @param internalTag calling internal method tag
     */
    private static void println(final String tag, final Class clazz, final String internalTag, final String msg) {
        if (appenderArrayList == null || appenderArrayList.isEmpty()) {
            return;
        }

        boolean isException = false;
        //println sth. exception
        if (Throwable.class.isAssignableFrom(clazz)) {
            isException = true;
        }

        // Example: class com.example.Foo with a filtered sub tag of net gives
        // com.example.Foo::net; an empty filtered tag leaves just the class name.
        String filterTag = UploadUtils.filterTag(internalTag);

        for (int i = 0; i < appenderArrayList.size(); i++) {
            // Only the file appender receives the exception flag; every other appender gets the
            // plain call.
            if (isException && appenderArrayList.get(i) instanceof FileAppender) {
                println((FileAppender) appenderArrayList.get(i), tag,
                        TextUtils.isEmpty(filterTag) ? clazz.getName() : clazz.getName() + "::" + filterTag,
                        msg, isException);
            } else {
                println(appenderArrayList.get(i), tag,
                        TextUtils.isEmpty(filterTag) ? clazz.getName() : clazz.getName() + "::" + filterTag,
                        msg);
            }
        }
    }


    private static void println(FileAppender appender, String tag, String outTag, String msg, boolean isException) {
        if (appender == null) {
            return;
        }
        // Tags that match neither configured tag, ignoring case, are dropped.
        if (ConfigChecker.getInfoTag().equalsIgnoreCase(tag)) {
            appender.i(tag, outTag, msg, isException);
        } else if (ConfigChecker.getErrorTag().equalsIgnoreCase(tag)) {
            appender.e(tag, outTag, msg, isException);
        }
    }

    private static void println(Appender appender, String tag, String outTag, String msg) {
        if (appender == null) {
            return;
        }
        if (ConfigChecker.getInfoTag().equalsIgnoreCase(tag)) {
            appender.i(tag, outTag, msg);
        } else if (ConfigChecker.getErrorTag().equalsIgnoreCase(tag)) {
            appender.e(tag, outTag, msg);
        }
    }

    /**
     * @return context instance
     */
    public static Context getApplicationContext() {
        // Null before init; otherwise the application context of the stored context.
        return mContext == null ? null : mContext.getApplicationContext();
    }


    /**
     * upload log
     */
    public static void uploadLog() {
        // Works on the FileAppender singleton whether or not the configured targets include it.
        FileAppender.getInstance().uploadLog();
    }

    /**
     * query tail n lines logs.
     *
     * @param tail          the log content lines
     * @param queryLogLisnter the listener for query log
     */
    public static void queryLogs(final int tail, final IQueryLogLisnter queryLogLisnter) {
        // Each call reads on a new thread and delivers the newest-first lines to the listener on
        // that thread; a null listener means nothing is read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (queryLogLisnter != null) {
                    queryLogLisnter.queryLog(FileAppender.getInstance().tailNLinesLog(tail));
                }
            }
        }).start();
    }
}
