package com.meituan.android.common.dfingerprint.collection.utils;

import com.dianping.imagemanager.utils.Md5;

/**
 * Text helpers of the collectors.
 */
public class StringUtils {

    /**
     * The MD5 of the text's UTF-8 bytes in lower-case hex.
     */
    public static String md5(String text) {
        return Md5.md5(text);
    }
}
