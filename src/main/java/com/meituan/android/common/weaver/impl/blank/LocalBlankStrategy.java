package com.meituan.android.common.weaver.impl.blank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

/** Draws the page's root view into a bitmap. */
public class LocalBlankStrategy implements BlankStrategy {
    @Override
    public void detect(Window window, View rootView, Callback callback) {
        if (rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
            callback.onResult(-1, null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(bitmap));
        callback.onResult(0, bitmap);
    }
}
