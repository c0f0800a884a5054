/*
 * Saves bitmaps to shared media storage. Each save wraps the caller's context in a privacy content
 * resolver built for the given package name, then hands the work to the image saver library.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sankuai.titans.protocol.utils.DeviceInfo;
import com.sankuai.titans.protocol.utils.image.ImageSaver;
import com.sankuai.titans.result.util.PrivacyContentResolvers;

import java.io.IOException;

public class ImageSaveUtils {

    private static Context appContext;

    public static boolean checkAvailable() {
        // True only on Android Q (API 29) or later.
        return DeviceInfo.isAndroidQOrLater();
    }

    public static void setContext(Context pAppContext) {
        appContext = pAppContext;
    }

    public static Uri saveBitmap(final Context context, final String mimeType, final Bitmap.CompressFormat compressFormat, final Bitmap bmp, String packageName) throws IOException {
        return ImageSaver.saveBitmap(PrivacyContentResolvers.createContentResolver(context, packageName), mimeType, compressFormat, bmp);
    }

    public static Uri saveBitmapWithOptions(Context context, String fileName, String dir,
                                            int quality, Bitmap.CompressFormat mimeType, String relativePath, Bitmap bmp, String packageName)
            throws IOException {
        // File name, directory, quality, format and relative path are passed through unchanged,
        // and I/O failures reach the caller as IOException.
        return ImageSaver.saveBitmapWithOptions(PrivacyContentResolvers.createContentResolver(context, packageName), fileName, dir, quality, mimeType, relativePath, bmp);
    }
}
