/*
 * Sends each white-screen logger call to Android logcat, using the checker string as the logcat
 * tag and giving warn, info and debug their matching log priorities.
 */
package com.sankuai.titans.adapter.base.white;

import android.util.Log;

import java.util.Map;

public class LogcatLogger implements WhiteScreenLogger {
    @Override
    public void warn(String checker, String msg) {
        Log.w(checker, msg);
    }

    @Override
    public void info(String checker, String msg) {
        Log.i(checker, msg);
    }

    @Override
    public void report(String checker, double costTime, Map<String, Object> tags) {
        // A report is logged at info level as the cost followed by the tag map's toString.
        Log.i(checker, costTime + " " + tags);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
