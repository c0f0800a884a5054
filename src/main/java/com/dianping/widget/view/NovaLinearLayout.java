package com.dianping.widget.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.util.AttributeSet;

/**
 * The LinearLayout that the GA inflation delegates build in place of the framework one.
 */
public class NovaLinearLayout extends LinearLayout {

    public NovaLinearLayout(Context context) {
        super(context);
    }

    public NovaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
