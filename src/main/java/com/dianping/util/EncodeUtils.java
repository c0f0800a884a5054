package com.dianping.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class EncodeUtils {
    /** {@code content} in {@code charset} (UTF-8 when null), gzipped for upload. */
    public static byte[] encode(String content, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(content.getBytes(charset == null ? "UTF-8" : charset));
        gzip.close();
        return out.toByteArray();
    }
}
