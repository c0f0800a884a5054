package com.dianping.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values in a named preference file, written synchronously so they outlive a crash. */
public class SharedPreferencesCompat {
    public static class Builder {
        private final SharedPreferences.Editor editor;

        Builder(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Builder put(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public boolean commit() {
            return editor.commit();
        }
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Builder newBuilder(Context context, String name) {
        return new Builder(prefs(context, name).edit());
    }

    public static void clear(Context context, String name) {
        prefs(context, name).edit().clear().commit();
    }

    public static void put(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).commit();
    }

    public static String get(Context context, String name, String key, String defValue) {
        return prefs(context, name).getString(key, defValue);
    }
}
