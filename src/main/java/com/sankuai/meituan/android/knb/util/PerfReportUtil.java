/*
 * Keeps a small on-disk queue of report strings in the private SharedPreferences file "fe_report",
 * and separately gzips text into bytes. addReportItem appends an entry under its zero-based index
 * and increments a counter stored as a string. shouldReport tells callers when at least COUNT
 * entries are waiting. getAllReportItems drains the queue, returning entries in insertion order
 * and resetting the counter. All three read the counter through getReportCount, so the counter and
 * the index keys must stay in step.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class PerfReportUtil {
    private static final String REPORT_NAME = "fe_report";
    private static final String KEY_REPORT_COUNT = "report_count";
    /**
     * Batch threshold: shouldReport turns true once the stored count reaches it, for example right
     * after the 20th addReportItem.
     */
    private static final int COUNT = 20;

    public static boolean shouldReport(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(REPORT_NAME, Context.MODE_PRIVATE);
        return getReportCount(sharedPreferences) >= COUNT;
    }

    public static void addReportItem(Context context, String info) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(REPORT_NAME, Context.MODE_PRIVATE);
        int cnt = getReportCount(sharedPreferences);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The new item takes the old count as its key. With count "3", info goes under key "3" and
        // the count becomes "4". Both edits land in one asynchronous apply.
        editor.putString(KEY_REPORT_COUNT, String.valueOf(cnt + 1));
        editor.putString(String.valueOf(cnt), info);
        editor.apply();
    }

    public static List<String> getAllReportItems(Context context) {
        if (context == null) {
            // A null context gives null rather than an empty list, so callers must check for it.
            return null;
        }
        List<String> list = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(REPORT_NAME, Context.MODE_PRIVATE);
        int cnt = getReportCount(sharedPreferences);
        for (int i = 0; i < cnt; ++i) {
            // Keys 0 to cnt-1 are read in order. A missing key yields "", so the list always holds
            // exactly cnt entries.
            list.add(sharedPreferences.getString(String.valueOf(i), ""));
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An Editor applies clear before the puts of the same batch, whatever their call order.
        // The reset count therefore survives while every item key is removed.
        editor.clear();
        editor.putString(KEY_REPORT_COUNT, String.valueOf(0));
        editor.apply();
        return list;
    }

    private static int getReportCount(SharedPreferences sharedPreferences) {
        // Any unparsable or out-of-range value falls back to 0, so a corrupt counter makes the
        // queue look empty.
        String cntStr = sharedPreferences.getString(KEY_REPORT_COUNT, "0");
        int cnt = 0;
        try {
            cnt = Integer.parseInt(cntStr);
        } catch (Exception ignored) {
        }
        return cnt;
    }

    public static byte[] stringToGzipData(String datas, String encoding) {
        byte[] result = null;
        // Null or empty input returns null without compressing anything.
        if (TextUtils.isEmpty(datas)) {
            return result;
        }
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream arrayOutputStream = null;
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        boolean complete = false;
        try {
            arrayOutputStream = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(arrayOutputStream);
            // An unknown encoding name throws here, and the catch turns that into a null result.
            gzip.write(datas.getBytes(encoding));
            gzip.flush();
            arrayOutputStream.close();
            // Closing the GZIP stream writes its trailer into the byte array, so the bytes must be
            // taken after this call. Closing a ByteArrayOutputStream has no effect on its
            // contents.
            gzip.close();
            result = arrayOutputStream.toByteArray();
            complete = true;
        } catch (Throwable e) {
            complete = false;
            result = null;
        } finally {
            try {
                if (arrayOutputStream != null) {
                    arrayOutputStream.close();
                }
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException ignored) {
            }
            // complete is set only after toByteArray succeeds, so any failure inside the try
            // returns null.
            if (!complete) {
                result = null;
            }
        }

        return result;
    }
}
