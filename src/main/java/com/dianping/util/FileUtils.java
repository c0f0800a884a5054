/*
 * Small static file helpers that read a whole file into bytes, write bytes or a UTF-8 string, and
 * read a Parcelable. The Parcelable helper chains readBytes into ParcelUtils.fromBytes. Failures
 * are printed and reported as null or false rather than thrown, and writeString reports nothing at
 * all.
 */
package com.dianping.util;

import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class FileUtils {
    /**
     * Upper-case hex digits, indexed by nibble value 0 to 15.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] readBytes(File file) {
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "r");
            // The buffer is sized from the file length at open time, and any Throwable leads to a
            // null return.
            byte[] bytes = new byte[(int) rf.length()];
            rf.read(bytes);
            return bytes;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static <T> T readParcelable(File file, Parcelable.Creator<T> creator) {
        return ParcelUtils.fromBytes(readBytes(file), creator);
    }

    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream fos = null;

        try {
            // FileOutputStream creates the file or truncates an existing one before writing.
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failure on close is only printed, and the method still returns true.
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public static void writeString(File file, String content) {
        PrintWriter writer = null;
        try {
            // PrintWriter does not throw on write errors, so a failed write in print or flush goes
            // unreported and the method returns normally.
            writer = new PrintWriter(file, "utf-8");

            try {
                writer.print(content);
                writer.flush();

            } catch (Exception e) {
                e.printStackTrace();

            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
