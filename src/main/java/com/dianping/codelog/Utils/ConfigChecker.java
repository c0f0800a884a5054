/*
 * Passes log settings from LogConfig through to callers: static methods for the upload switches,
 * output levels, tag names and upload URL, and instance methods on a lazily held singleton for the
 * total log size and how it is split into files.
 */
package com.dianping.codelog.Utils;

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
        return LogConfig.isUploadEnabled();
    }

    public static boolean isEnableFileAppenderProtect() {
        return LogConfig.enableFileAppenderProtect;
    }

    public static int[] getOutputTargetList() {
        return LogConfig.getLevels();
    }

    /**
     * SqliteAppender compares a log's tag with this value, ignoring case, to set the flag for
     * immediate posting.
     */
    public static String getErrorTag() {
        return LogConfig.getErrorLevel();
    }

    public static String getInfoTag() {
        return LogConfig.getNormalLevel();
    }

    public static String getUploadUrl(boolean online) {
        return LogConfig.getUploadUrl(online);
    }

    /* Default size  : 1024 * 400 */
    public long getLogFileSize() {
        return LogConfig.getInstance().getMaxBytes();
    }

    public long getSingleLogFileSize() {
        // Splits the total size evenly across the files, for example 409600 bytes over 4 files
        // gives 102400 bytes each. A file count of 0 throws ArithmeticException, since this is
        // integer division.
        return getLogFileSize() / getFileNum();
    }

    public int getFileNum() {
        return LogConfig.getInstance().getChunkCount();
    }

    private static final class CheckerHolder {
        static final ConfigChecker singleton = new ConfigChecker();
    }
}
