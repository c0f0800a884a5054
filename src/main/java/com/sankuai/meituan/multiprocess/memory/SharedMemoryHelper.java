/*
 * Moves byte arrays between processes through shared memory. writeMemory copies a non-empty array
 * into a new region and returns a binder that exports it. readMemory takes such a binder, maps the
 * region read-only, copies all of it out and closes its handle, which also asks the exporter to
 * close its side. Each handle's name is built from the process id and a counter.
 */
package com.sankuai.meituan.multiprocess.memory;

import android.os.IBinder;
import android.os.SystemClock;

import com.sankuai.meituan.multiprocess.Logger;

import java.util.concurrent.atomic.AtomicLong;

public class SharedMemoryHelper {

    private static final int processId = android.os.Process.myPid();
    /**
     * Seeded with the current time and advanced by 2 for each key, so every key in a process
     * differs from the ones before it.
     */
    private static final AtomicLong keyCounter = new AtomicLong(System.currentTimeMillis());

    private static String nextKey() {
        return "ShareDataKey:" + processId + ":" + keyCounter.addAndGet(1L * 2);
    }

    public static byte[] readMemory(IBinder binder) {

        if (binder == null || !binder.isBinderAlive() || !binder.pingBinder()) {
            return null;
        }

        long start = SystemClock.elapsedRealtime();

        // 1 = PROT_READ，只读映射
        MemoryFileHandle handle = new MemoryFileHandle(binder, nextKey(), 1);
        if (!handle.isValid()) {
            return null;
        }
        try {
            int length = handle.getSize();
            byte[] ret = new byte[length];
            // A 0 return with a positive length means nothing was read, so the method returns null
            // rather than an array of zeros.
            if (handle.read(ret, 0, 0, length) == 0 && length > 0) {
                return null;
            }
            Logger.printInfo("jdoe", "readMemoryFile cost time:" + (SystemClock.elapsedRealtime() - start));
            return ret;
        } catch (Throwable e) {
            Logger.reportThrowable("MCMemoryFileHelper", e);
        } finally {
            handle.close();
        }
        return null;
    }

    public static IBinder writeMemory(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }

        long start = SystemClock.elapsedRealtime();

        // On success the handle stays open for the reader. It is closed here only if the write
        // fails, and otherwise later through the binder's close.
        MemoryFileHandle handle = new MemoryFileHandle(nextKey(), src.length);

        if (!handle.isValid()) {
            return null;
        }
        try {
            handle.write(src, 0, 0, src.length);
        } catch (Throwable e) {
            handle.close();
            Logger.reportThrowable("MCMemoryFileHelper", e);
            return null;
        }
        IBinder ibinder = handle.getBinder();
        Logger.printInfo("jdoe", "writeMemoryFile cost time:" + (SystemClock.elapsedRealtime() - start));
        return ibinder;
    }

}
