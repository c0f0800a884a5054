package com.dianping.sharkpush;

import com.dianping.nvnetwork.util.Log;

/**
 * Log lines of the push tunnel.
 */
class SharkPushLogger {
    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
