// Stand-in for the Arbiter hook SDK's timing helper: logs how long a named step took (debug only).
package com.sankuai.meituan.arbiter.hook;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Utils {
    private static final Map<String, Long> BEGINS = new ConcurrentHashMap<>();

    private Utils() {
    }

    public static void debugExecTimeBegin(String name) {
        if (ArbiterHook.isDebug()) {
            BEGINS.put(name, System.nanoTime());
        }
    }

    public static void debugExecTimeEnd(String name) {
        Long begin = BEGINS.remove(name);
        if (begin != null) {
            DebugLogUtil.d(name + " took " + (System.nanoTime() - begin) / 1000 + " us");
        }
    }
}
