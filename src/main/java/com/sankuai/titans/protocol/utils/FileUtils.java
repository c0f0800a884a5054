/*
 * Helpers that resolve app storage locations. They cover a fresh temporary directory under the
 * TITANS storage area, the internal cache path and the external storage root.
 */
package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.os.Environment;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageType;

import java.io.File;

public class FileUtils {

    public static File createTempDir(Context context) {
        File parentDir = CIPStorageCenter.getStorageDir(context, "TITANS", "TEMP", StorageType.NEITHER);
        // The name joins the process id and the current milliseconds, so calls from one process at
        // different milliseconds get different directories.
        String name = android.os.Process.myPid() + "_" + System.currentTimeMillis();
        File result = new File(parentDir, name);
        result.mkdirs();
        return result;
    }

    /**
     * 获取应用内部缓存的绝对路径
     */
    public static String getCachePath(Context context) {
        // A null context gives null, not an empty path.
        return context == null ? null : context.getCacheDir().getAbsolutePath();
    }

    /**
     * 获取外部存储路径
     */
    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

}
