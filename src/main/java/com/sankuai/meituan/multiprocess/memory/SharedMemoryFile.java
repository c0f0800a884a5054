/*
 * Shared-memory backend built on android.os.SharedMemory, which MemoryFileHandle picks above API
 * level O. The creating constructor allocates a region and maps it read-write into a ByteBuffer,
 * and getBinder exports it, with getSharedMemory returning the SharedMemory object itself. The
 * attaching constructor fetches that object through a binder and maps it read-only or read-write
 * according to prot. Reads and writes set the ByteBuffer position and copy bytes, after the same
 * range checks as LegacyMemoryFile.
 */
package com.sankuai.meituan.multiprocess.memory;

import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.system.ErrnoException;

import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.MCMemoryFile;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.O_MR1)
class SharedMemoryFile implements SharedMemoryBackend {

    private SharedMemory sharedMemory;
    private MCMemoryFile remoteService;
    private ByteBuffer buffer;
    /**
     * Used for range checks; getSize instead asks sharedMemory directly.
     */
    private int size;
    static String tag = "MCMemoryFile";

    public SharedMemoryFile(IBinder binder, @NonNull String name, int prot) {
        try {
            remoteService = MCMemoryFile.Stub.asInterface(binder);
            sharedMemory = remoteService.getSharedMemory();
            // A null result or a RemoteException leaves sharedMemory null, so isValid is false. A
            // failed mapping leaves buffer null, so isValid stays true while reads return 0 and
            // writes do nothing.
            if (sharedMemory == null) {
                return;
            }
            size = sharedMemory.getSize();
            try {
                // prot 为 1 时只读映射
                buffer = (prot == 1)
                        ? sharedMemory.mapReadOnly() : sharedMemory.mapReadWrite();
            } catch (ErrnoException e) {

            }

        } catch (RemoteException e) {
        }
    }

    public SharedMemoryFile(@NonNull String name, int capacity) {
        try {
            // If mapping fails after creation, the region is closed and set to null, so isValid
            // reports false.
            sharedMemory = SharedMemory.create(name, capacity);
            buffer = sharedMemory.mapReadWrite();
            size = capacity;
        } catch (ErrnoException e) {
            if (sharedMemory != null) {
                sharedMemory.close();
                sharedMemory = null;
            }
            Logger.reportThrowable(tag, e.getCause() == null ? new Throwable(name + "匿名内存创建失败了") : e.getCause());
        }
    }

    @Override
    public boolean isValid() {
        return sharedMemory != null;
    }

    @Override
    public void write(byte[] buffer, int offset, int start, int count) throws IOException {
        if (offset < 0 ||
                offset > buffer.length ||
                count < 0 ||
                count > buffer.length - offset ||
                start < 0 ||
                start > size ||
                count > size - start) {
            return;
        }
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer != null) {
            // The copy uses an absolute region position. For example, start 4, offset 0 and count
            // 6 fill region bytes 4 to 9 from buffer[0..5].
            byteBuffer.position(start);
            byteBuffer.put(buffer, offset, count);
        }
    }

    @Override
    public IBinder getBinder() {
        return new MCMemoryFile.Stub() {

            @Override
            public void close() throws RemoteException {
                SharedMemoryFile.this.close();
            }

            @Override
            public int getSize() throws RemoteException {
                return SharedMemoryFile.this.getSize();
            }

            @Override
            public SharedMemory getSharedMemory() throws RemoteException {
                return (SharedMemory) SharedMemoryFile.this.getSharedMemory();
            }
        };
    }

    @Override
    public void close() {
        // Asks the exporting side to close first, then unmaps the local view and closes the
        // region.
        if (remoteService != null) {
            try {
                remoteService.close();
            } catch (RemoteException e) {

            }
        }
        if (buffer != null) {
            SharedMemory.unmap(buffer);
        }
        if (sharedMemory != null) {
            sharedMemory.close();
        }
    }

    @Override
    public int getSize() {
        // Returns 0 once no region exists.
        if (sharedMemory != null) {
            return sharedMemory.getSize();
        }
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int start, int count) throws IOException {
        // offset is the region position and start the array index. For example, offset 2 and count
        // 3 copy region bytes 2 to 4 into buffer[start..start+2] and return 3.
        if (start < 0 ||
                start > buffer.length ||
                count < 0 ||
                count > buffer.length - start ||
                offset < 0 ||
                offset > size ||
                count > size - offset) {
            return 0;
        }
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer != null) {
            byteBuffer.position(offset);
            byteBuffer.get(buffer, start, count);
            return count;
        }
        return 0;
    }

    /**
     * Handed out as-is through the binder's getSharedMemory, so the receiver maps the same region.
     */
    public Parcelable getSharedMemory() {
        return sharedMemory;
    }
}
