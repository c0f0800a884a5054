/*
 * Saves and reads string values in the app-private SharedPreferences file "jsbridge_storage".
 */
package com.dianping.titans.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedConfig {
    private static String KEY_SHARED_NAME = "jsbridge_storage";

    public static void putSharedValue(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SHARED_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // apply updates the in-memory copy at once and writes to disk in the background, so an
            // immediate getSharedValue sees the new value.
            editor.apply();
        }
    }

    public static String getSharedValue(Context context, String key) {
        if (context != null) {
            // A missing key and a null context both return "".
            return context.getSharedPreferences(KEY_SHARED_NAME, Context.MODE_PRIVATE).getString(key, "");
        }
        return "";
    }

}
