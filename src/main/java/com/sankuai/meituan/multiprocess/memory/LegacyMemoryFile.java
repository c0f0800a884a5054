/*
 * Shared-memory backend built on MemoryFile, which MemoryFileHandle picks on API levels up to O.
 * One constructor creates a local region of a given capacity, and getBinder exports it as a binder
 * whose getDescriptor returns a duplicated file descriptor. The other constructor takes such a
 * binder, fetches the descriptor and size, and maps that memory into a local MemoryFile by closing
 * it and rewriting its private fields through reflection. read and write check their ranges
 * against size and do nothing when a range is out of bounds.
 */
package com.sankuai.meituan.multiprocess.memory;

import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.sankuai.common.utils.ReflectUtils;
import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.MCMemoryFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class LegacyMemoryFile implements SharedMemoryBackend {

    private MemoryFile memoryFile;
    /**
     * Set only by the binder constructor. close also calls its close, so closing the reader asks
     * the owner to close its side too.
     */
    private MCMemoryFileDescriptor remoteService = null;
    /**
     * Region length in bytes: the capacity when created locally, or the remote getSize result when
     * attached.
     */
    private int size;
    static String tag = "MCMemoryFile";

    public LegacyMemoryFile(IBinder binder, @NonNull String name, int prot) {
        ParcelFileDescriptor pfd = null;
        try {
            remoteService = MCMemoryFileDescriptor.Stub.asInterface(binder);
            pfd = remoteService.getDescriptor();
            // A null descriptor leaves memoryFile null, so isValid reports false.
            if(pfd == null) {
                return;
            }
            size = remoteService.getSize();
            try {
                // A one-byte placeholder that is only created to be retargeted below. If creation
                // fails, the descriptor is closed and memoryFile stays null.
                memoryFile = new MemoryFile(name, 1);
            } catch (IOException e) {
                Logger.reportThrowable(tag, e.getCause() == null ? new Throwable("匿名内存创建失败了") : e.getCause());
                closeQuietly(pfd);
            }

            // 将本地 MemoryFile 重新映射到远端传来的文件描述符
            FileDescriptor fd = pfd.getFileDescriptor();
            if (memoryFile != null) {
                // Closing first releases the placeholder's own mapping. mFD and mLength are then
                // pointed at the remote descriptor and size, and native_mmap maps that descriptor
                // with the given prot. The returned address goes into mAddress, so readBytes and
                // writeBytes act on the shared region.
                memoryFile.close();
                ReflectUtils.setField(memoryFile, "mFD", fd);
                ReflectUtils.setField(memoryFile, "mLength", size);
                long address = (Long) ReflectUtils.invokeMethod(memoryFile, "native_mmap", fd, size, prot);
                ReflectUtils.setField(memoryFile, "mAddress", address);
            }
        } catch (RemoteException e) {
            // Remote calls happen before memoryFile is built, so after this failure memoryFile
            // stays null and any descriptor already fetched is closed.
            closeQuietly(pfd);
        }
    }

    private static void closeQuietly(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            return;
        }
        try {
            pfd.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Creates a region of capacity bytes. On IOException, memoryFile stays null and size stays 0.
     */
    public LegacyMemoryFile(@NonNull String name, int capacity) {
        try {
            memoryFile = new MemoryFile(name, capacity);
            size = capacity;
        } catch (IOException e) {
            Logger.reportThrowable(tag, e.getCause() == null ? new Throwable(name + "匿名内存创建失败了") : e.getCause());
        }
    }

    /**
     * Calls MemoryFile.getFileDescriptor by reflection and returns null when no file was created.
     */
    private FileDescriptor getFileDescriptor() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (memoryFile == null) {
            return null;
        }
        Class clazz = memoryFile.getClass();
        FileDescriptor fd = null;
        Method mFileDescriptor =
                clazz.getMethod("getFileDescriptor");
        fd = (FileDescriptor) mFileDescriptor.invoke(memoryFile);
        return fd;
    }

    @Override
    public boolean isValid() {
        return memoryFile != null;
    }

    @Override
    public void write(byte[] buffer, int offset, int start, int count) throws IOException {
        // offset indexes the source array and start indexes the region. For example, with size 10,
        // start 8 and count 3, the check count > size - start fails and nothing is written. The
        // checks use subtraction rather than addition, so large values cannot overflow them.
        if (offset < 0 ||
                offset > buffer.length ||
                count < 0 ||
                count > buffer.length - offset ||
                start < 0 ||
                start > size ||
                count > size - start) {
            return;
        }
        memoryFile.writeBytes(buffer, offset, start, count);
    }

    @Override
    public IBinder getBinder() {
        return new MCMemoryFileDescriptor.Stub() {

            @Override
            public void close() throws RemoteException {
                LegacyMemoryFile.this.close();
            }

            @Override
            public int getSize() throws RemoteException {
                return LegacyMemoryFile.this.getSize();
            }

            @Override
            public ParcelFileDescriptor getDescriptor() throws RemoteException {
                // Returns a dup of the descriptor, so each receiver gets its own copy, or null
                // when there is none.
                return (ParcelFileDescriptor) LegacyMemoryFile.this.getParcelFileDescriptor();
            }
        };
    }

    @Override
    public void close() {
        // Closes the owner's side first when attached, ignoring RemoteException, and then the
        // local MemoryFile.
        if (remoteService != null) {
            try {
                remoteService.close();
            } catch (RemoteException e) {

            }
        }
        if (memoryFile != null) {
            memoryFile.close();
        }
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int read(byte[] buffer, int offset, int start, int count) throws IOException {
        // Here offset indexes the region and start the byte array, the reverse of write.
        // Out-of-range arguments return 0 bytes.
        if (start < 0 ||
                start > buffer.length ||
                count < 0 ||
                count > buffer.length - start ||
                offset < 0 ||
                offset > size ||
                count > size - offset) {
            return 0;
        }
        return memoryFile.readBytes(buffer, offset, start, count);
    }

    public Parcelable getParcelFileDescriptor() {
        ParcelFileDescriptor ret = null;
        if (memoryFile != null) {
            try {
                FileDescriptor fd = getFileDescriptor();
                if (fd != null) {
                    ret = ParcelFileDescriptor.dup(fd);
                }
            } catch (Exception e) {
                Logger.reportThrowable(tag, e.getCause() == null ? new Throwable("getParcelFileDescriptor") : e.getCause());
            }
        }
        return ret;
    }

}
