/*
 * Presents several input streams as one, reading each to its end before moving to the next.
 * streamIndex tracks the active stream, and it advances only when a read returns a negative count.
 * close and reset act on all streams and rewind to the first one. The constructor needs at least
 * one stream, because every read starts by indexing streams[streamIndex].
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public class ChainedInputStream extends InputStream {
    protected InputStream[] streams;           // 组合的多个InputStream
    protected int           streamIndex;       // 当前的InputStream在数组中的序号
    protected int           bytesReadInCurrent;// 当前InputStream已经被读取了多少字节了

    public ChainedInputStream(InputStream... ins) {
        streams = ins;
        streamIndex = 0;
    }

    public InputStream[] getStreams() {
        return streams;
    }

    @Override
    public int available() throws IOException {
        int n = 0;
        // Sums what the remaining streams report, but returns 0 as soon as any of them reports 0
        // or less. For example, 5, 0 and 3 give 0, not 8.
        for (int i = streamIndex, c = streams.length ; i < c; i++) {
            int available = streams[i].available();
            if (available <= 0)
                return 0;
            n += available;
        }
        return n;
    }

    @Override
    public synchronized void close() throws IOException {
        for (InputStream is : streams) {
            is.close();
        }
        bytesReadInCurrent = 0;
        streamIndex = 0;
    }

    @Override
    public synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        int next = streams[streamIndex].read();
        if (next < 0) { //当前的stream已经read到底
            if (streamIndex < streams.length - 1) { //还存在下一个stream， 则
                streamIndex++;
                bytesReadInCurrent = 0;
                // Recursion goes one level deeper for each exhausted stream, so a run of empty
                // streams is skipped within a single call.
                return read(); // 递归调用自身，读取下一个stream
            } else {
                return next; // 返回其实就是-1
            }
        }
        bytesReadInCurrent++; // 本次读取了一个字节
        return next;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // A single call never crosses into the next stream, so near a boundary it can return fewer
        // bytes than count. A count of 0 returns 0 without advancing.
        int nread = streams[streamIndex].read(buffer, offset, count);
        if (nread < 0) {
            if (streamIndex < streams.length - 1) {
                streamIndex++;
                bytesReadInCurrent = 0;
                return read(buffer, offset, count);
            } else {
                return nread;
            }
        }
        bytesReadInCurrent += nread;
        return nread;
    }

    @Override
    public synchronized void reset() throws IOException {
        for (InputStream is : streams) {
            // This throws unless every underlying stream supports reset, because mark is
            // unsupported here.
            is.reset();
        }
        bytesReadInCurrent = 0;
        streamIndex = 0;
    }

    @Override
    public long skip(long count) throws IOException {
        throw new IOException("unsupported operation: skip");
    }

}
