package com.meituan.ssologin.utils.base64;

import java.nio.charset.Charset;

public class ByteStrings {
    /**
     * Null bytes give null instead of an exception.
     */
    private static String newString(byte[] bytes, Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String newStringUtf8(byte[] bytes) {
        return newString(bytes, Charsets.UTF_8);
    }
}
