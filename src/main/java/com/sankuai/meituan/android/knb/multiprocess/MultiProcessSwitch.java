/*
 * Holds the global multi-process flag that MultiProcessRegistrar reads; it is off by default.
 */
package com.sankuai.meituan.android.knb.multiprocess;

/**
 * 多进程开关，默认关闭
 */
public class MultiProcessSwitch {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
