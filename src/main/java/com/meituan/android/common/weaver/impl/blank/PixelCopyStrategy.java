package com.meituan.android.common.weaver.impl.blank;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

/** Copies the window's pixels (what is on screen, drawn by the GPU too) into a bitmap. */
public class PixelCopyStrategy implements BlankStrategy {
    @Override
    public void detect(Window window, View rootView, final Callback callback) {
        if (window == null || rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
            callback.onResult(-1, null);
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(window, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                callback.onResult(copyResult, copyResult == PixelCopy.SUCCESS ? bitmap : null);
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
