/*
 * Static store for the Application, request context and debug checker, all set together by init.
 * Before init, or when nulls are passed, isDebug gives false and getRequestContext gives
 * NetRequestContext.EMPTY, so callers never get a null context; getApplication can still return
 * null.
 */
package com.sankuai.meituan.kernel.net.base;

import android.app.Application;

public class NetConfigHolder {

    private static NetRequestContext requestContext;

    private static Application application;

    private static DebugChecker debugChecker;

    public static boolean isDebug() {
        return debugChecker == null ? false : debugChecker.isDebug();
    }

    public static Application getApplication() {
        return application;
    }

    public static NetRequestContext getRequestContext() {
        return requestContext == null ? NetRequestContext.EMPTY : requestContext;
    }

    public static void init(Application application, NetRequestContext requestContext, DebugChecker checker) {
        NetConfigHolder.application = application;
        NetConfigHolder.requestContext = requestContext;
        NetConfigHolder.debugChecker = checker;
    }

    public interface DebugChecker {
        boolean isDebug();
    }
}
