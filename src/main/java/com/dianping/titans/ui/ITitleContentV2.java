package com.dianping.titans.ui;

import android.graphics.Bitmap;

/**
 * The title content as an image title sees it: whether it is still on screen, and where the image
 * goes.
 */
public interface ITitleContentV2 {

    boolean isDetachedFromWindow();

    /** Shows the image as the title; false when it could not. */
    boolean setTitleImage(Bitmap icon);
}
