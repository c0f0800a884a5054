/*
 * Runs a paged list on top of the pull-to-refresh list fragment. Loader id 100 fetches one page at
 * a time through a Pager, and handleLoadResult converts each result to items, reverses them in
 * top-load mode and passes them to bindItems. Scroll callbacks track visible positions and call
 * loadNextPage when the edge that matches loadMode is reached while the pager has more. A
 * load-more row sits at that edge as a footer (mode 0) or header (mode 1). loadMoreView exists
 * only between onCreateView and onDestroyView, so the load-more methods need a live view.
 */
package com.sankuai.android.spawn.base;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sankuai.android.spawn.SpawnLayoutIds;
import com.sankuai.android.spawn.SpawnResourceIdsExtra;
import com.sankuai.android.spawn.task.LocationPagerLoader;
import com.sankuai.model.CollectionUtils;
import com.sankuai.model.pager.Pager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public abstract class PagedListFragment<D, I> extends PullRefreshListFragment<D, I> implements AbsListView.OnScrollListener {

    /**
     * One past the last visible position from the last onScroll that got past the duplicate check;
     * compared on each callback to skip repeats.
     */
    protected int lastVisibleIndex;
    protected int firstVisibleIndex;
    protected Pager<D> pager;
    /**
     * Adapter count taken just before a next-page load; top-load mode uses it to restore the
     * selection, and a reload resets it to 0.
     */
    protected int countBeforeLoad;
    private boolean loadMoreShown;
    private PointsLoopView loadMoreView;
    /**
     * True from onCreateLoader until handleLoadResult, so scrolling cannot start a second load
     * while one is running.
     */
    private boolean loading;
    private AbsListView.OnScrollListener scrollListener;
    //0:从底部加载 1：从顶部加载
    private int loadMode = 0;

    /**
     * The row is shown only when the pager has more and the adapter already holds at least one
     * item; otherwise it is hidden.
     */
    private void updateLoadMore() {
        if (pager.hasMore() && getContentAdapter() != null && getContentAdapter().getCount() > 0) {
            if (!loadMoreShown) {
                showLoadMore();
            }
        } else {
            setLoadMoreShown(false);
        }
    }

    /** Shows the load-more row, or stops it and removes it from the edge that matches loadMode. */
    protected void setLoadMoreShown(boolean shown) {
        if (shown) {
            if (!loadMoreShown) {
                showLoadMore();
            }
            return;
        }
        loadMoreShown = false;
        loadMoreView.stop();
        if (loadMode == 0) {
            getContentListView().removeFooterView(loadMoreView);
        }
        if (loadMode == 1) {
            getContentListView().removeHeaderView(loadMoreView);
        }
    }

    protected abstract LocationPagerLoader<D> createDataLoader(Pager<D> pager);

    public void showLoadMore() {
        loadMoreView.setText(SpawnResourceIdsExtra.SPAWN_ID_TWO);
        loadMoreShown = true;
        loadMoreView.start();
        if (loadMode == 0) {
            // Added with no data and not selectable, so clicks reach only its own click listener.
            getContentListView().addFooterView(loadMoreView, null, false);
        }
        if (loadMode == 1) {
            getContentListView().addHeaderView(loadMoreView, null, false);
        }
    }

    protected void finishRefresh() {
        showProgress(false);
    }

    protected void loadNextPage() {
        // Captured before the restart so handleLoadResult can work out where the earlier rows now
        // sit.
        countBeforeLoad = getContentAdapter().getCount();
        loadMoreView.setText(SpawnResourceIdsExtra.SPAWN_ID_TWO);
        loadMoreView.restart();
        // Disabled while loading; setLoadMoreText enables it again after an error, so a tap
        // retries through the click listener.
        loadMoreView.setEnabled(false);
        // No args means refresh is false, so onCreateLoader keeps the current pager and the load
        // continues from its position.
        getLoaderManager().restartLoader(100, null, this);
    }

    protected abstract BaseListAdapter<I> createAdapter();

    protected abstract Pager<D> createPager(boolean refresh);

    protected void ensureAdapter() {
        if (getContentAdapter() == null) {
            setContentAdapter(createAdapter());
        }
    }

    protected void startRefresh() {
        showProgress(true);
    }

    protected void showLoadError() {
        setLoadMoreText(getString(SpawnResourceIdsExtra.SPAWN_ID_ONE));
    }

    /**
     * A null or empty message falls back to the same resource text that showLoadError uses.
     */
    protected void setLoadMoreText(String error) {
        if (TextUtils.isEmpty(error)) {
            loadMoreView.setText(SpawnResourceIdsExtra.SPAWN_ID_ONE);
        } else {
            loadMoreView.setText(error);
        }
        loadMoreView.stop();
        loadMoreView.setEnabled(true);
    }

    /**
     * 当前显示的最大位置
     */
    protected int maxVisiblePosition = -1;
    /**
     * 当前屏幕底部显示的位置
     */
    protected int currentPosition = -1;

    @Override
    protected void onReloadRequested() {
        // Clears the scroll tracking so positions are measured again for the fresh list.
        countBeforeLoad = 0;
        maxVisiblePosition = -1;
        currentPosition = -1;
        // getLoaderManager needs the fragment to be attached, so an early request is dropped.
        if (isAdded()) {
            Bundle args = new Bundle();
            args.putBoolean("refresh", true);
            getLoaderManager().restartLoader(100, args, this);
        }
    }

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        loading = true;
        startRefresh();
        boolean refresh = args != null && args.getBoolean("refresh");
        // A new pager is built only on the first load or a refresh; otherwise the same pager
        // carries its paging state over.
        if (pager == null || refresh) {

            pager = createPager(refresh);
        }
        return createDataLoader(pager);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) v.findViewById(android.R.id.list);
        // Inflated with the list as parent only for layout params and not attached; showLoadMore
        // adds it later as header or footer.
        loadMoreView = (PointsLoopView) inflater.inflate(SpawnLayoutIds.LOAD_MORE_VIEW, list, false);
        loadMoreView.setEnabled(false);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadNextPage();
            }
        });
        loadMoreShown = false;
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detached before super tears down the view so no scroll callback reaches a half-destroyed
        // list.
        getContentListView().setOnScrollListener(null);
        super.onDestroyView();
        loadMoreView.stop();
        loadMoreView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            // When the fragment returns visible, the maximum is pulled back to the current bottom
            // position.
            maxVisiblePosition = currentPosition;
        }
    }

    @Override
    public void onScroll(final AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        ListView listView = getContentListView();
        if (listView != null) {
            // When the visible range reaches the footer rows, both positions become the data
            // count. For example, total 23 with 2 headers and 1 footer, first 15 and 8 visible: 23
            // > 22, so both are set to 20.
            if (firstVisibleItem + visibleItemCount > totalItemCount - listView.getFooterViewsCount()) {
                currentPosition = maxVisiblePosition = totalItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
            } else {
                // Otherwise the current position is the last visible data row, and the maximum
                // only ever grows.
                if (firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() > maxVisiblePosition) {
                    maxVisiblePosition = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount();
                }
                currentPosition = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount();
            }
        }
        // Only the edge that matters for the mode is checked, so repeated callbacks at the same
        // position do not trigger loads.
        if (loadMode == 0 && lastVisibleIndex == firstVisibleItem + visibleItemCount) {
            return;
        }
        if (loadMode == 1 && firstVisibleIndex == firstVisibleItem) {
            return;
        }

        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        firstVisibleIndex = firstVisibleItem;
        if (pager != null && pager.hasMore()) {
            // Bottom mode loads when the last visible index reaches totalItemCount, footer
            // included. For example, total 21, first 13, 8 visible gives 21 >= 21. Top mode loads
            // at position 0, or at 1 when the load-more header holds position 0.
            final boolean shouldLoadEnd = loadMode == 0 && visibleItemCount > 0 && lastVisibleIndex >= totalItemCount && !loading;
            final boolean shouldLoadStart = loadMode == 1 && visibleItemCount > 0 && firstVisibleIndex <= (loadMoreShown ? 1 : 0) && !loading;
            if (shouldLoadEnd || shouldLoadStart) {
                loadNextPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getContentListView().setOnScrollListener(this);
    }

    @Override
    public void onDataLoaded(Loader<D> loader, D result, Exception exception) {
        super.onDataLoaded(loader, result, exception);
        handleLoadResult((LocationPagerLoader<D>) loader, result, exception);
    }

    @Override
    protected void onLoadError(Exception exception, D data) {
        // A failure on the first page goes to the parent empty state. On later pages only a
        // non-null exception turns the load-more row into a retry prompt.
        if (pager == null || pager.getStart() == 0) {
            super.onLoadError(exception, data);
        } else if (exception != null) {
            showLoadError();
        }
    }

    @Override
    protected View createRefreshView() {
        final PullToRefreshListView refreshView = (PullToRefreshListView) super.createRefreshView();
        // In top-load mode the refresh gesture is moved to pull-up.
        if (loadMode == 1) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        }
        return refreshView;
    }

    protected void handleLoadResult(LocationPagerLoader<D> loader, D result, Exception exception) {
        if (exception != null) {
            exception.printStackTrace();
        }
        // If the pager was never set here, the loader's pager is adopted.
        if (pager == null) {
            pager = loader.getPager();
        }
        finishRefresh();
        loading = false;
        ensureAdapter();
        List<I> result_list = new ArrayList<I>();
        // A null converted result counts as an empty list, so bindItems always gets a list.
        if (convertData(result) != null) {
            result_list.addAll(convertData(result));
        }
        if (loadMode == 1 && !CollectionUtils.isEmpty(result_list)) {
            Collections.reverse(result_list);
        }
        bindItems(result_list);
        updateLoadMore();
        //从顶部加载时，定位回加载前显示的条目
        if (loadMode == 1) {
            // getCount includes header and footer rows. For example, 20 items before the load and
            // 41 rows after gives selection 41 - 20 - 1 = 20.
            getContentListView().setSelection(getContentListView().getCount() - countBeforeLoad - 1);
        }
    }

    protected abstract void bindItems(List<I> data);

}
