/*
 * Exposes the two-axis scroll container as a holder view; the factory method creates a new
 * CustomizedScrollView from the given context.
 */
package com.dianping.picasso.view.scroller;

import android.content.Context;

import com.dianping.picassocontroller.widget.PicassoViewHolder;

public class PicassoScrollView extends PicassoViewHolder<CustomizedScrollView> {

    public PicassoScrollView(Context context) {
        super(context);
    }

    @Override
    public CustomizedScrollView setInnerView(Context context) {
        return new CustomizedScrollView(context);
    }
}
