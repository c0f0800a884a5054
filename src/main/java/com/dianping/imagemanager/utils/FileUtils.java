/*
 * Reads a whole file into memory with a single read call, returning null on failure.
 */
package com.dianping.imagemanager.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {


    public static byte[] readFileBytes(File file) {
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file,"r");
            // The buffer is sized to the file length cast to int.
            byte[] content = new byte[((int) accessFile.length())];
            accessFile.read(content);
            return content;
        } catch (Throwable e) {
            // Any Throwable, such as a missing file, ends in the null return below; the finally
            // block still closes the file.
            e.printStackTrace();
        }

        finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
