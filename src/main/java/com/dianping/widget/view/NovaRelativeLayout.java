package com.dianping.widget.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.util.AttributeSet;

/**
 * The RelativeLayout that the GA inflation delegates build in place of the framework one.
 */
public class NovaRelativeLayout extends RelativeLayout {

    public NovaRelativeLayout(Context context) {
        super(context);
    }

    public NovaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
