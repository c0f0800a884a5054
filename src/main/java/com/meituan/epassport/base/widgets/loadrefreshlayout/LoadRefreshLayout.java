/*
 * Pull-to-refresh layout that adds load-more. On each touch move it checks four things: the
 * content is at the bottom, the finger is moving up, no load is running and loading is enabled. If
 * all hold, it marks itself loading and calls the OnLoadListener. Subclasses decide what counts as
 * the bottom and how the footer shows loading through the abstract hooks. The caller ends a load
 * with setLoading(false), which also clears the recorded touch positions.
 */
package com.meituan.epassport.base.widgets.loadrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meituan.epassport.base.LayoutRes2;

public abstract class LoadRefreshLayout extends SwipeRefreshLayout {

    /**
     * Raw screen Y of the last down and the last move; pulling up means the finger is now higher
     * than where it went down.
     */
    private int downY;
    private int moveY;
    private boolean loading;
    private OnLoadListener onLoadListener;
    private boolean loadEnabled;
    private float downX;
    private int touchSlop;
    protected boolean autoLoad = true;
    protected View footerView;

    public LoadRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Inflated once with no parent; subclasses hand this same view to their adapter.
        footerView = LayoutInflater.from(context).inflate(LayoutRes2.loadMoreFooter, null);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                // Checked on every move, so a load can start mid-gesture as soon as all its
                // conditions hold.
                tryLoadMore();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent obtain = MotionEvent.obtain(ev);
                downX = obtain.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move beyond the touch slop is never intercepted, which leaves
                // horizontal gestures to the children; other moves fall through to the refresh
                // layout's own check.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
            default:
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected abstract void showFooterLoading();

    public void setAutoLoad(boolean auto) {
        // 自动加载指的是是否当滑动到尾部时，直接触发前端刷新
        autoLoad = auto;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnabled = loadEnable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            setLoadingState(true);
        } else {
            setLoadingState(false);
            // Cleared so that isPullingUp stays false until a new down and move arrive, which
            // stops a second load from starting at once.
            downY = 0;
            moveY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
        // Loading becomes possible only once a listener is registered this way or
        // setLoadEnable(true) is called.
        setLoadEnable(true);
    }

    protected boolean isPullingUp() {
        return downY > moveY;
    }

    protected abstract boolean isAtBottom();

    protected void tryLoadMore() {//尝试加载更多
        if (isAtBottom() && !loading && isPullingUp() && loadEnabled) {
            // Set before the callback so that further moves skip this branch until
            // setLoading(false) is called.
            setLoading(true);
            if (onLoadListener != null) {
                onLoadListener.onLoadMore();
            }
        }
    }

    public void loadMore() {
        // Only shows the footer; the listener is not called from here.
        showFooterLoading();
    }

    protected abstract void setLoadingState(boolean isLoading);
}
