package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream whose content comes from another stream, made on first use. reset() starts the
 * content over by making the stream again.
 */
public abstract class WrapInputStream extends InputStream {
    private InputStream ins;

    protected abstract InputStream wrappedInputStream() throws IOException;

    private InputStream in() throws IOException {
        if (ins == null) {
            ins = wrappedInputStream();
        }
        return ins;
    }

    @Override
    public int read() throws IOException {
        return in().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in().read(b, off, len);
    }

    @Override
    public int available() throws IOException {
        return in().available();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
        if (ins != null) {
            ins.close();
        }
        ins = null;
    }

    @Override
    public void close() throws IOException {
        if (ins != null) {
            ins.close();
        }
    }
}
