package com.squareup.picasso;

import android.widget.ImageView;

public class w extends x {
    private ImageView d_3;

    /**
     * Keeps the ImageView. All callback behaviour comes from x unchanged.
     */
    public w(ImageView target) {
        this.d_3 = target;
    }
}
