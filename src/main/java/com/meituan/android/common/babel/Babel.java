package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.singleton.ContextSingleton;

/** Entry for business logs: each goes at once through KiteFly, for the app the SDKs are bound to. */
public final class Babel {
    private Babel() {
    }

    /** Dropped when no app is bound yet (before the app's start). */
    public static void report(Log log) {
        Context context = ContextSingleton.getInstance();
        if (context != null && log != null) {
            KiteFly.init(context);
            KiteFly.report(log);
        }
    }
}
