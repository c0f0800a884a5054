package com.meituan.android.common.weaver.impl.blank;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

/** A way to take a picture of a page, for telling whether it is blank. */
public interface BlankStrategy {
    interface Callback {
        /** {@code result} 0 on success, else the failure code; {@code bitmap} null when none was taken. */
        void onResult(int result, Bitmap bitmap);
    }

    void detect(Window window, View rootView, Callback callback);
}
