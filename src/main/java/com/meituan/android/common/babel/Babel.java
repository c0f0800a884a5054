package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.singleton.ContextSingleton;

/**
 * Entry for business logs: each goes at once through KiteFly, for the app the SDKs are bound to,
 * unless the Horn "babel" config switches direct reports of its type off.
 */
public final class Babel {
    private static BabelDeploer deployer;
    private static Context deployerContext;

    private Babel() {
    }

    /** Dropped when no app is bound yet (before the app's start). */
    public static void report(Log log) {
        Context context = ContextSingleton.getInstance();
        if (context != null && log != null) {
            KiteFly.init(context);
            if (deployer(context).needDirect(log.tag)) {
                KiteFly.report(log);
            }
        }
    }

    /** Made once for the bound app: it reads the "babel" config, and the "uploader" config flushes. */
    private static synchronized BabelDeploer deployer(Context context) {
        if (deployer == null || deployerContext != context) {
            deployerContext = context;
            deployer = new BabelDeploer(context);
            BabelFlusher.flush();
        }
        return deployer;
    }
}
