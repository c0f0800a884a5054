/*
 * Deprecated wrappers over Logan: send logs only start as a single date with NetLogGlobal's union
 * id, ignoring end and fatcatkey, and w logs as SHARK_LOG.
 */
package com.dianping.networklog;

public class NetWorkLog {

    /**
     * 发送Log
     *
     * @deprecated 请用Logan替换，该接口不会发送多个文件
     */
    @Deprecated
    public static void send(String start, String end, String fatcatkey) {
        Logan.s(new String[]{start}, NetLogGlobal.getUnionId());
    }

    /**
     * 写日志
     *
     * @deprecated 请用Logan替换
     */
    @Deprecated
    public static void w(String log) {
        Logan.w(log, Logan.SHARK_LOG);
    }


}
