/*
 * Commits a SharedPreferences editor's pending changes through apply, which writes asynchronously.
 */
package com.meituan.android.time.utils;

import android.content.SharedPreferences;

public class SharedPrefsUtils {
    public static void applyEditor(final SharedPreferences.Editor editor) {
        editor.apply();
    }
}
