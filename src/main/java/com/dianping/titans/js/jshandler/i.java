package com.dianping.titans.js.jshandler;

import android.graphics.Bitmap;

/**
 * The page-capture call of a bridge host (CnbHost.L): only its callback, which takes the captured
 * picture, or hears that there was no memory to make it.
 */
public class i {

    public interface c {
        void c(Bitmap bitmap, Bitmap.CompressFormat format);

        void b();
    }
}
