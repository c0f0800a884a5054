/*
 * Data holder filled by BaseMonitor and turned into one tab-separated log line by toLogLine. The
 * record's formatVersion decides which optional columns appear: version 6 inserts apiTime after
 * the code, and versions 4 through 11 add the other columns at the end, in a fixed order.
 */
package com.dianping.monitor.impl;

import android.text.TextUtils;

import com.dianping.monitor.MetricCounters;
import com.dianping.monitor.MonitorLog;

import java.net.URLEncoder;

class MonitorRecord {

    long timestamp;

    String name;

    int type;

    int value;

    int code;

    /**
     * Written after the code column only from format version 6.
     */
    int apiTime;

    String extraText;

    String appVersionValue;

    int extraInt;

    int extraA;

    int extraB;

    int extraC;

    /**
     * Written as an empty field when null.
     */
    String key;

    int modeValue;

    /**
     * Supplies the counter columns from version 8 and the total count from version 10; may be
     * null.
     */
    MetricCounters extraEvent;

    /**
     * Source of the api time column from version 9; may be null.
     */
    HeaderInfo headerInfo;

    long unusedLongA;

    long unusedLongB;

    boolean flagA;

    boolean flagB;

    /**
     * Set by dispatchRecord; toLogLine does not write it.
     */
    RecordMeta groupInfo;

    int formatVersion;

    String extraString;

    int schemaValue;

    boolean flagC;

    int extraValue;

    /**
     * Null key, app version, extraText and extraString become empty fields, so the column count
     * depends only on formatVersion.
     */
    public static String toLogLine(MonitorRecord record) {

        StringBuilder builder = new StringBuilder();

        builder.append(record.timestamp);
        builder.append('\t');

        builder.append(record.type);
        builder.append('\t');

        builder.append(record.modeValue);
        builder.append('\t');

        builder.append(record.value);
        builder.append('\t');

        try {
            // The name is URL-encoded as UTF-8, so tabs or newlines in it cannot split columns; if
            // encoding fails, the raw name is appended.
            builder.append(URLEncoder.encode(record.name, "utf-8"));
        } catch (Exception ex) {
            MonitorLog.logException(ex);
            builder.append(record.name);
        }

        builder.append('\t');
        builder.append(record.code);

        if (record.formatVersion >= 6) {
            builder.append('\t');
            builder.append(record.apiTime);
        }

        // Constant column, always "1".
        builder.append('\t').append("1");

        builder.append('\t');
        builder.append(record.extraA);

        builder.append('\t');
        builder.append(record.extraB);

        builder.append('\t');
        builder.append(record.extraC);

        builder.append('\t');
        builder.append(record.key != null ? record.key : "");

        if (record.formatVersion >= 4) {
            builder.append('\t');
            builder.append(record.appVersionValue != null ? record.appVersionValue : "");
        }

        if (record.formatVersion >= 4) {
            builder.append('\t');
            builder.append(record.extraText != null ? record.extraText : "");
        }

        if (record.formatVersion >= 6) {
            builder.append('\t');
            builder.append(record.extraString != null ? record.extraString : "");
        }

        if (record.formatVersion >= 7) {
            builder.append('\t');
            builder.append(record.schemaValue);
        }

        if (record.formatVersion >= 8) {
            // Both branches add exactly five tab separators, so later columns keep their
            // positions; with counters present, the last two of the five fields stay empty.
            if (record.extraEvent != null) {
                builder.append('\t');
                builder.append(record.extraEvent.sampleCount);
                builder.append('\t');
                builder.append(record.extraEvent.successCount);
                builder.append('\t');
                builder.append(record.extraEvent.failCount);
                builder.append('\t');
                builder.append('\t');
            } else {
                builder.append("\t\t\t\t\t");// 17,18,19,20,21
            }
        }

        if (record.formatVersion >= 9) {

            boolean skip = true;
            if (record.headerInfo != null && record.headerInfo.responseHeaders != null) {

                // The header value is read as seconds and written as milliseconds: "0.25" becomes
                // 250. An unparsable value writes 0, and a missing or empty header writes an empty
                // field.
                String apiTimeString = record.headerInfo.responseHeaders.get("Raptor-Api-Time");
                if (!TextUtils.isEmpty(apiTimeString)) {

                    long apiTimeLong;
                    try {
                        float apiTimeFloat = Float.parseFloat(apiTimeString);

                        // 转换为毫秒
                        apiTimeLong = Math.round(apiTimeFloat * 1000);
                    } catch (Exception netex) {
                        MonitorLog.logException(netex);
                        apiTimeLong = 0L;
                    }

                    builder.append('\t');
                    builder.append(apiTimeLong);

                    skip = false;
                }
            }

            if (skip) {
                builder.append('\t');
            }
        }

        if (record.formatVersion >= 10) {
            // Written only when positive; a zero or negative count, or no counters, gives an empty
            // field.
            if (record.extraEvent != null && record.extraEvent.totalCount > 0) {
                builder.append('\t');
                builder.append(record.extraEvent.totalCount);
            } else {
                builder.append('\t');
            }
        }

        // BaseMonitor's short paths leave extraValue at 0, and the logWith* chain defaults it to
        // 0.
        if (record.formatVersion >= 11) {
            builder.append('\t');
            builder.append(record.extraValue);
        }

        return builder.toString();
    }
}
