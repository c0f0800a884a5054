/*
 * Lets a Bundle too large for a normal binder call travel through shared memory. The sender passes
 * its bundle through writeToSharedBuffer, which may replace it with a small bundle holding only a
 * memory binder under BINDER_KEY. The receiver passes what arrives through readFromSharedBuffer,
 * which rebuilds the original from that memory. Bundles within the threshold, and any whose
 * shared-memory write fails, travel unchanged.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;

import com.sankuai.meituan.multiprocess.memory.SharedMemoryHelper;

/**
 * 自适应大小的Bundle传递。
 * IPC数据传输的过程是：
 * client（Parcel） ---》调用 ---》 bundle ---》binder序列化 ---》server（Parcel），会使用到两次Bundle的写读操作
 */
public class BundleTransfer {
    public static String TAG = "BundleTransfer";
    /**
     * Marks a wrapper bundle. Any received bundle carrying a binder under this key is treated as a
     * shared-memory wrapper.
     */
    public static String BINDER_KEY = "MCBundle$Key";

    /**
     * 若 bundle 中带有共享内存的 binder，则从共享内存读出数据并还原为 Bundle。
     *
     * @param bundle 收到的 Bundle
     * @return bundle 为空时返回 null；没有共享内存 binder 时返回原 bundle，否则返回从共享内存还原的 Bundle
     */
    public static Bundle readFromSharedBuffer(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        IBinder binder = bundle.getBinder(BINDER_KEY);
        if (binder != null) {
            // The key is removed before reading, so if readMemory throws, the returned bundle no
            // longer carries the binder.
            bundle.remove(BINDER_KEY);
            byte[] bytes;
            try {
                bytes = SharedMemoryHelper.readMemory(binder);
                // toBundle turns null or empty bytes into an empty Bundle. A failed read therefore
                // hands the caller an empty bundle, and the failure is only logged.
                bundle = BundleParcels.toBundle(bytes);
                if (bytes == null || bytes.length == 0) {
                    Logger.reportError(BINDER_KEY, "maybeReadShareBufferToBundle：读取失败");
                } else {
                    MetricsData.create().addInt("MP_BIG_DATA_SEND_RECEIVER", 0).send();
                }
            } catch (Throwable throwable) {
                // The cause is logged when there is one. Otherwise a new Throwable carrying only
                // the message is logged, without the original stack.
                Logger.reportThrowable(TAG, throwable.getCause() != null ? throwable.getCause() : new Throwable(throwable.getMessage()));
            }
        }
        return bundle;
    }

    /**
     * 在要向 binder 传输 bundle 时调用，若 bundle 序列化后的大小超过阈值，则将其二进制数据写入共享内存，并只传输共享内存的 binder。
     *
     * @param bundle 要传输的 Bundle
     * @return bundle 为空时返回 null；否则返回原 bundle 或带有共享内存 binder 的新 Bundle
     */
    public static Bundle writeToSharedBuffer(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        long now = SystemClock.elapsedRealtime();
        Parcel parcel = Parcel.obtain();
        parcel.setDataPosition(0);
        // The whole bundle is serialized once to measure its size. The same parcel's bytes then
        // become the shared-memory payload, in the format toBundle reads back.
        parcel.writeBundle(bundle);
        int size = parcel.dataSize();
        try {
            //调试状态，超过3M异常
            if (GlobalHolder.getConfig().isDebug() && size > BundleParcels.MAX_DEBUG_SIZE) {
                throw new MultiProcessException("传输的数据超过了3M");
            }

            // Strictly greater: 500,001 bytes goes through shared memory, while exactly 500,000
            // stays inline.
            if (size > BundleParcels.SHARED_MEMORY_THRESHOLD) {
                try {
                    IBinder binder = SharedMemoryHelper.writeMemory(parcel.marshall());
                    if (binder == null) {
                        Logger.reportError(BINDER_KEY, "maybeWriteBundleToShareBuffer：写入失败");
                    } else {
                        bundle = new Bundle();
                        bundle.putBinder(BINDER_KEY, binder);
                    }
                } catch (Throwable throwable) {
                    Logger.reportThrowable(TAG, throwable.getCause() != null ? throwable.getCause() : new Throwable(throwable.getMessage()));
                }
                // Records 1 for the sending side, where the reader records 0. It is sent even when
                // the write failed and the original bundle is returned.
                MetricsData.create().addInt("MP_BIG_DATA_SEND_RECEIVER", 1).send();
            }
        } finally {
            parcel.recycle();
        }
        // The measured time covers serialization plus any shared-memory write.
        long cost = SystemClock.elapsedRealtime() - now;
        Logger.printInfo(TAG, "cost time = " + cost);
        return bundle;
    }
}
