package com.meituan.android.common.dfingerprint.collection.utils;

import java.security.MessageDigest;

/**
 * Text helpers of the collectors.
 */
public class StringUtils {

    /**
     * The MD5 of the text's UTF-8 bytes in lower-case hex; "" when it cannot be computed.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
