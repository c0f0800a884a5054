package com.dianping.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that the image views of the image library build on.
 */
public class NovaImageView extends ImageView {

    public NovaImageView(Context context) {
        super(context);
    }

    public NovaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
