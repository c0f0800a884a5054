/*
 * Reads first from a snapshot of bytes already buffered in memory, then from a network stream,
 * copying each network byte into the shared output buffer. On close it passes that buffer to a
 * listener, together with whether both sources were read to the end.
 */
package com.dianping.titans.service;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class SWInputStream extends InputStream {
    private BufferedInputStream mNetStream;
    private BufferedInputStream mMemStream;
    private ByteArrayOutputStream mOutputStream;
    /**
     * True when a source is absent, so a missing source counts as finished.
     */
    private boolean mMemReadOver = true;
    private boolean mNetReadOver = true;
    private WeakReference<OnCloseListener> mCallBack;
    private OnCloseListener mCallBackHolder;

    public SWInputStream(InputStream netStream, ByteArrayOutputStream outputStream, OnCloseListener callBack) {
        super();
        if (netStream != null) {
            mNetStream = new BufferedInputStream(netStream);
            mNetReadOver = false;
        }
        if (outputStream != null) {
            mOutputStream = outputStream;
            mMemReadOver = false;
            // The memory stream reads a copy of the buffer's current bytes, while network bytes
            // are appended to the same buffer, so after a full read it holds the old and new bytes
            // in order.
            mMemStream = new BufferedInputStream(new ByteArrayInputStream(outputStream.toByteArray()));
        } else {
            // 没有传入缓存时，新建10K的缓冲区收集网络读到的数据
            mOutputStream = new ByteArrayOutputStream(10 * 1024);
        }
        // The listener is also held strongly, so this stream keeps it alive until close.
        mCallBackHolder = callBack;
        mCallBack = new WeakReference<>(callBack);
    }

    @Override
    public void close() throws IOException {
        if (mMemStream != null) {
            mMemStream.close();
        }
        if (mNetStream != null) {
            mNetStream.close();
        }
        OnCloseListener callBack = mCallBack.get();
        if (callBack != null) {
            // full is false if the reader stopped early; for example, closing after one of three
            // memory bytes reports false.
            callBack.onClose(mMemReadOver && mNetReadOver, mOutputStream);
        }
    }

    @Override
    public int read() throws IOException {
        int ret = -1;
        // Only the single-byte read is overridden, so bulk reads go through InputStream's default
        // loop over this method. Example: with 3 memory bytes and 2 network bytes, the fourth call
        // finds memory at its end and returns the first network byte, also appending it to the
        // buffer.
        if (mMemStream != null && !mMemReadOver) {
            ret = mMemStream.read();
        }
        if (-1 == ret) {
            mMemReadOver = true;
            if (mNetStream != null && !mNetReadOver) {
                ret = mNetStream.read();
                if (-1 != ret) {
                    if (mOutputStream != null) {
                        mOutputStream.write(ret);
                    }
                } else {
                    mNetReadOver = true;
                }
            }
        }
        return ret;
    }

    interface OnCloseListener {
        void onClose(boolean full, ByteArrayOutputStream data);
    }
}
