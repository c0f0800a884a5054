/*
 * Declares a frame-by-frame animated image decoder. read loads encoded bytes and returns a status,
 * advance steps the current frame, and getFrame and getFrameDuration report on that frame.
 */
package com.dianping.animated.base;

import android.graphics.Bitmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AnimatedImageDecoder {
    Bitmap getFrame();

    void advance();

    int getFrameCount();

    int getFrameDuration();

    void clear();

    int getWidth();

    int getHeight();

    void reset();

    int read(byte[] data);

    int getStatus();

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimatedImageDecodeStatus {
    }

}
