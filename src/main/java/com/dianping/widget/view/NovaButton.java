package com.dianping.widget.view;

import android.content.Context;
import android.widget.Button;
import android.util.AttributeSet;

/**
 * The Button that the GA inflation delegates build in place of the framework one.
 */
public class NovaButton extends Button {

    public NovaButton(Context context) {
        super(context);
    }

    public NovaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
