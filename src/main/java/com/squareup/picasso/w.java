/*
 * An x subclass that keeps the ImageView given to its constructor.
 */
package com.squareup.picasso;

import android.widget.ImageView;

public class w extends x {
    private ImageView imageView;

    public w(ImageView target) {
        this.imageView = target;
    }
}
