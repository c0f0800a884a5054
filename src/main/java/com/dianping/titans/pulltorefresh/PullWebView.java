/*
 * Extends TitansWebView so that its own overscroll moves the owning PullToRefreshWebView.
 * overScrollBy forwards scrolls to OverscrollHelper only while a touch is in progress.
 * onTouchEvent tracks that touch from ACTION_DOWN to ACTION_UP or ACTION_CANCEL. Lifting the
 * finger while the container is scrolled below zero starts a refresh. A per-URL map records
 * whether each URL is loading through shark: subclasses write it with putShark, and callers read
 * it with isShark.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dianping.titans.widget.TitansWebView;

import java.util.HashMap;
import java.util.Map;

public class PullWebView extends TitansWebView {
    private static final int OVER_SCROLL_FUZZY_THRESHOLD = 2;
    private static final float OVER_SCROLL_SCALE_FACTOR = 1.5f;

    private PullToRefreshWebView pullToRefreshWebView;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; overscroll outside a touch is not
     * forwarded.
     */
    private boolean mTouched;
    /**
     * Written by subclasses: zeroed when a load begins and set when a shark request starts.
     */
    protected long sharkStartTime;
    protected final String SHARK = "shark";
    protected final String ENABLE_SHARK = "1";
    private Map<String, Boolean> mSharkArray = new HashMap<String, Boolean>();
    /**
     * When true, ACTION_MOVE is consumed after the base WebView has handled it, skipping the
     * intercept logic.
     */
    private boolean isFilterTouch = false;

    public PullWebView(PullToRefreshWebView pullToRefreshWebView, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullToRefreshWebView = pullToRefreshWebView;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // The base call runs first so WebView keeps its own overscroll handling; its result is
        // returned unchanged.
        final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);


        // Does all of the hard work...
        if (mTouched) {
            OverscrollHelper.overScrollBy(pullToRefreshWebView, deltaX, scrollX, deltaY, scrollY, getScrollRange(),
                    OVER_SCROLL_FUZZY_THRESHOLD, OVER_SCROLL_SCALE_FACTOR, isTouchEvent);
        }
        return returnValue;
    }

    /**
     * Zoomed content height minus the visible height inside the padding, clamped at 0. Content
     * 1000 at scale 1.5 is 1500; an 800px view with 20px padding top and bottom shows 760, giving
     * 740.
     */
    private int getScrollRange() {
        return (int) Math.max(
                0,
                Math.floor(pullToRefreshWebView.mWebView.getContentHeight()
                        * pullToRefreshWebView.mWebView.getScale())
                        - (getHeight() - getPaddingBottom() - getPaddingTop()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler always runs first, so the page scrolls normally and ret is its result.
        boolean ret = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // A negative container scrollY means the header is pulled into view; lifting then
                // refreshes, and the ACTION_CANCEL cleanup still runs.
                if (pullToRefreshWebView.getScrollY() < 0) {
                    pullToRefreshWebView.setRefreshing(true);
                }
                // falls through
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                mTouched = false;
                break;
            case MotionEvent.ACTION_MOVE:
            	if(isFilterTouch) {
            		return true;
            	}
            	// While the container is not pulled down, parents may not intercept, so the page
            	// scrolls. Once it is pulled, the parent may take the gesture.
            	if (pullToRefreshWebView.getScrollY() >= 0) {
                    requestDisallowInterceptTouchEvent(true);
                } else {
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return ret;
    }

    @Override
    public void destroy() {
        super.destroy();
        mSharkArray.clear();
    }
    
    public void setFilterTouch(boolean value) {
    	isFilterTouch = value;
    }

    public long getSharkStartTime() {
        return sharkStartTime;
    }

    /**
     * Null, empty or unknown URLs read as false.
     */
    public boolean isShark(String url) {
        boolean result = false;
        if (mSharkArray != null && !TextUtils.isEmpty(url)) {
            Boolean temp = mSharkArray.get(url);
            if (temp != null) {
                result = temp;
            }
        }
        return result;
    }

    public void removeSharkAccordingToUrl(String url) {
        if (mSharkArray != null) {
            mSharkArray.remove(url);
        }
    }

    /**
     * Null or empty URLs are ignored; a later put for the same URL overwrites its flag.
     */
    protected void putShark(String url, boolean result) {
        if (mSharkArray != null && !TextUtils.isEmpty(url)) {
            mSharkArray.put(url, result);
        }
    }
}
