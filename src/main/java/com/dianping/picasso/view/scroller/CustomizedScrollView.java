/*
 * Provides a scroll container that moves both vertically and horizontally by putting a
 * HorizontalScrollView inside a vertical NestedScrollView, with a FrameLayout inside that which
 * holds the content. Each of the two scroll views records its latest offset in a shared field,
 * mOldScrollY for the outer view and mOldScrollX for the inner one, so either view's scroll
 * callback can report a full x/y pair to listeners. One flag, set by setScrollEnable, is read by
 * the touch overrides of both views, so turning it off stops both from intercepting touches or
 * taking a gesture's down event.
 */
package com.dianping.picasso.view.scroller;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dianping.picasso.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <ScrollView>标签定制化改造，兼容横向滚动：竖向滚动的{@link NestedScrollView}里面包一层{@link HorizontalScrollView}
 */
public class CustomizedScrollView extends NestedScrollView {

    /**
     * Inner horizontal scroller, and the only direct child of this view, added in the constructor.
     */
    private final HorizontalScrollView mHorizontalScrollView;
    /**
     * Content holder returned by getChildFrame; it is a child of the horizontal scroller and wraps
     * its content, so it can be wider than the viewport.
     */
    private final FrameLayout mFrameLayout;
    /**
     * Last horizontal offset written by the inner scroller and last vertical offset written by the
     * outer one; each callback passes the other axis's stored value as its old coordinate.
     * Example: after a vertical scroll to 120 px, a horizontal move from 0 to 30 reports (30, 120,
     * 0, 120).
     */
    private int mOldScrollX = 0, mOldScrollY = 0;
    //  scrollEnable为false时接收不到手势
    private boolean mScrollEnable = true;
    /**
     * Single listener slot, replaced by setScrollChangeListener and given pixel values on the
     * vertical path; it is separate from the list below.
     */
    private NestedScrollView.OnScrollChangeListener mOnScrollChangeListener;
    //  扩展支持外部多个监听
    private List<NestedScrollView.OnScrollChangeListener> mOnScrollChangeListeners;

    public CustomizedScrollView(Context context) {
        super(context);

        //  NestedScrollView fillViewPort一定是true
        this.setFillViewport(true);

        // Anonymous subclass so the inner scroller shares the enable flag and reports to the same
        // listeners as the outer view.
        mHorizontalScrollView = new HorizontalScrollView(context) {
            //  scrollEnable为false时不拦截touch事件
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Because of the short-circuit, the superclass intercept logic does not run at all
                // while scrolling is disabled.
                return mScrollEnable && super.onInterceptTouchEvent(ev);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Horizontal moves report the outer view's current vertical offset as y and the
                // stored mOldScrollY as old y; on this path both listener kinds receive raw pixel
                // values.
                super.onScrollChanged(l, t, oldl, oldt);
                mOldScrollX = l;
                if (mOnScrollChangeListener != null) {
                    mOnScrollChangeListener.onScrollChange(CustomizedScrollView.this, l, CustomizedScrollView.this.getScrollY(), oldl, mOldScrollY);
                }
                if (mOnScrollChangeListeners != null) {
                    for (NestedScrollView.OnScrollChangeListener listener : mOnScrollChangeListeners) {
                        listener.onScrollChange(CustomizedScrollView.this, l, CustomizedScrollView.this.getScrollY(), oldl, mOldScrollY);
                    }
                }
            }

            //  scrollEnable为false时不消费touch的down事件
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Only ACTION_DOWN is gated, so events after an accepted down still reach the
                // superclass even if the flag changes during the gesture.
                if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                    return super.onTouchEvent(ev);
                }
                // Returning false for the down event means the view does not claim the gesture, so
                // under Android's dispatch rules it receives none of that gesture's later events.
                return mScrollEnable && super.onTouchEvent(ev);
            }
        };
        // MATCH_PARENT together with fill-viewport makes the horizontal scroller fill at least the
        // outer viewport.
        this.addView(mHorizontalScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //  子节点放在该FrameLayout中
        mFrameLayout = new FrameLayout(context);
        mHorizontalScrollView.addView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates the list on first use; a listener that is added twice is stored twice and called
     * twice.
     */
    public void addScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        if (mOnScrollChangeListeners == null) {
            mOnScrollChangeListeners = new ArrayList<>();
        }
        mOnScrollChangeListeners.add(onScrollChangeListener);
    }

    /**
     * Callers put their content views here, not into this view, which already holds the horizontal
     * scroller as its child.
     */
    public FrameLayout getChildFrame() {
        return mFrameLayout;
    }

    //  scrollEnable为false时不拦截touch事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Vertical moves take x from the inner scroller's current offset and old x from
        // mOldScrollX, which may come from an earlier horizontal move.
        super.onScrollChanged(l, t, oldl, oldt);
        mOldScrollY = t;
        if (mOnScrollChangeListener != null) {
            // The single listener receives pixel values, unlike the listeners in the list below.
            mOnScrollChangeListener.onScrollChange(CustomizedScrollView.this, mHorizontalScrollView.getScrollX(), t, mOldScrollX, oldt);
        }
        //  多监听回调的是dp值
        if (mOnScrollChangeListeners != null) {
            for (NestedScrollView.OnScrollChangeListener onScrollChangeListener : mOnScrollChangeListeners) {
                // Each of the four values is converted separately through PicassoUtils.px2dip
                // before the call.
                onScrollChangeListener.onScrollChange(CustomizedScrollView.this,
                        PicassoUtils.px2dip(getContext(), mHorizontalScrollView.getScrollX()), PicassoUtils.px2dip(getContext(), t),
                        PicassoUtils.px2dip(getContext(), mOldScrollX), PicassoUtils.px2dip(getContext(), oldt));
            }
        }
    }

    //  scrollEnable为false时不消费touch的down事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Applies the same down-event gating as the inner scroller, here to vertical scrolling.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(ev);
        }
        return mScrollEnable && super.onTouchEvent(ev);
    }

    /**
     * Removes one matching entry if present; does nothing if no listener was ever added.
     */
    public void removeScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        if (mOnScrollChangeListeners != null) {
            mOnScrollChangeListeners.remove(onScrollChangeListener);
        }
    }

    /**
     * Only positive offsets are applied, so 0 or a negative value leaves that axis where it is.
     * Each axis is posted on its own, so the scroll runs on a later turn of the UI message queue,
     * not inside this call.
     */
    public void setContentOffset(final int x, final int y, final boolean animated) {
        if (y > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (animated) {
                        // The outer view scrolls only vertically, so x is passed as 0; the
                        // horizontal offset belongs to the inner scroller.
                        CustomizedScrollView.this.smoothScrollTo(0, y);
                    } else {
                        CustomizedScrollView.this.scrollTo(0, y);
                    }
                }
            });
        }

        if (x > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (animated) {
                        // Horizontal scrolling goes to the inner scroller with y as 0, because the
                        // vertical offset belongs to the outer view.
                        mHorizontalScrollView.smoothScrollTo(x, 0);
                    } else {
                        mHorizontalScrollView.scrollTo(x, 0);
                    }
                }
            });
        }
    }

    /**
     * Passing null removes the single listener; listeners added through addScrollChangeListener
     * are not affected.
     */
    public void setScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    /**
     * Takes effect at the next intercept or down event; a drag already under way keeps going,
     * because its non-down events are not gated.
     */
    public void setScrollEnable(boolean scrollEnable) {
        this.mScrollEnable = scrollEnable;
    }

    /**
     * Both bars are toggled on both views, because each of the two scroll views draws its own.
     */
    public void showIndicator(boolean show) {
        this.setHorizontalScrollBarEnabled(show);
        this.setVerticalScrollBarEnabled(show);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(show);
        mHorizontalScrollView.setVerticalScrollBarEnabled(show);
    }
}
