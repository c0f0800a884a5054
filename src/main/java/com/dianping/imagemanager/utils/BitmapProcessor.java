package com.dianping.imagemanager.utils;

import android.graphics.Bitmap;

/**
 * tag() must differ between processors so that their outputs can be told apart.
 */
public interface BitmapProcessor {
    /**
     * 按照一定规则process input Bitmap
     */
    Bitmap process(Bitmap input);

    /**
     * Processor Tag 对于不同 Processor 标记不同 tag
     */
    String tag();
}
