package com.meituan.epassport.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes a value before a store writes it and decodes it when read back, so a token is not
 * kept as plain text in the store file. The tag names the value's owner.
 */
public final class StorageUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private StorageUtils() {
    }

    public static String getEncryptedString(String tag, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String getString(String tag, String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
