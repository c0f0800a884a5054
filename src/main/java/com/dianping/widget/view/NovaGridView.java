package com.dianping.widget.view;

import android.content.Context;
import android.widget.GridView;
import android.util.AttributeSet;

/**
 * The GridView that the GA inflation delegates build in place of the framework one.
 */
public class NovaGridView extends GridView {

    public NovaGridView(Context context) {
        super(context);
    }

    public NovaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
