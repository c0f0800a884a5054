package com.dianping.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that the GA inflation delegates build in place of the support one.
 */
public class NovaRecyclerView2 extends RecyclerView {

    public NovaRecyclerView2(Context context) {
        super(context);
    }

    public NovaRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
