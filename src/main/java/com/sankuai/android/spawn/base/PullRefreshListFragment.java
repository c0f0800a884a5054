/*
 * Wraps the list in a PullToRefreshListView and sends both pull directions to requestReload.
 * requestReload marks a refresh in progress and calls onReloadRequested, which subclasses use to
 * restart their loader. When data arrives, the pull indicator is completed once and the content is
 * shown. createContentView is final, so subclasses change the view only through createRefreshView.
 */
package com.sankuai.android.spawn.base;

import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class PullRefreshListFragment<D, I> extends LoaderFragment<D, I> implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullRefreshView;
    private boolean refreshing;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestReload();
    }

    @Override
    protected final View createContentView() {
        pullRefreshView = (PullToRefreshListView) createRefreshView();
        return pullRefreshView;
    }

    @Override
    protected void bindRefreshListener() {
        super.bindRefreshListener();
        if (pullRefreshView != null) {
            pullRefreshView.setOnRefreshListener(this);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestReload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pullRefreshView = null;
    }

    @Override
    public void onDataLoaded(Loader<D> loader, D result, Exception exception) {
        // Only loads started by a pull complete the indicator; the flag is cleared so later loads
        // skip it.
        if (refreshing) {
            getPullRefreshView().onRefreshComplete();
            refreshing = false;
        }
        // Skips content changes once the fragment is detached.
        if (isAdded()) {
            setContentShown(true);
        }
    }

    @Override
    protected void onLoadError(Exception exception, D data) {
        // A non-null exception shows the error form of the empty state, and a null one shows the
        // plain form.
        showEmptyState(exception != null);
    }

    protected View createRefreshView() {
        PullToRefreshListView pullRefreshListView = new PullToRefreshListView(getActivity());
        pullRefreshListView.getRefreshableView().setDrawSelectorOnTop(true);
        return pullRefreshListView;
    }

    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshView;
    }

    protected void requestReload() {
        refreshing = true;
        onReloadRequested();
    }
}
