package com.dianping.codelog.Utils;

public class LogConfig {

    public static LogConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Logs are uploaded to the online log server. */
    public static final boolean enableOnline = true;
    /** The log file is written through a guarded writer that survives a failed open. */
    public static final boolean enableFileAppenderProtect = true;
    /** Rows the SQLite appender keeps before it drops the oldest. */
    public static final int MAX_LOG_RECORD = 1000;

    private LogConfig() {

    }

    private static final class InstanceHolder {
        static final LogConfig INSTANCE = new LogConfig();
    }

    /**
     * Empty string when uploading is not wanted.
     */
    public static String getUploadUrl(boolean isUpload) {
        if (isUpload) {
            return "https://applog.example/broker-service/applog";
        } else {
            return "";
        }
    }

    public static int[] getLevels() {
        return LogLevel.levels;
    }

    //最大可容积
    public long getMaxBytes() {
        // 409,600 bytes.
        return 1024 * 400;
    }

    public static String getNormalLevel() {
        // Compared case-insensitively when messages are dispatched.
        return "normal";
    }

    public static String getErrorLevel() {
        return "error";
    }

    //定义分割份数
    public int getChunkCount() {
        return 2;
    }

    public static boolean isLogEnabled() {
        return true;
    }

    public long getChunkSize() {
        // 409,600 / 2 gives 204,800 bytes per chunk.
        return this.getMaxBytes() / this.getChunkCount();
    }

    public static boolean isUploadEnabled() {
        return true;
    }
}
