/*
 * Keeps a deprecated resolveUrl that passes its context and url straight to
 * NetworkUtils.getNetworkTypeName and returns that result.
 */
package com.dianping.titans.utils;

import android.content.Context;

import com.sankuai.titans.protocol.utils.NetworkUtils;

public class WebUtils {
    @Deprecated
    public static String resolveUrl(Context context, String url) {
        return NetworkUtils.getNetworkTypeName(context, url);
    }
}
