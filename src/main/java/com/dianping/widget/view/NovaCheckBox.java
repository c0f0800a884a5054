package com.dianping.widget.view;

import android.content.Context;
import android.widget.CheckBox;
import android.util.AttributeSet;

/**
 * The CheckBox that the GA inflation delegates build in place of the framework one.
 */
public class NovaCheckBox extends CheckBox {

    public NovaCheckBox(Context context) {
        super(context);
    }

    public NovaCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
