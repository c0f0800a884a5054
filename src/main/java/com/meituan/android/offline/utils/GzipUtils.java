/*
 * Decompresses a gzip file into a destination file, streaming 8192-byte chunks from a
 * GZIPInputStream to a FileOutputStream that creates or truncates destPath. All three streams are
 * closed in finally, whether the copy succeeds or throws. An IOException from opening, reading the
 * gzip header or body, or writing reaches the caller.
 */
package com.meituan.android.offline.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipUtils {

    @SuppressWarnings("IOStreamConstructor")
    public static void gunzipFile(String sourcePath, String destPath) throws IOException {
        FileInputStream input = null;
        GZIPInputStream gz = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourcePath);
            gz = new GZIPInputStream(input);
            output = new FileOutputStream(destPath);

            byte[] buffer = new byte[8192];

            int n = 0;
            while (-1 != (n = gz.read(buffer, 0, 8192))) {
                output.write(buffer, 0, n);
            }
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(gz);
            IoUtils.closeQuietly(output);
        }
    }

}
