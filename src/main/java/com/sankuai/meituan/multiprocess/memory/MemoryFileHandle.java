/*
 * Chooses a shared-memory backend by API level and forwards every call to it: LegacyMemoryFile up
 * to and including O, SharedMemoryFile above it. The binder constructor attaches to memory
 * exported by another process, and the name-and-capacity constructor creates new memory.
 */
package com.sankuai.meituan.multiprocess.memory;

import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;

import java.io.IOException;

public class MemoryFileHandle {

    /**
     * Fixed at construction; each method delegates to it with no extra checks.
     */
    private SharedMemoryBackend impl;

    public MemoryFileHandle(IBinder binder, @NonNull String name, int prot) {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            impl = new LegacyMemoryFile(binder, name, prot);
        } else {
            impl = new SharedMemoryFile(binder, name, prot);
        }
    }

    public MemoryFileHandle(@NonNull String name, int capacity) {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            impl = new LegacyMemoryFile(name, capacity);
        } else {
            impl = new SharedMemoryFile(name, capacity);
        }
    }

    public int getSize() {
        return impl.getSize();
    }

    public boolean isValid() {
        return impl.isValid();
    }

    public IBinder getBinder() {
        return impl.getBinder();
    }

    /**
     * offset is the region position and start the array index, while write swaps the two.
     */
    public int read(byte[] buffer, int offset, int start, int count) throws IOException {
        return impl.read(buffer, offset, start, count);
    }

    public void close() {
        impl.close();
    }

    public void write(byte[] buffer, int offset, int start, int count) throws IOException {
        impl.write(buffer, offset, start, count);
    }
}
