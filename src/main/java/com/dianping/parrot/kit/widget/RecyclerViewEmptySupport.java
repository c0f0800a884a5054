/*
 * RecyclerView that switches itself, a loading view and an empty view according to the adapter's
 * item count and a load-finished flag. An observer registered on the adapter reruns checkIfEmpty
 * on changes, insertions and removals, and setAdapter moves that observer from the old adapter to
 * the new one. setEmptyView also attaches the empty view to this list's parent when it has no
 * parent yet. A ListHelper is told onEntry when there is content and onEmpty when the empty view
 * is shown.
 */
package com.dianping.parrot.kit.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;
    /**
     * When true, every check forces the empty state, whatever the adapter holds.
     */
    private boolean isForece = false;
    /**
     * Decides whether an empty list shows the empty view (true) or the loading view (false).
     */
    private boolean hasLoadFinish = false;

    private View loadingView;
    private String loadFinishTips = loadEmptyTips;

    public static final int LIST_CONTENT = 1;
    public static final int LIST_FOOTER = 0;
    /**
     * Item view type values; checkIfEmpty treats a list whose only item has type LIST_HEADER as
     * empty.
     */
    public static final int LIST_HEADER = -1;

    public static final String loadEmptyTips = "暂无相关数据,点击重试";
    public static final String loadFailedTips = "加载失败，点击重试";

    ListHelper listHelper;

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void checkIfEmpty(boolean isforce) {
        try {
            // Forced mode hides the list and the loading view, shows the empty view and reports
            // onEmpty, without looking at the adapter.
            if (isforce) {
                setVisibility(View.GONE);
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
                if (listHelper != null) {
                    listHelper.onEmpty();
                }
                return;
            }
            if (getAdapter() == null) {
                return;
            }
            int size = getAdapter().getItemCount();
            // Empty means no items, or exactly one item of type LIST_HEADER, such as a lone
            // header; a list with two items is never empty.
            boolean isEmpty = (size == 1 && getAdapter().getItemViewType(0) == LIST_HEADER);
            isEmpty = (getAdapter().getItemCount() == 0) || isEmpty;
            setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (!isEmpty) {
                loadingView.setVisibility(View.GONE);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (listHelper != null) {
                    listHelper.onEntry();
                }

            } else {
                // Without an empty view, the loading view stays shown even after loading has
                // finished.
                if (emptyView == null) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(hasLoadFinish ? View.GONE : View.VISIBLE);
                    emptyView.setVisibility(hasLoadFinish ? View.VISIBLE : View.GONE);
                }

                if (listHelper != null) {
                    // onEmpty fires only once loading has finished, so an empty list that is still
                    // loading reports nothing.
                    if (hasLoadFinish) {
                        listHelper.onEmpty();
                    }
                }

            }
        } catch (Exception ex) {
            // Any exception, such as one from a loadingView that was never set, is printed, and
            // the remaining visibility updates are skipped.
            ex.printStackTrace();
        }

    }

    /**
     * Range changes and moves are not overridden, so they don't trigger a recheck.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            checkIfEmpty(isForece);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty(isForece);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty(isForece);
        }
    };

    public boolean isHasLoadFinish() {
        return hasLoadFinish;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching from the old adapter stops its later changes from rerunning this list's
            // check.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty(isForece);
    }

    public void setEmptyView(View emptyView, boolean isForece) {
        if (this.emptyView != null) {
            ((ViewGroup) this.emptyView.getParent()).removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        this.isForece = isForece;
        // The check runs before the new view is attached, so its visibility is already set when it
        // joins the parent.
        checkIfEmpty(isForece);
        if (emptyView.getParent() == null) {
            // Only a view with no parent is attached: in a RelativeLayout it fills the parent and
            // is centered horizontally, and in any other ViewGroup it gets that group's default
            // params.
            if (getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ViewGroup targetParent = (ViewGroup) getParent();
                layp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                targetParent.addView(emptyView, layp);
            } else if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).addView(emptyView);
            }
        }
    }

    public void setHasLoadFinish(boolean isFinish, String tips) {
        hasLoadFinish = isFinish;
        this.loadFinishTips = tips;
        // false shows the loading view at once; true changes nothing visible until the next check.
        if (!isFinish) {
            loadingView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setListHelper(ListHelper listHelper) {
        this.listHelper = listHelper;
    }

    public void setLoadView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Callbacks from checkIfEmpty: onEntry when the list has content, onEmpty when the empty view
     * is shown.
     */
    public interface ListHelper {
        void onEntry();

        void onEmpty();
    }

}
