package com.meituan.ssologin.utils.base64;

import android.util.Base64;

/**
 * Base64 text of the encrypted password, on one line.
 */
public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
