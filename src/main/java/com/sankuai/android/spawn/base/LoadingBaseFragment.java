package com.sankuai.android.spawn.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.android.spawn.R;
import com.sankuai.android.spawn.SpawnResourceIdsExtra;

/**
 * A list page that loads its data: the content view from createContentView(), a progress view
 * while loading, and an empty view when a load leaves the list with nothing to show. Tapping the
 * empty view after a failed load asks for a reload.
 */
public abstract class LoadingBaseFragment extends ProgressFragment {

    private View contentView;
    private View progressView;
    private View emptyView;
    private ListAdapter contentAdapter;

    /** The content: a view holding the ListView with id android.R.id.list. */
    protected abstract View createContentView();

    /** Loads the data anew. */
    protected abstract void onReloadRequested();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        contentView = createContentView();
        root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(getActivity());
        progressView.setVisibility(View.GONE);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = createEmptyView();
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(v.getTag())) {
                    v.setVisibility(View.GONE);
                    onReloadRequested();
                }
            }
        });
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView list = getContentListView();
        if (contentAdapter != null) {
            list.setAdapter(contentAdapter);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                onListItemClick(list, item, position - list.getHeaderViewsCount(), id);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
                return onListItemLongClick(list, item, position - list.getHeaderViewsCount(), id);
            }
        });
        bindRefreshListener();
    }

    /** The view shown when the list is empty; by default a centred text. */
    protected View createEmptyView() {
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /** A tap on the item at {@code position} of the adapter. */
    public void onListItemClick(ListView listView, View v, int position, long id) {
    }

    /** A long press on the item at {@code position} of the adapter; true when handled. */
    public boolean onListItemLongClick(ListView listView, View v, int position, long id) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        progressView = null;
        emptyView = null;
    }

    /** Hooks the content's pull-to-refresh to this page; subclasses that have one bind it. */
    protected void bindRefreshListener() {
    }

    public ListView getContentListView() {
        return contentView == null ? null : (ListView) contentView.findViewById(android.R.id.list);
    }

    public ListAdapter getContentAdapter() {
        return contentAdapter;
    }

    public void setContentAdapter(ListAdapter adapter) {
        contentAdapter = adapter;
        if (getContentListView() != null) {
            getContentListView().setAdapter(adapter);
        }
    }

    /** Shows the progress view over the content while loading. */
    protected void showProgress(boolean shown) {
        if (progressView != null) {
            progressView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the content, or hides it while the page has nothing yet. */
    protected void setContentShown(boolean shown) {
        if (contentView != null) {
            contentView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
        if (shown) {
            showProgress(false);
        }
    }

    /**
     * Shows the empty view when the list has no items: a retry text after a failed load, else a
     * no-data text.
     */
    protected void showEmptyState(boolean error) {
        if (emptyView == null) {
            return;
        }
        boolean empty = contentAdapter == null || contentAdapter.getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(error ? SpawnResourceIdsExtra.SPAWN_ID_ONE : R.string.spawn_empty);
        }
        emptyView.setTag(error);
    }
}
