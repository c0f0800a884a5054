/*
 * Static entry points that pass raw lines and formatted messages to the shared AsyncLogger
 * instance.
 */
package com.meituan.ssologin.utils.log;

/**
 * 异步日志门面。
 */
public class LogFacade {

    public static AsyncLogger l = AsyncLogger.getInstance();

    public static void logRaw(String line) {
        l.writeRaw(line);
    }

    public static void log(Object tag, String format, Object... args) {
        l.log(tag, format, args);
    }

}
