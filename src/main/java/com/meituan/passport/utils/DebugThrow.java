/*
 * Lets callers fail loudly only in debug builds: both overloads throw a RuntimeException when
 * PassportConfig reports debug, and otherwise return doing nothing.
 */
package com.meituan.passport.utils;

import com.meituan.passport.PassportConfig;

/**
 * 调试模式下抛出RuntimeException
 */

public class DebugThrow {
    private static boolean isDebugMode() {
        return PassportConfig.isDebug();
    }

    /**
     * 当处于Debug阶段时, 抛出异常
     *
     * @param string 异常信息
     */
    public static void throwIfDebug(String string) {
        if (isDebugMode()) {
            throw new RuntimeException(string);
        }
    }

    /**
     * 当处于Debug阶段时, 抛出异常
     *
     * @param throwable 被包装的异常
     */
    public static void throwIfDebug(Throwable throwable) {
        if (isDebugMode()) {
            // The original throwable becomes the cause, so its stack trace is kept.
            throw new RuntimeException(throwable);
        }
    }

}
