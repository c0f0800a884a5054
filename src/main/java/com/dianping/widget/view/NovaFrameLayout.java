package com.dianping.widget.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;

/**
 * The FrameLayout that the GA inflation delegates build in place of the framework one.
 */
public class NovaFrameLayout extends FrameLayout {

    public NovaFrameLayout(Context context) {
        super(context);
    }

    public NovaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NovaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
