package com.dianping.communication.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for the next page when it is scrolled to its last row, until a load reports
 * the end.
 */
public class SimpleListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad(boolean isLoadEnd);
    }

    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean loadEnd;

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /**
     * Ends the running load; after a load at the end no more are asked for.
     */
    public void onLoadFinished(boolean isLoadEnd) {
        loading = false;
        loadEnd = isLoadEnd;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && !loadEnd && onLoadListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadListener.onLoad(false);
        }
    }
}
