/*
 * Sends log lines to Logan with log type 20, either as given or prefixed with a millisecond
 * timestamp, level and thread tag. Failures are logged through CommonUtils instead of being
 * thrown.
 */
package com.meituan.ssologin.utils.log;

import com.meituan.ssologin.utils.CommonUtils;

import java.text.SimpleDateFormat;

public class NetworkLogWriter {

    private final static int NETWORK_LOG_TYPE = 20;

    /**
     * This formatter is shared; AsyncLogger calls writeFormattedLine only inside its class lock,
     * so those uses do not overlap.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss:SSS");

    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public void writeRaw(String msg) {
        try {
            com.dianping.networklog.Logan.w(msg, NETWORK_LOG_TYPE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void writeFormattedLine(String level, String threadTag, String msg) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            String time = TIME_FORMAT.format(currentTimeMillis);
            // The line is time, level, thread tag and message, separated by single spaces and
            // ending in a newline.
            StringBuffer sb = new StringBuffer(time).append(' ').append(level)
                    .append(' ').append(threadTag).append(' ').append(msg).append('\n');
            String messageLine = sb.toString();
            com.dianping.networklog.Logan.w(messageLine, NETWORK_LOG_TYPE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
