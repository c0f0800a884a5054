/*
 * Compresses and decompresses byte arrays in zlib format with Deflater and Inflater, draining
 * output through a 1024-byte buffer into a growing stream. Both methods return an empty array for
 * null input and return the input array itself when an exception occurs, so a result equal to the
 * input may mean the step did not run.
 */
package com.meituan.android.common.dfingerprint.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtil {

    // On failure the input is returned unchanged
    public static byte[] compress(byte[] src) {
        byte[] empty = new byte[0];
        if (src == null) {
            return empty;
        }
        // Default Deflater settings produce zlib-wrapped output, the form that decompress's
        // default Inflater reads.
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(src);
        deflater.finish();
        // The stream starts at the input length and grows when the output is larger, as it can be
        // for short or already compressed input.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(src.length);
        byte[] result = src;
        try {
            byte[] buff = new byte[1024];
            // Because finish() was called above, deflate keeps emitting output until all input is
            // written and finished() becomes true.
            while (!deflater.finished()) {
                bos.write(buff, 0, deflater.deflate(buff));
            }
            result = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end() releases the native zlib state; the Deflater is not reused after this.
        deflater.end();
        return result;
    }

    // On failure the input is returned unchanged
    public static byte[] decompress(byte[] src) {
        byte[] empty = new byte[0];
        if (src == null) {
            return empty;
        }
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(src);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(src.length);
        byte[] result = src;
        try {
            byte[] buff = new byte[1024];
            // The loop ends when the inflater reaches the end of the compressed stream, or fails
            // when it can make no more progress on the given input.
            while (!inflater.finished()) {
                int count = inflater.inflate(buff);
                // A zero count with more input or a dictionary wanted means truncated data or a
                // preset dictionary; without this check the loop would never end.
                if (count == 0 && !inflater.finished()
                        && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete deflate data");
                }
                bos.write(buff, 0, count);
            }
            result = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end() releases the native zlib state held by this Inflater.
        inflater.end();
        return result;
    }
}
