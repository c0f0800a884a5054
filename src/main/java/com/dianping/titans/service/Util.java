package com.dianping.titans.service;

import android.webkit.MimeTypeMap;

import com.sankuai.titans.protocol.utils.GsonProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The service worker's helpers: JSON through the container's Gson (exposed fields only), safe
 * names for urls, and the defaults of a cached answer.
 */
final class Util {

    private Util() {
    }

    /** The MIME type of the url's file extension; a url without a known one is served as binary. */
    static String getDefaultMime(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mime != null ? mime : "application/octet-stream";
    }

    /** A cached answer may be read by pages of any origin, as the resources of a shared host are. */
    static Map<String, String> getDefaultHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        return headers;
    }

    /** The MD5 of the text in hex, usable as a file or preference name; never throws. */
    static String getUrlMD5Safe(String text) {
        String value = text == null ? "" : text;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(value.hashCode());
        }
    }

    /** Null for empty or malformed JSON. */
    static <T> T fromJson(String json, Class<T> type) {
        try {
            return GsonProvider.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String toJsonString(Object object) {
        return GsonProvider.getGson().toJson(object);
    }

    static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void copyFile(File from, File to) throws IOException {
        FileUtil.writeFileWithClose(to, new FileInputStream(from));
    }
}
