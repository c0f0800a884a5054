/*
 * A ViewPager whose swiping can be switched off and which treats an IllegalArgumentException from
 * touch handling as an unhandled event.
 */
package com.meituan.overseamerchant.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OsmViewPager extends ViewPager {
    private boolean mPagingEnabled = true;
    public OsmViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the pager neither intercepts nor consumes touches, so children still get
        // them but pages cannot be swiped.
        if(!mPagingEnabled) return false;
        try {
            return super.onInterceptTouchEvent(event);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mPagingEnabled) return false;
        try {
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }


    public void setPagingEnabled(boolean pagingEnabled) {
        this.mPagingEnabled = pagingEnabled;
    }
}
