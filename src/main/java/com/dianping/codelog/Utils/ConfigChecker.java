package com.dianping.codelog.Utils;

/**
 * Read-only access to the LogConfig constants. The static and instance methods read the same
 * values.
 */
public class ConfigChecker {
    private static final int MIN_FILE_NUM = 1;

    private static final int MAX_FILE_NUM = 5;

    private static final long MIN_FILE_SIZE = 40 * 1024;

    private ConfigChecker() {
    }

    public static ConfigChecker getInstance() {
        return CheckerHolder.singleton;
    }

    public static boolean isEnableOnline() {
        return LogConfig.enableOnline;
    }

    public static boolean isEnableUpload() {
        return LogConfig.enableUpload;
    }

    public static boolean isEnableFileAppenderProtect() {
        return LogConfig.enableFileAppenderProtect;
    }

    public static int[] getOutputTargetList() {
        return LogConfig.outputTargetList;
    }

    public static String getErrorTag() {
        return LogConfig.ERROR;
    }

    public static String getInfoTag() {
        return LogConfig.INFO;
    }

    /**
     * The beta URL is empty, so only online=true returns a non-empty address.
     */
    public static String getUploadUrl(boolean online) {
        return online ? LogConfig.API_APPLOG_ONLINE : LogConfig.API_APPLOG_BETA;
    }

    /* Default size  : 1024 * 400 */
    public long getLogFileSize() {
        return LogConfig.MAX_FILE_SIZE;
    }

    /**
     * Per-file budget: 409600 bytes total / 2 files = 204800 bytes (200 KB) each.
     */
    public long getSingleLogFileSize() {
        return getLogFileSize() / getFileNum();
    }

    public int getFileNum() {
        return LogConfig.NUM_FILES;
    }

    private static final class CheckerHolder {
        static final ConfigChecker singleton = new ConfigChecker();
    }
}
