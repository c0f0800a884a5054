package com.meituan.epassport.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Names and contacts take up to 40 Chinese or Latin letters, digits and spaces.
 */
public final class TextCheckUtils {

    private static final Pattern LEGAL = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9 ]{0,40}");

    private TextCheckUtils() {
    }

    public static boolean isLegal(String text) {
        return !TextUtils.isEmpty(text) && LEGAL.matcher(text).matches();
    }
}
