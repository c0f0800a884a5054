/*
 * Static file helpers for the offline resource code: recursive deletion, MD5 hex digests of file
 * contents, existence checks, and writing a downloaded response body to disk.
 * OfflineResourceManager and PatchResultHandler use them to store archives, remove intermediate
 * files and verify extracted tars, and no method keeps state between calls.
 */
package com.meituan.android.offline.file;

import com.meituan.android.offline.utils.IoUtils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class FileUtils {

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. A path that does
     * not exist counts as success, and the first child that cannot be deleted stops the walk with
     * false, leaving the rest in place.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (!deleteRecursively(new File(file, files[i]))) {
                        return false;
                    }
                }
            } else {
                // list() returned null for a directory, so its children cannot be enumerated and
                // deletion is reported as failed.
                return false;
            }
        }
        return file.delete();
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the file's bytes, or null if opening, reading
     * or hashing throws; callers comparing with TextUtils.equals treat that null as a mismatch.
     */
    public static String computeMd5(File file) {
        char hexDigits[] =
                {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = in.read(buffer, 0, buffer.length);
            while (len > -1) {
                messagedigest.update(buffer, 0, len);
                len = in.read(buffer, 0, buffer.length);
            }
            byte[] bytes = messagedigest.digest();
            int n = bytes.length;
            char[] result = new char[n * 2];
            int c = 0;
            for (byte b : bytes) {
                // Each byte gives two hex chars, high nibble first; masking after int promotion
                // keeps negative bytes in range, e.g. (byte)0xA7 gives 0xA0 >>> 4 = 10 ('a'), then
                // 0x07 ('7').
                result[c++] = hexDigits[(b & 0xf0) >>> 4];
                result[c++] = hexDigits[b & 0x0f];
            }
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static boolean exists(String file) {
        return new File(file).exists();
    }

    /**
     * Creates baseDir if needed, replaces any existing file named patch inside it and copies the
     * body in 8 KB chunks; IOExceptions reach the caller, and both streams are closed whether or
     * not the copy succeeded.
     */
    public static void writeStreamToFile(ResponseBody response, String baseDir, String patch) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = new File(baseDir);
        file.mkdirs();
        File localFile = new File(file, patch);
        response.contentLength();
        try {
            localFile.delete();
            localFile.createNewFile();
            byte[] buf = new byte[8192];
            int length;
            inputStream = response.byteStream();
            outputStream = new FileOutputStream(localFile);
            while ((length = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, length);
            }
            outputStream.flush();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
    }
}
