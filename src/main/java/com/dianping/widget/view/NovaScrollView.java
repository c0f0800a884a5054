package com.dianping.widget.view;

import android.content.Context;
import android.widget.ScrollView;
import android.util.AttributeSet;

/**
 * The ScrollView that the GA inflation delegates build in place of the framework one.
 */
public class NovaScrollView extends ScrollView {

    public NovaScrollView(Context context) {
        super(context);
    }

    public NovaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
