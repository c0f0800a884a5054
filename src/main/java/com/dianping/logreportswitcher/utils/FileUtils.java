/*
 * Wraps one private SharedPreferences file, logreportswitcher.config, reached through the
 * application context held by LogReportSwitcher, and adds in-memory gzip compress and uncompress
 * of byte arrays. Every preference method first fetches the preferences object. When that context
 * is not yet set, writes and removals do nothing and reads return their default. Writes use
 * apply(), so they are saved to disk asynchronously while the in-memory value changes at once.
 */
package com.dianping.logreportswitcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.logreportswitcher.LogReportSwitcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtils {

    private static final String CONFIG_FILE_NAME = "logreportswitcher.config";
    /**
     * Copy buffer of 1024 * 128 = 131072 bytes, used by both gzip loops.
     */
    private static final int BUFFER = 1024 * 128;

    public static void saveStringToPref(String keyName, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putString(keyName, value).apply();
        }

    }

    /**
     * Removal by key does not depend on the value's type, so this method and the other two remove
     * methods have the same effect.
     */
    public static void removeStringToPref(String KeyName) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().remove(KeyName).apply();
        }
    }

    public static void saveLongToPref(String keyName, long value) {

        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putLong(keyName, value).apply();
        }
    }

    public static void removeLongToPref(String KeyName) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().remove(KeyName).apply();
        }
    }

    public static void saveBooleanToPref(String keyName, boolean value) {

        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().putBoolean(keyName, value).apply();
        }
    }

    public static void removeBooleanToPref(String KeyName) {
        SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            sp.edit().remove(KeyName).apply();
        }
    }

    /**
     * Returns 0 both when the key is absent and when preferences are unavailable, so a stored 0
     * cannot be told apart from either case; hasKey can.
     */
    public static long getLong(String keyName) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getLong(keyName, 0) : 0;
    }

    public static long getLong(String keyName, long value) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getLong(keyName, value) : value;
    }

    public static boolean getBoolean(String type, boolean defValue) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getBoolean(type, defValue) : defValue;
    }

    public static boolean hasKey(String key) {
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.contains(key) : false;
    }

    public static String getString(String keyName) {
        SharedPreferences sp = getSharedPreferences();
        // null means either the key is absent or preferences are unavailable.
        return sp != null ? sp.getString(keyName, null) : null;
    }

    /**
     * 解压gzip类型文件
     */
    public static byte[] unCompress(byte[] bytes) throws Exception {
        // The GZIPInputStream constructor reads the gzip header at once, so non-gzip input throws
        // there and the exception goes to the caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = ungzip.read(buffer, 0, BUFFER)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] back = out.toByteArray();
        ungzip.close();
        out.close();
        return back;
    }

    /**
     * 生成gzip文件
     */
    public static byte[] compress(byte[] bytes) throws Exception {
        byte[] back;
        ByteArrayOutputStream aos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(aos);
        ByteArrayInputStream ios = new ByteArrayInputStream(bytes);
        byte[] data = new byte[BUFFER];
        int n = 0;
        while ((n = ios.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, n);
        }
        // Closing the gzip stream before toByteArray writes the remaining deflate data and the
        // gzip trailer; reading aos earlier would give an incomplete archive.
        gos.close();
        back = aos.toByteArray();
        ios.close();
        aos.close();
        return back;
    }

    private static SharedPreferences getSharedPreferences() {
        // Looked up on every call rather than cached, so the methods start working once
        // LogReportSwitcher has its context.
        if (LogReportSwitcher.instance().getApplicationContext() == null) {
            return null;
        }
        return LogReportSwitcher.instance().getApplicationContext().getSharedPreferences(
                CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }
}
