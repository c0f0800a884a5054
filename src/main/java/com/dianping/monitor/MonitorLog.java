/*
 * Static helpers that send monitor messages to the Android log and to NetworkLog at different
 * levels, given as the second argument of NetworkLog.write. The message helpers that go through
 * BaseMonitor.configured do nothing until it is true. logToNetwork, logDebug, the MetricLogger
 * call in logMetric and the stack-trace line in logThrowable write regardless. Metric events go
 * out tagged with the catmetrics type, and only when MonitorFlags enables metric logging.
 */
package com.dianping.monitor;

import android.util.Log;

import com.dianping.monitor.impl.BaseMonitor;
import com.dianping.monitor.impl.MonitorFlags;
import com.dianping.monitor.metric.MetricEvent;
import com.dianping.networklog.MetricLogger;
import com.dianping.networklog.NetworkLog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Monitor-log
 */
public class MonitorLog {
    public static final String[] catMetricTypes = {"catmetrics"};

    public static void logToNetwork(String info) {
        NetworkLog.write(info, 5);
    }

    /**
     * Always records the metric type as debug info first. Only when isStat is false is the value
     * also handed to MetricLogger at level 5.
     */
    public static void logMetric(String metricType, long timestamp, long value, boolean isStat) {
        logDebugInfo("BaseMonitorService", metricType);
        if (isStat) { //just log it to logfile
            return;
        } else {
            MetricLogger.log(metricType, 5, timestamp, value);
        }
    }

    public static void logInfo(String msg) {
        logDebugInfo("BaseMonitorService", msg);
    }

    public static void logException(Throwable e) {
        if (BaseMonitor.configured && e != null) {
            String msg = "raptor-exception-" + stackTraceToString(e);
            Log.i("Throwable", msg);

            NetworkLog.write(msg, 2);
        }
    }

    public static void logError(String tag, String msg) {
        if (BaseMonitor.configured) {
            Log.e(tag, "raptor-" + msg);
            NetworkLog.write("raptor error-" + msg, 2);
        }
    }

    /**
     * Renders the full trace to text through a PrintWriter over a StringWriter. Null gives an
     * empty string, and any failure while printing also leaves the result empty instead of
     * throwing.
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        String ret = "";
        try {
            e.printStackTrace(printWriter);
            printWriter.flush();
            ret = result.toString();
        } catch (Throwable e1) {

        } finally {
            printWriter.close();
        }

        return ret;
    }

    public static void logDebugInfo(String tag, String msg) {
        if (BaseMonitor.configured) {
            Log.i(tag, "raptor-" + msg);
            NetworkLog.write("raptor info-" + msg, 2);
        }
    }

    public static void logDebug(String msg) {
        NetworkLog.write(msg, 1);
    }

    /**
     * When configured, this writes the trace twice: once through logException at level 2 with the
     * raptor-exception prefix, and once unprefixed at level 1.
     */
    public static void logThrowable(Throwable throwable) {
        logException(throwable);
        NetworkLog.write(stackTraceToString(throwable), 1);
    }

    public static void logMetricEvent(MetricEvent event) {
        if (MonitorFlags.isMetricLogEnabled()) {
            // The logged text is the toString form of the event's content.
            NetworkLog.writeTagged(event.getContent().toString(), 5, catMetricTypes);
        }
    }
}
