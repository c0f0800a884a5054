// Stand-in for the security SDK's log utility: errors go to logcat (and to the code log for the
// ones that ask for it).
package com.meituan.android.common.utils.mtguard;

import android.util.Log;

import com.dianping.codelog.NovaCodeLog;

public final class MTGLog {
    private MTGLog() {
    }

    public static final class MTGuardLog {
        public static final String TAG = "MTGuard";

        private MTGuardLog() {
        }

        public static void error(Throwable t) {
            Log.e(TAG, String.valueOf(t), t);
        }

        public static void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        /** Also keeps the error in the code log (uploaded with it). */
        public static void setErrorLogan(Throwable t) {
            error(t);
            NovaCodeLog.e(MTGuardLog.class, Log.getStackTraceString(t));
        }
    }
}
