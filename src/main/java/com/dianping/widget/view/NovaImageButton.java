package com.dianping.widget.view;

import android.content.Context;
import android.widget.ImageButton;
import android.util.AttributeSet;

/**
 * The ImageButton that the GA inflation delegates build in place of the framework one.
 */
public class NovaImageButton extends ImageButton {

    public NovaImageButton(Context context) {
        super(context);
    }

    public NovaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
