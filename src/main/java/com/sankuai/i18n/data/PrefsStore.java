/*
 * Wraps a private SharedPreferences file, named by default after the package name plus _i18n, with
 * boolean and string reads and writes.
 */
package com.sankuai.i18n.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        this(context, context.getPackageName() + "_i18n");
    }

    public PrefsStore(Context context, String prefName) {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply makes the value visible in memory at once and writes it to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
