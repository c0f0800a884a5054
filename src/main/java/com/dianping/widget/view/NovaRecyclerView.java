package com.dianping.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that the GA inflation delegates build in place of the support one.
 */
public class NovaRecyclerView extends RecyclerView {

    public NovaRecyclerView(Context context) {
        super(context);
    }

    public NovaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
