/*
 * Holds the size limits used when moving Bundles between processes, and rebuilds a Bundle from
 * bytes produced by Parcel.marshall.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Bundle 与字节数组之间的转换，以及大小阈值
 */
public class BundleParcels {
    /**
     * 最大限制数量（调试模式）
     */
    public static int MAX_DEBUG_SIZE = 3 * 1024 * 1024;
    /**
     * 启用共享内存的阈值，超过这个字节大小，使用通过共享内存模式传输
     */
    public static int SHARED_MEMORY_THRESHOLD = 500000;

    /**
     * A null or empty buffer yields a new empty Bundle. Otherwise the bytes must start with a
     * Bundle written by writeBundle, as BundleTransfer.writeToSharedBuffer produces. The parcel is
     * rewound to 0 because unmarshall leaves the position at the end of the data.
     */
    public static Bundle toBundle(byte[] buffer) {
        Bundle bundle = new Bundle();
        if (buffer != null && buffer.length != 0) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(buffer, 0, buffer.length);
            parcel.setDataPosition(0);
            Bundle result = parcel.readBundle(bundle.getClass().getClassLoader());
            parcel.recycle();
            return result;
        }
        return bundle;
    }
}
