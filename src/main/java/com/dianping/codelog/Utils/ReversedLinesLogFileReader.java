package com.dianping.codelog.Utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/** Reads a text file line by line from its end. */
public class ReversedLinesLogFileReader implements Closeable {
    private final RandomAccessFile file;
    private final Charset charset;
    private long position;

    public ReversedLinesLogFileReader(File f, Charset charset) throws IOException {
        this.file = new RandomAccessFile(f, "r");
        this.charset = charset;
        this.position = file.length();
    }

    /** The line before the last one read, or null at the start of the file. */
    public String readLine() throws IOException {
        while (position > 0) {
            file.seek(position - 1);
            if (file.read() != '\n') {
                break;
            }
            position--;
        }
        if (position <= 0) {
            return null;
        }
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        long p = position - 1;
        while (p >= 0) {
            file.seek(p);
            int b = file.read();
            if (b == '\n') {
                break;
            }
            line.write(b);
            p--;
        }
        position = Math.max(p, 0);
        byte[] bytes = line.toByteArray();
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte t = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = t;
        }
        return new String(bytes, charset).replace("\r", "");
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
