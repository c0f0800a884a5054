/*
 * Adapts a RecyclerView to a ListAdapterDelegate, passing item counts, ids, view types, holder
 * creation, binding and recycling through to it. Once detach() clears the delegate, each method
 * falls back to a default. The notify*Safely methods call the RecyclerView notification at once on
 * the main thread and otherwise post it through the uiManager's UI queue. A private observer sets
 * dataChanged on every notification, so the next getItemCount() calls the delegate's syncData()
 * before reading the count.
 */
package com.meituan.android.mrn.component.list;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.facebook.react.uimanager.r0;
import com.meituan.android.mrn.component.list.item.FullSpanItemView;

public class MrnListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private ListAdapterDelegate<T> delegate;
    private r0 uiManager;
    // Set by the data observer so the delegate is synced before the next item count
    private boolean dataChanged = false;

    public MrnListAdapter(r0 uiManager, ListAdapterDelegate<T> delegate) {
        this.uiManager = uiManager;
        this.delegate = delegate;
        // Registered here so that every notification, whatever its source, reaches the observer
        // and marks the data as changed.
        registerAdapterDataObserver(new DataChangeObserver());
    }

    private boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * When uiManager is null, as it is after detach(), the runnable is dropped without being run.
     */
    private void runOnUiThread(r0 uiManager, Runnable runnable) {
        if (uiManager == null) {
            return;
        }
        uiManager.runOnUiQueueThread(runnable);
    }

    /**
     * The check matters because RecyclerView notifications belong on the main thread; calls from
     * other threads are posted instead.
     */
    public void notifyDataChangedSafely() {
        if (isMainThread()) {
            notifyDataSetChanged();
        } else {
            runOnUiThread(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void notifyItemChangedSafely(final int position) {
        if (isMainThread()) {
            notifyItemChanged(position);
        } else {
            runOnUiThread(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
    }
    public void notifyItemRangeInsertedSafely(final int positionStart, final int count) {
        if (isMainThread()) {
            notifyItemRangeInserted(positionStart, count);
        } else {
            runOnUiThread(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeInserted(positionStart, count);
                }
            });
        }
    }

    public void notifyItemRangeRemovedSafely(final int positionStart, final int count) {
        if (isMainThread()) {
            notifyItemRangeRemoved(positionStart, count);
        } else {
            runOnUiThread(uiManager, new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeRemoved(positionStart, count);
                }
            });
        }
    }

    /**
     * Afterwards getItemCount() returns 0 and notifications from background threads are lost,
     * while main-thread notifications still reach the RecyclerView.
     */
    public void detach() {
        this.uiManager = null;
        this.delegate = null;
    }

    /**
     * Every callback sets the same flag; positions and counts are ignored because syncData()
     * always refreshes the whole data set.
     */
    class DataChangeObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            dataChanged = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataChanged = true;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged = true;
        }
    }

    @Override
    public int getItemCount() {
        if (dataChanged) {
            syncDelegate();
        }
        // With no delegate the list reports itself as empty, so RecyclerView asks for no holders.
        return delegate != null ? delegate.getItemCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Without a delegate the position itself serves as the id.
        return delegate != null ? delegate.getItemId(position) : position;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate != null ? delegate.getItemViewType(position) : position;
    }

    protected void syncDelegate() {
        if (delegate != null) {
            delegate.syncData();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (delegate != null) {
            delegate.syncData();
            dataChanged = false;
        }
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        if (delegate != null) {
            delegate.bindViewHolder(holder, position);
        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null when there is no delegate; this is reached only if a count was read before
        // detach().
        return delegate != null ? delegate.createViewHolder(parent, viewType) : null;
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        if (delegate != null) {
            return delegate.failedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }

    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        super.onViewAttachedToWindow(holder);
        // The full-span flag is set again on every attach, so a reused holder drops a flag left
        // over from a FullSpanItemView.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(holder.itemView instanceof FullSpanItemView);
        }
    }

    @Override
    public void onViewRecycled(T holder) {
        // The delegate sees the holder before the base class handles the recycle.
        if (delegate != null) {
            delegate.viewRecycled(holder);
        }
        super.onViewRecycled(holder);
    }
}
