package com.sankuai.model.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {

    /** Whether external storage is mounted and writable. */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
