/*
 * Operations over a shared-memory region, created locally or attached through a binder, that
 * MemoryFileHandle delegates to.
 */
package com.sankuai.meituan.multiprocess.memory;

import android.os.IBinder;

import java.io.IOException;

public interface SharedMemoryBackend {

    boolean isValid();

    void write(byte[] buffer, int offset, int start, int count) throws IOException;

    IBinder getBinder();

    void close();

    int getSize();

    int read(byte[] buffer, int offset, int start, int count) throws IOException;
}
