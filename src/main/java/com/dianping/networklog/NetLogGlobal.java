/*
 * Older global setup that keeps an application context and a callback supplying a union id, which
 * NetWorkLog reads when sending; isOpen is a separate flag defaulting to true.
 */
package com.dianping.networklog;

import android.content.Context;

public class NetLogGlobal {

    private static boolean isInit = false;
    private static boolean isOpen = true;
    private static Context mContext;
    private static UnionIdCallback unionidCallback;
    /**
     * @return 是否开启上传
     */
    public static boolean isOpen() {
        return isOpen;
    }

    /**
     * @param open 是否开启上传
     */
    public static void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * 初始化
     *
     * @param context           上下文，请使用ApplicationContext
     * @deprecated {@link Logan#init(Context)}
     */
    @Deprecated
    public static void init(Context context, UnionIdCallback unionidCallback) {
        // Takes effect only when both arguments are non-null; otherwise isInit stays false and a
        // later call can still register.
        if (!isInit) {
            synchronized (NetLogGlobal.class) {
                if (context != null && unionidCallback != null) {
                    mContext = context.getApplicationContext();
                    NetLogGlobal.unionidCallback = unionidCallback;
                    isInit = true;
                }
            }
        }
    }

    public interface UnionIdCallback {
        public String getUnionId();
    }

    static Context getContext() {
        return mContext;
    }

    /**
     * Returns "" when no callback was registered, so callers such as NetWorkLog.send get a string
     * rather than null unless the callback itself returns null.
     */
    static String getUnionId() {
        if (unionidCallback != null) {
            return unionidCallback.getUnionId();
        }
        return "";
    }
}
