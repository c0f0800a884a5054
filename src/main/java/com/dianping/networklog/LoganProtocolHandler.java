/*
 * Contract for the backend that stores log records, with operations for setup with cache and log
 * directories and a size cap, opening, writing, flushing and reporting status.
 */
package com.dianping.networklog;

public interface LoganProtocolHandler {
    void logan_init(String cacheDirPath, String logDirPath, int maxLogDirSize, String baseDirList);

    void logan_setDebug(boolean debug);

    void logan_open(String path);

    void logan_write(int flag, String logStr, long localTime, long paddingDay, String path, long logSize, boolean localDebug);

    void logan_flush();

    void setOnLoganProtocolStatus(OnLoganProtocolStatus statusCallback);
}
