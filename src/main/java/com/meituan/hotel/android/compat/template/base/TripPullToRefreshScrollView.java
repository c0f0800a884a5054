/*
 * Pull-to-refresh scroll container that keeps the inner ScrollView it creates and reports that
 * view's vertical scroll position to one registered listener on every scroll change.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class TripPullToRefreshScrollView extends PullToRefreshScrollView {

    public interface ScrollListener {

        void onScrolled(int scrollY);
    }

    private ScrollView scrollView;
    private ScrollListener scrollListener;

    public TripPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = super.createRefreshableView(context, attrs);
        this.scrollView = scrollView;
        if (scrollView != null) {
            // The listener field is read on each change, so a listener set later through
            // setOnScrollListener still receives events, and with none set they are ignored.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollListener != null) {
                        scrollListener.onScrolled(TripPullToRefreshScrollView.this.scrollView.getScrollY());
                    }
                }
            });
        }
        return scrollView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnScrollListener(ScrollListener l) {
        this.scrollListener = l;
    }

}
