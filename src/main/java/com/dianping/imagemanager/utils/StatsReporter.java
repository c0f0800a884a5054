package com.dianping.imagemanager.utils;

/**
 * Download statistics, passed to StatReporter's sink.
 */
public class StatsReporter {

    /**
     * One download's outcome, sampled one in {@code sampleRate}.
     */
    public static void report(String url, int what, int status, int bytesRead, int totalCost, int sampleRate) {
        StatReporter.reportSampledEvent("downloadphoto", what, status, bytesRead, totalCost, 1, sampleRate);
    }

    public static void report(String event, int code, int value1, int value2, int value3, String url) {
        StatReporter.reportDetailWithExtra(event, code, value1, value2, value3, url);
    }
}
