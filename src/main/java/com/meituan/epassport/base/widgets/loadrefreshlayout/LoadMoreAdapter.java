/*
 * Base RecyclerView adapter that appends one optional footer row after the items a subclass
 * supplies. Subclasses create and bind item rows through onCreateItemViewHolder and onBindItem.
 * The number of real items and whether the footer is present are set through setItemCount and
 * setFooterState. Both changes run in Runnables posted to one Handler, each followed by a full
 * notifyDataSetChanged, so they apply in posting order on that handler's thread. While hasMore is
 * true the footer shows a spinner and a load-more label; otherwise it shows a no-more-data label
 * and its two side views.
 */
package com.meituan.epassport.base.widgets.loadrefreshlayout;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.epassport.base.IdRes2;

/**
 * desc:向RecyclerView#Adapter中添加加载footer
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter {

    private View footerView;
    /**
     * Either 0 or 1; the footer row exists only while this is 1.
     */
    private int footerCount;
    /**
     * Read when the footer is bound, so a change shows up at the next footer bind.
     */
    private boolean hasMore = true;
    private int itemCount;
    /**
     * Bound to the Looper of the thread that constructs the adapter, so that thread must have one.
     */
    private Handler handler = new Handler();


    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * Takes the number of real items, not counting the footer. getItemCount changes later, together
     * with the posted notify.
     */
    public void setItemCount(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                itemCount = count;
                notifyDataSetChanged();
            }
        });
    }

    void setFooterView(View view) {
        // The footer holder is built from this single view, so it must be set before a footer row
        // is created; RecyclerView.ViewHolder rejects a null view.
        footerView = view;
        notifyDataSetChanged();
    }

    void setFooterState(final boolean show, boolean hasMore) {
        // hasMore changes at once, while footerCount waits for the posted Runnable.
        this.hasMore = hasMore;
        handler.post(new Runnable() {
            @Override
            public void run() {
                footerCount = show ? 1 : 0;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last real item has the footer type -1; every other
        // position has item type 1.
        if (position == itemCount) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            //make footerView take the entire line
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // The footer takes gridManager.getSpanCount() spans, and each item takes one.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 1 ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        boolean isFooter = holder instanceof FooterViewHolder;
        if (!isFooter) {
            // Item positions need no offset because the footer always comes last.
            onBindItem(holder, position);
            return;
        }
        if (isFooter) {
            if (hasMore) {
                ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).textView.setText("加载更多...");
                ((FooterViewHolder) holder).noMoreLeft.setVisibility(View.GONE);
                ((FooterViewHolder) holder).noMoreRight.setVisibility(View.GONE);

            } else {
                ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((FooterViewHolder) holder).textView.setText("没有更多数据");
                ((FooterViewHolder) holder).noMoreLeft.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).noMoreRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return onCreateItemViewHolder(parent);
        }
        // Every type other than 1 gets a holder wrapping the one shared footer view.
        return new FooterViewHolder(footerView);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ProgressBar progressBar;
        View noMoreLeft, noMoreRight;

        FooterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdRes2.footerText);
            progressBar = itemView.findViewById(IdRes2.footerProgress);
            noMoreLeft = itemView.findViewById(IdRes2.footerNoMoreLeft);
            noMoreRight = itemView.findViewById(IdRes2.footerNoMoreRight);
        }
    }
}
