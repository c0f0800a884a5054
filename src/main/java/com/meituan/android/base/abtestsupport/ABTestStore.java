/*
 * Reads and writes developer A/B test settings in the "status" preferences file: a JSON map from
 * key to strategy, and an int switcher that the service and adapter read to choose their source.
 * Every method except getABTestStatus and apply is synchronized on the class. readABTest returns
 * null when no map has been saved, and getABTestStatus returns 0 for a null context or an unset
 * switcher.
 */
package com.meituan.android.base.abtestsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

final class ABTestStore {
    private static final Type TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    private static final String KEY_ABTEST_DEV_CONFIG_PREF = "abtest_dev_config_pref";
    private static final String KEY_ABTEST_SETTING_PREF = "abtest_setting_switcher_pref";

    /**
     * A null map is ignored, leaving any stored map as it was; otherwise the whole map replaces
     * the stored JSON.
     */
    static synchronized void saveABTest(Context context, Map<String, String> values) {
        if (values != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "status", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            editor.putString(KEY_ABTEST_DEV_CONFIG_PREF, gson.toJson(values));
            apply(editor);
        }
    }

    static synchronized Map<String, String> readABTest(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "status", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(preferences.getString(KEY_ABTEST_DEV_CONFIG_PREF,
                ""),
                TYPE);
        return map;
    }

    static synchronized void updateABTestSwitcher(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_ABTEST_SETTING_PREF, value);
        apply(editor);
    }

    /**
     * Not synchronized; a single preferences read needs no class lock.
     */
    static int getABTestStatus(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "status", Context.MODE_PRIVATE);
            return preferences.getInt(KEY_ABTEST_SETTING_PREF, 0);
        }

        return 0;
    }

    /**
     * apply on lower SDK version call commit
     */
    static void apply(final SharedPreferences.Editor editor) {
        // apply writes to disk asynchronously and exists from API 9 on; older devices fall back to
        // commit, which blocks until written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
