/*
 * Formats log messages on the caller's thread and hands them to an executor named sso-log, whose
 * tasks write them through NetworkLogWriter under a class-wide lock. Raw lines skip the executor
 * and are written at once under the same lock. The writer and level are static fields, while the
 * executor belongs to the instance the holder class creates.
 */
package com.meituan.ssologin.utils.log;

import java.util.concurrent.ExecutorService;

/**
 * 线程安全的异步日志记录器，日志经线程池写入 NetworkLogWriter。
 */
public class AsyncLogger {

    private static final int V = 1;
    private static final int D = 2;
    private static final int I = 3;
    private static final int W = 4;
    private static final int E = 5;

    /**
     * The constructor also assigns the static writer, so the writer exists as soon as the holder
     * creates the instance.
     */
    private AsyncLogger() {
        networkLogWriter = new NetworkLogWriter();
        executor = com.sankuai.android.jarvis.ThreadManager.newExecutor("sso-log");
    }

    ExecutorService executor;

    /**
     * Messages below this level are dropped; at V every level passes.
     */
    private static int logLevel = V; // default log level

    private static NetworkLogWriter networkLogWriter;

    public static AsyncLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static AsyncLogger INSTANCE = new AsyncLogger();
    }

    private String levelName(int level) {
        switch (level) {
            case V:
                return "LEVEL_V";
            case D:
                return "LEVEL_D";
            case I:
                return "LEVEL_I";
            case W:
                return "LEVEL_W";
            case E:
                return "LEVEL_E";
            default:
                return "";
        }
    }

    private String getMessage(String fmt, Object... args) {
        String msg = fmt;
        if (args != null && args.length > 0) {
            // Formatting runs only when arguments are given, so a message containing % with no
            // arguments is written as is.
            msg = String.format(fmt, args);
        }
        return msg;
    }

    private void formatAndLog(Object tag, final String fmt, final Object... args) {
        String msg;
        try {
            msg = getMessage(fmt, args);
            // Every message from log is written at level I.
            writeLog(I, getTag(tag), msg);
        } catch (Throwable t) {
            System.out.println(t.toString());
        }
    }

    private String getTag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A non-string tag is replaced by its class's simple name.
        return tag.getClass().getSimpleName();
    }

    private void writeLog(int level, final String tag, final String msg) {
        // write logs at or above current level
        if (logLevel > level) {
            return;
        }
        // Thread name and priority are captured here on the caller's thread, because the task
        // later runs on an executor thread; e.g. "main/5 Login".
        String threadTag = Thread.currentThread().getName() + '/'
                + Thread.currentThread().getPriority() + ' ' + tag;
        if (networkLogWriter != null) {
            submitLog(level, msg, threadTag);
        }
    }

    private void submitLog(final int level, final String msg, final String threadTag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (AsyncLogger.class) {
                        // The level is checked again under the lock when the task runs, before the
                        // writer is used.
                        if (logLevel <= level) {
                            String levelText = levelName(level);
                            if (networkLogWriter != null) {
                                networkLogWriter.writeFormattedLine(levelText, threadTag, msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });
    }

    public void writeRaw(String msg) {
        if (msg == null) {
            return;
        }
        try {
            synchronized (AsyncLogger.class) {
                networkLogWriter.writeRaw(msg);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void log(Object tag, final String fmt, final Object... args) {
        // Failures anywhere, including formatting, are printed to standard output instead of being
        // thrown to the caller.
        try {
            formatAndLog(tag, fmt, args);
        } catch (Throwable t) {
            System.out.println(t.toString());
        }
    }
}
