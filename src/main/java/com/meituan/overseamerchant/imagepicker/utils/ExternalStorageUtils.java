/*
 * Reports whether external storage is mounted by comparing the platform storage state with the
 * mounted constant.
 */
package com.meituan.overseamerchant.imagepicker.utils;

import android.os.Environment;

/**
 * Utils methods of external storage
 */

public class ExternalStorageUtils {

    public static boolean isExternalStorageMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
