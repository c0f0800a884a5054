/*
 * Hands out content resolvers created by the Privacy class for a context and a caller tag, adding
 * nothing of its own.
 */
package com.sankuai.titans.result.util;

import android.content.Context;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

/**
 * 通过 Privacy 创建受权限管控的 ContentResolver
 */
public class PrivacyContentResolvers {
    public static PrivacyContentResolver createContentResolver(Context context, String firstClientTag) {
        return Privacy.createContentResolver(context, firstClientTag);
    }
}
