/*
 * Turns byte arrays into strings by decoding them as UTF-8, and returns null for null input.
 */
package com.meituan.ssologin.utils.base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ByteStrings {
    private static String newString(byte[] bytes, Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String newStringUtf8(byte[] bytes) {
        return newString(bytes, StandardCharsets.UTF_8);
    }
}
