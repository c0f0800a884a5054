/*
 * Reads two pixel offsets from the RecycleListView styled attributes during inflation and keeps
 * them in final fields. Each one falls back to -1 when its attribute is absent. The TypedArray is
 * released right after both reads.
 */
package com.dianping.videoview.widget.alertdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dianping.imagemanager.videoview.Styleable;

/**
 * A ListView that reads its top and bottom padding from styled attributes.
 */
public class SupportAlertController$RecycleListView extends ListView {
    private final int topPadding;
    private final int bottomPadding;

    public SupportAlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta =
                context.obtainStyledAttributes(attrs,
                        Styleable.RecycleListView);
        topPadding = ta.getDimensionPixelOffset(Styleable.RecycleListView_topPadding, -1);
        bottomPadding = ta.getDimensionPixelOffset(Styleable.RecycleListView_bottomPadding, -1);
        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line.
        ta.recycle();
    }
}
