package com.dianping.widget.view;

import android.content.Context;
import android.widget.TextView;
import android.util.AttributeSet;

/**
 * The TextView that the GA inflation delegates build in place of the framework one.
 */
public class NovaTextView extends TextView {

    public NovaTextView(Context context) {
        super(context);
    }

    public NovaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
