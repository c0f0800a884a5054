/*
 * Declares the reporting operations a monitor implementation offers on top of MonitorStub. Four
 * report calls share the same eight leading parameters (creation time, service name, method,
 * report type and the cache, bypass and pre-buffer values). Each adds something: a result, extra
 * info, or a full set of user request details. A lookup of remote configuration by log type
 * completes the set.
 */
package com.dianping.monitor;

import dianping.com.nvlinker.stub.MonitorStub;

import java.util.HashMap;

public interface MonitorService extends MonitorStub {

    /**
     * 上报基本的日志信息
     */
    void reportBasic(long createTime, String serviceName, int method, int reportType, int cacheType, int byPass, int useCache, int usePreBuffer);

    /**
     * 上报带有结果的日志
     */
    void reportWithResult(long createTime, String serviceName, int method, int reportType, int cacheType, int byPass, int useCache, int usePreBuffer, String result, int resultCode);

    /**
     * 上报带有额外信息log
     */
    void reportWithExtra(long createTime, String serviceName, int method, int reportType, int cacheType, int byPass, int useCache, int usePreBuffer, String extraInfo);

    /**
     * 上报完整信息的log
     */
    void reportFull(long createTime, String serviceName, int method, int reportType, int cacheType, int byPass, int useCache, int usePreBuffer, int sampleRate, String userId, String userHost, int userPort, String userUri, String userMethod, String error, HashMap<String, String> userParams, HashMap<String, String> userExtraInfo, String userTag, String logTag);

    /**
     * 读取远程配置信息
     */
    String getRemoteConfig(String logType);
}
