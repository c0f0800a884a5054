/*
 * Concrete LoadRefreshLayout that looks through its descendants on layout for the first
 * RecyclerView and drives load-more through it. Once that view is found, its LoadMoreAdapter, if
 * present, gets the shared footer view, and the view gets a scroll listener that calls tryLoadMore
 * while autoLoad is on. Footer visibility and text then follow the loading state through
 * LoadMoreAdapter.setFooterState. The bottom check reads the RecyclerView's linear layout manager.
 */
package com.meituan.epassport.base.widgets.loadrefreshlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * desc:向RecyclerView中添加加载footer
 */

public class EpassportRecyclerRefreshLayout extends LoadRefreshLayout {
    private RecyclerView recyclerView;

    public EpassportRecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Depth-first search in child order that stops at the first RecyclerView, so any later ones
     * are not wired up.
     */
    private void findRecyclerView(View container) {
        if (!(container instanceof ViewGroup)) {
            return;
        }
        if (((ViewGroup) container).getChildCount() <= 0) {
            return;
        }
        ViewGroup group = (ViewGroup) container;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                // The footer is attached only if a LoadMoreAdapter is already set when the
                // RecyclerView is first found; an adapter set later gets no footer view from here.
                if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof LoadMoreAdapter) {
                    ((LoadMoreAdapter) recyclerView.getAdapter()).setFooterView
                            (footerView);
                }
                // The listener is added only once, because the search runs only while recyclerView
                // is null.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (autoLoad) {
                            EpassportRecyclerRefreshLayout.this.tryLoadMore();
                        }
                    }
                });
                return;
            }

            // Recursing can set recyclerView, which then ends the search at this level too.
            findRecyclerView(child);
            if (recyclerView != null) {
                return;
            }
        }
    }

    @Override
    protected void showFooterLoading() {
        // Shows the footer in its no-more-data state, since hasMore is passed as false.
        if (recyclerView == null || recyclerView.getAdapter() == null ||
                !(recyclerView.getAdapter() instanceof LoadMoreAdapter)) {
            return;
        }
        ((LoadMoreAdapter) recyclerView.getAdapter()).setFooterState(true, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (recyclerView == null) {
            // The search repeats on every layout pass until a RecyclerView turns up, so one added
            // after the first layout is still found.
            findRecyclerView(this);
        }


    }

    @Override
    protected boolean isAtBottom() {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Assumes a LinearLayoutManager or a subclass such as GridLayoutManager; the item count
        // includes the footer while it is shown.
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // True once the last item is visible: with 20 items and the last visible position at 19,
        // 19 > 18.
        return lastVisibleItem > layoutManager.getItemCount() - 2;
    }

    @Override
    protected void setLoadingState(boolean isLoading) {
        if (recyclerView == null || recyclerView.getAdapter() == null ||
                !(recyclerView.getAdapter() instanceof LoadMoreAdapter)) {
            return;
        }
        LoadMoreAdapter adapter = (LoadMoreAdapter) recyclerView.getAdapter();
        if (isLoading) {
            // Loading shows the footer with its spinner; finishing hides the footer and keeps
            // hasMore true.
            adapter.setFooterState(true, true);
        } else {
            adapter.setFooterState(false, true);
        }

    }
}
