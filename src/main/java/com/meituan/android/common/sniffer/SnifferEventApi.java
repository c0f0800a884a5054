/*
 * Four short logging entry points; in the implementations here the first two become normal events
 * and the last two become error reports, all with weight 1.
 */
package com.meituan.android.common.sniffer;

public interface SnifferEventApi {

    /**
     * 埋点
     */
    public void logEvent(String business, String module, String type);

    /**
     * 埋点
     */
    public void logEventWithPage(String business, String module, String type, String extra);

    /**
     * 上报异常
     */
    public void logEventWithType(String business, String module, String type, String describe, String extra);

    /**
     * 上报异常
     */
    public void logSimpleEvent(String business, String module, String type);
}
