/*
 * Keeps one pending message string per Context in a static SparseArray, keyed by the Context's
 * hashCode. Share actions write through showMessage or showMessageRes, and a reader fetches with
 * getMessage using the same Context. init must run first: before it, and after release, stores are
 * dropped and getMessage returns an empty string.
 */
package com.sankuai.android.share;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;

public class ShareMessageCache {

    private static SparseArray<String> messages;

    /**
     * Writes are dropped silently while the array does not exist, so messages sent before init are
     * lost.
     */
    static void putByKey(int key, String msg) {
        if (messages == null) {
            return;
        }
        messages.put(key, msg);
    }

    public static String getMessage(Context context) {
        if (messages == null) {
            return "";
        }
        String ret = messages.get(context.hashCode(), "");
        if (TextUtils.isEmpty(ret)) {
            return "";
        }
        return ret;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void showMessageRes(Context context, @StringRes int resId) {
        showMessage(context, context.getString(resId));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void showMessage(Context context, String msg) {
        putByKey(context.hashCode(), msg);
    }

    public static void init() {
        if (messages == null) {
            messages = new SparseArray<String>();
        }
    }

    public static void release(Context context) {
        if (messages == null) {
            return;
        }
        // Drops the whole array, clearing messages for every Context and not only the one passed;
        // init must be called again before new messages are kept.
        messages = null;
    }
}
