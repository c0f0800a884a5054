package com.meituan.android.common.kitefly;

import java.io.Serializable;
import java.util.Map;

/**
 * One log record: its details text, type (tag), channel, time, value, status and optional
 * fields. Built with {@link Builder}; the thread it was built on is kept with it.
 */
public class Log implements Serializable {
    public String log;
    public String tag;
    public long ts;
    public final long value;
    public final int status;
    public final String reportChannel;
    public final Map<String, Object> optional;
    public final boolean lv4LocalStatus;
    public final boolean newLogStatus;
    public final String threadName;
    public final long threadId;
    public final boolean isMainThread;

    private Log(Builder b) {
        log = b.details;
        tag = b.tag;
        ts = b.ts;
        value = b.value;
        status = b.status;
        reportChannel = b.reportChannel;
        optional = b.optional;
        lv4LocalStatus = b.lv4LocalStatus;
        newLogStatus = b.newLogStatus;
        Thread t = Thread.currentThread();
        threadName = t.getName();
        threadId = t.getId();
        isMainThread = android.os.Looper.getMainLooper() != null
                && android.os.Looper.getMainLooper().getThread() == t;
    }

    public static class Builder {
        private final String details;
        private String tag = "";
        private long ts;
        private long value;
        private int status;
        private String reportChannel = "";
        private Map<String, Object> optional;
        private boolean lv4LocalStatus;
        private boolean newLogStatus;

        public Builder(String details) {
            this.details = details == null ? "" : details;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder ts(long ts) {
            this.ts = ts;
            return this;
        }

        public Builder value(long value) {
            this.value = value;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder reportChannel(String reportChannel) {
            this.reportChannel = reportChannel;
            return this;
        }

        public Builder optional(Map<String, Object> optional) {
            this.optional = optional;
            return this;
        }

        public Builder lv4LocalStatus(boolean lv4LocalStatus) {
            this.lv4LocalStatus = lv4LocalStatus;
            return this;
        }

        public Builder newLogStatus(boolean newLogStatus) {
            this.newLogStatus = newLogStatus;
            return this;
        }

        /** A log without a time gets the current one. */
        public Log build() {
            if (ts <= 0) {
                ts = System.currentTimeMillis();
            }
            return new Log(this);
        }
    }
}
