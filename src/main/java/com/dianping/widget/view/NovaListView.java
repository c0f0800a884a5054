package com.dianping.widget.view;

import android.content.Context;
import android.widget.ListView;
import android.util.AttributeSet;

/**
 * The ListView that the GA inflation delegates build in place of the framework one.
 */
public class NovaListView extends ListView {

    public NovaListView(Context context) {
        super(context);
    }

    public NovaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
