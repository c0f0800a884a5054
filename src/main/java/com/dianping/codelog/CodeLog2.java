/*
 * Static logging front end that sends messages to the appenders chosen by LogConfig's level codes.
 * init must run first, because until it registers appenders writeLog finds the list empty and
 * drops every message. Each logInfo or logError call builds a caller string from the class and the
 * formatted tag, then passes it to every registered appender. When the class is a Throwable type,
 * ThrowableAppender receives its throwable-specific methods instead. The context and callback are
 * shared statics that init sets once.
 */
package com.dianping.codelog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.codelog.Appender.LogAppender;
import com.dianping.codelog.Appender.LogcatAppender;
import com.dianping.codelog.Appender.ThrowableAppender;
import com.dianping.codelog.Utils.DebugLog;
import com.dianping.codelog.Utils.LogConfig;
import com.dianping.codelog.Utils.LogStrings;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodeLog2 {
    private static final String tag = "b";

    private static ArrayList<LogAppender> appenders = new ArrayList<>();
    /**
     * Guards init so only the first call registers appenders; later calls return without changing
     * the context, the callback or the list.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static Context context;
    private static CodeLogCallback callback;

    public static void logError(Class clazz, @NonNull String logcatMsg) {
        logErrorWithTag(clazz, null, logcatMsg);
    }

    public static void logErrorWithTag(Class clazz, String tag, @NonNull String logcatMsg) {
        Objects.requireNonNull(clazz, "clazz can not null...");
        writeLog(LogConfig.getErrorLevel(), clazz, tag, logcatMsg);
    }


    /**
     * Returns null before init; otherwise returns the application context of the context passed to
     * init.
     */
    public static Context getContext() {
        if (context == null) return null;
        return context.getApplicationContext();
    }

    public static CodeLogCallback getCallback(){
        return callback;
    }

    public static void logInfo(Class clazz, @NonNull String msg) {
        logInfoWithTag(clazz, "", msg);
    }


    public static void logInfoWithTag(Class clazz, String tag, @NonNull String logcatMsg) {
        Objects.requireNonNull(clazz, "clazz can not null...");
        writeLog(LogConfig.getNormalLevel(), clazz, tag, logcatMsg);
    }

    public static void init(Context ctx, CodeLogCallback cb) {
        if (initialized.get()) return;
        // compareAndSet lets exactly one of several concurrent callers perform the setup.
        if (initialized.compareAndSet(false, true)) {
            context = ctx;
            callback = cb;
            // Level codes map to appenders: 0 adds logcat, 1 adds the throwable appender, 2 adds
            // nothing here, and any other code is reported through DebugLog and skipped. A
            // repeated code adds that appender again, so it would receive each message twice.
            for (int i = 0; i < LogConfig.getLevels().length; i++) {
                if (LogConfig.getLevels()[i] == 0) {//logcat
                    appenders.add(LogcatAppender.getInstance());
                } else if (LogConfig.getLevels()[i] == 1) {//throwable
                    appenders.add(ThrowableAppender.getInstance());
                } else if (LogConfig.getLevels()[i] == 2) {
                    // custom appenders are not registered here
                } else {
                    DebugLog.logError(tag, "appender:" + LogConfig.getLevels()[i] + " is unsupported.");
                }
            }
            if (appenders != null && !appenders.isEmpty()) {
                for (LogAppender appender : appenders) {
                    appender.flush();
                }
            }
        }
    }

    private static void dispatchLog(LogAppender appender, String level, String caller, String logcatMsg) {
        if (appender == null) return;
        // The level is matched case-insensitively against "normal" and "error"; any other level
        // string is silently dropped.
        if (LogConfig.getNormalLevel().equalsIgnoreCase(level)) {
            appender.info(level, caller, logcatMsg);
        } else if (LogConfig.getErrorLevel().equalsIgnoreCase(level)) {
            appender.error(level, caller, logcatMsg);
        }
    }


    private static void dispatchThrowableLog(ThrowableAppender appender, String level, String caller, String logcatMsg, boolean appendHead) {
        if (appender == null) return;
        if (LogConfig.getNormalLevel().equalsIgnoreCase(level)) {
            appender.throwableInfo(level, caller, logcatMsg, appendHead);
        } else if (LogConfig.getErrorLevel().equalsIgnoreCase(level)) {
            appender.throwableError(level, caller, logcatMsg, appendHead);
        }
    }


    private static void writeLog(String level, Class clazz, String tag, String logcatMsg) {
        if (appenders == null || appenders.isEmpty()) return;
        if (TextUtils.isEmpty(logcatMsg)) return;
        // True when clazz is Throwable or a subclass, such as RuntimeException.class. Only then
        // does ThrowableAppender get the throwable methods with appendHead set.
        boolean appendHead = Throwable.class.isAssignableFrom(clazz);
        final String fTag = LogStrings.formatTag(tag);
        // caller is "className" or "className::tag"
        final String caller;
        // If formatTag yields "net" for class com.a.Foo, caller becomes "com.a.Foo::net"; an empty
        // formatted tag leaves just the class name.
        if (TextUtils.isEmpty(fTag)) {
            caller = clazz.getName();
        } else {
            caller = clazz.getName() + "::" + fTag;
        }
        for (int i = 0; i < appenders.size(); i++) {
            if (appendHead && appenders.get(i) instanceof ThrowableAppender) {
                dispatchThrowableLog((ThrowableAppender) appenders.get(i), level, caller, logcatMsg, appendHead);
            } else {
                dispatchLog(appenders.get(i), level, caller, logcatMsg);
            }
        }
    }

}
