/*
 * Wraps one app-wide SharedPreferences file for boolean, long and string values. The file is held
 * in a static field that init opens once. Until init runs, every getter returns the caller's
 * default and every put or remove is dropped without notice, so init must be called early with a
 * Context. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.meituan.ssologin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static SharedPreferences preferences;
    private static String PREFS_NAME = "SSO_LOGIN_BASE_PREFERENCES";
    public static volatile PreferenceHelper instance;

    private PreferenceHelper() {

    }

    /**
     * Double-checked locking on the volatile field creates one instance lazily; the instance holds
     * no data itself, since everything lives in the static preferences.
     */
    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences != null ? preferences.getBoolean(key, defValue) : defValue;
    }

    public long getLong(String key, long defValue) {
        return preferences != null ? preferences.getLong(key, defValue) : defValue;
    }

    public String getString(String key, String defValue) {
        return preferences != null ? preferences.getString(key, defValue) : defValue;
    }

    /**
     * Only the first call opens the file; later calls, even with another Context, are ignored.
     */
    public void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
