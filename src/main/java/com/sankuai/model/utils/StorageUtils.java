package com.sankuai.model.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class b {

    /** Whether external storage is mounted and writable. */
    public static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
