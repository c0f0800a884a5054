/*
 * Thin static wrappers that pass channel and connectivity queries straight to NetworkUtils.
 */
package com.dianping.util;

import android.content.Context;

import com.sankuai.common.utils.NetworkUtils;

public class ContextUtil {

    public static String getChannel(Context context) {
        return NetworkUtils.getChannel(context);
    }

    /**
     * 检测当前是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
