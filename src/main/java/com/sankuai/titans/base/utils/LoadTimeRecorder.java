/*
 * Keeps one process-wide recorder that times a span. markStart stores the current time, and finish
 * stores the end time, wraps both into a LoadTimeRecord and clears the start for the next span.
 */
package com.sankuai.titans.base.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoadTimeRecorder {

    private Long startTime;

    private Long endTime;

    private LoadTimeRecord record;

    private LoadTimeRecorder() {
    }

    public static LoadTimeRecorder getInstance() {
        return SingletonHolder.instance;
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        endTime = System.currentTimeMillis();
        // Without an earlier markStart, the record's first value is null; the two values serialize
        // under webviewCreate and loadUrl.
        record = new LoadTimeRecord(startTime, endTime);
        startTime = null;
    }

    public static class LoadTimeRecord {

        @Expose
        @SerializedName("webviewCreate")
        private Long webviewCreateTime;

        @Expose
        @SerializedName("loadUrl")
        private Long loadUrlTime;

        public LoadTimeRecord(Long webviewCreateTime, Long loadUrlTime) {
            this.webviewCreateTime = webviewCreateTime;
            this.loadUrlTime = loadUrlTime;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes the instance get created once, even across threads.
     */
    private static class SingletonHolder {
        private static final LoadTimeRecorder instance = new LoadTimeRecorder();
    }
}
