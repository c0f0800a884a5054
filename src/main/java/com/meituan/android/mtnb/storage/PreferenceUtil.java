/*
 * Reads and writes strings in the one private SharedPreferences file named by
 * MTNB_PREFERENCE_NAME. With a null context, writes do nothing and reads return an empty string.
 */
package com.meituan.android.mtnb.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

final class PreferenceUtil {
    private static final String MTNB_PREFERENCE_NAME = "mtnb_storage";

    /**
     * Stores each pair whose key is non-empty and writes a null value as an empty string. Each
     * pair is saved through its own editor and apply call.
     */
    static final void store(final Context ctx, final Pair<String, String>... values) {
        if (values != null && values.length > 0) {
            for (Pair<String, String> pair : values) {
                if (!TextUtils.isEmpty(pair.first.toString())) {
                    store(ctx,pair.first.toString(), pair.second == null ? "" : pair.second.toString());
                }
            }
        }
    }

    static final void store(final Context ctx, final String key, final String value) {
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences(
                    MTNB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            apply(editor);
        }
    }

    private static final void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply writes in the background and exists from Gingerbread on. Older systems fall
            // back to commit, which blocks until written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * A missing key also yields an empty string, so callers cannot tell an absent key from a
     * stored empty value.
     */
    static final String getValueByKey(Context ctx, String key) {
        return ctx == null ? "" : ctx.getSharedPreferences(
                MTNB_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
