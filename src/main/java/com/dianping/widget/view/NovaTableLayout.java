package com.dianping.widget.view;

import android.content.Context;
import android.widget.TableLayout;
import android.util.AttributeSet;

/**
 * The TableLayout that the GA inflation delegates build in place of the framework one.
 */
public class NovaTableLayout extends TableLayout {

    public NovaTableLayout(Context context) {
        super(context);
    }

    public NovaTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
