/*
 * Keeps one process-wide receiver for the "knb.multiprocess" broadcast and registers it only while
 * the switch is on. register returns true only for a new, successful registration; unregister
 * clears the slot so register can run again.
 */
package com.sankuai.meituan.android.knb.multiprocess;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 多进程消息广播的注册与注销
 */
public class MultiProcessRegistrar {
    private static MultiProcessReceiver receiver;

    public static boolean register(Context context) {
        try {
            // Returns false when a receiver is already registered, so repeated calls do not stack
            // receivers.
            if (!MultiProcessSwitch.isEnabled() || receiver != null) {
                return false;
            }
            if (context == null) {
                return false;
            }
            receiver = new MultiProcessReceiver();
            context.registerReceiver(receiver, new IntentFilter("knb.multiprocess"));
            return true;
        } catch (Throwable thr) {
            // Clearing the slot lets a failed registration be retried.
            receiver = null;
        }
        return false;
    }

    public static void unregister(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }
        receiver = null;
    }
}
