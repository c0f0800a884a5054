/*
 * Deprecated callback contract for a bitmap load: start, delivered bitmap, or error.
 */
package com.dianping.imagemanager.utils;

import android.graphics.Bitmap;

@Deprecated
public interface BitmapCallback {

    void onStart();

    void onBitmapLoaded(Bitmap bitmap);

    void onError();
}
