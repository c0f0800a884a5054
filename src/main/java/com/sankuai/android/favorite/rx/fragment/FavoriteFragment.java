/*
 * Shows one tab of the user's favorites as a paged list that a LocationPagerLoader fills from a
 * FavoriteListRequest, and lets the user delete entries. Items can be deleted one at a time by
 * long press and a confirm dialog, or in bulk through an edit mode that shows a bottom bar over
 * the list. Deletes run in FavoriteDeleteTask, which reloads the list on success. The tab type is
 * read from the arguments in onCreate, and every request built later uses it. lastError decides
 * whether bindItems applies a load. needsRefresh carries a pending reload from onActivityResult to
 * the next onStart.
 */
package com.sankuai.android.favorite.rx.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sankuai.android.favorite.BackPopable;
import com.sankuai.android.favorite.Ids;
import com.sankuai.android.favorite.Layouts;
import com.sankuai.android.favorite.Strings;
import com.sankuai.android.favorite.rx.adapter.FavoriteAdapter;
import com.sankuai.android.favorite.rx.adapter.FavoriteTabAdapter;
import com.sankuai.android.favorite.rx.config.FavoriteResult;
import com.sankuai.android.favorite.rx.listener.FragmentStateListener;
import com.sankuai.android.favorite.rx.listener.ReloadListener;
import com.sankuai.android.favorite.rx.model.FavoriteItem;
import com.sankuai.android.favorite.rx.request.ActivityBoundRequest;
import com.sankuai.android.favorite.rx.request.FavoriteDeleteRequest;
import com.sankuai.android.favorite.rx.request.FavoriteListRequest;
import com.sankuai.android.favorite.rx.util.FavoriteIntents;
import com.sankuai.android.favorite.rx.util.FileUtils;
import com.sankuai.android.favorite.rx.util.NetworkUtils;
import com.sankuai.android.spawn.base.BaseListAdapter;
import com.sankuai.android.spawn.base.PagedListFragment;
import com.sankuai.android.spawn.task.LocationPagerLoader;
import com.sankuai.android.spawn.utils.AnalyticsUtils;
import com.sankuai.model.CollectionUtils;
import com.sankuai.model.ResponseLoader;
import com.sankuai.model.pager.Pager;

import java.util.Arrays;
import java.util.List;

public class FavoriteFragment extends PagedListFragment<List<FavoriteItem>, FavoriteItem>
  implements BackPopable, ReloadListener {

  /**
   * Exception passed with the latest non-null data load; while it is non-null, bindItems leaves
   * the adapter's items unchanged.
   */
  private Exception lastError = null;
  /**
   * Set on any return from an activity started for result and consumed once by onStart.
   */
  private boolean needsRefresh = false;
  //当前所处tab列表的type，默认为0
  private int favoriteType = 0;
  /**
   * Batch delete splits the selection by type. Each array is sized to the whole selection and
   * filled up to its own counter, so 2 deals and 1 poi give dealIds [d1, d2, 0] with deals = 2.
   * Null items and other types are skipped. An empty selection only shows a toast, and the early
   * return keeps edit mode on.
   */
  private View.OnClickListener deleteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // 批量删除
      List<FavoriteItem> selectedItems = getAdapter().getSelectedItems();
      if (CollectionUtils.isEmpty(selectedItems)) {
        Toast.makeText(getActivity(), Strings.favorite_select_tip, Toast.LENGTH_SHORT).show();
        return;
      } else {
        long[] dealIds = new long[selectedItems.size()];
        long[] poiIds = new long[selectedItems.size()];
        long[] articleIds = new long[selectedItems.size()];
        long[] albumIds = new long[selectedItems.size()];
        int deals = 0, pois = 0, articles = 0, albums = 0;
        for (FavoriteItem item : selectedItems) {
          if (item != null && TextUtils.equals(item.type, "deal")) {
            dealIds[deals++] = item.id;
          }
          if (item != null && TextUtils.equals(item.type, "poi")) {
            poiIds[pois++] = item.id;
          }
          if (item != null && TextUtils.equals(item.type, "article")) {
            articleIds[articles++] = item.id;
          }
          if (item != null && TextUtils.equals(item.type, "album")) {
            albumIds[albums++] = item.id;
          }
        }
        deleteSelected(dealIds, deals, "deal");
        deleteSelected(poiIds, pois, "poi");
        deleteSelected(articleIds, articles, "article");
        deleteSelected(albumIds, albums, "album");
        // Refreshes the label before exitEditMode, which clears the selection and refreshes the
        // label again.
        updateDeleteButton();
      }
      exitEditMode();
    }
  };

  /**
   * Deletes the first count ids of one type: articles and albums by their keys, as the delete
   * dialog does, the other types by their ids.
   */
  private void deleteSelected(long[] ids, int count, String type) {
    // A type with no selected items starts no task.
    if (count == 0) {
      return;
    }
    if (TextUtils.equals(type, "article") || TextUtils.equals(type, "album")) {
      String[] keys = new String[count];
      for (int i = 0; i < count; i++) {
        // The key is the id plus a type suffix, so article 42 becomes "42_30" and album 42 becomes
        // "42_31", the same keys the long-press dialog builds.
        keys[i] = ids[i] + (TextUtils.equals(type, "article") ? "_30" : "_31");
      }
      new FavoriteDeleteTask(keys).execute();
      return;
    }
    // Trims the unused tail, so [7, 9, 0] with count 2 is sent as [7, 9].
    new FavoriteDeleteTask(Arrays.copyOf(ids, count), type).execute();
  }

  //底部的删除bar
  private View editBar;
  private Button deleteButton;
  /**
   * Kept from createEmptyView so the inflated view can be reached later.
   */
  private View emptyView;

  public FavoriteFragment() {
  }

  /**
   * The bar is inflated without a parent, then added to the bottom of the container with a height
   * of 64dp and hidden until enterEditMode. enterEditMode pads the list by the same 64dp so the
   * last rows can scroll above the bar.
   */
  private void setupEditBar(ViewGroup container, LayoutInflater inflater) {
    editBar = inflater.inflate(Layouts.favorite_edit_bar, null, false);
    deleteButton = (Button) editBar.findViewById(Ids.delete_button);
    deleteButton.setOnClickListener(deleteClickListener);
    FrameLayout.LayoutParams params =
      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FileUtils.dpToPx(getActivity(), 64.0F),
        Gravity.BOTTOM);
    editBar.setLayoutParams(params);
    container.addView(editBar);
    editBar.setVisibility(View.GONE);
  }

  /**
   * Stores the tab type under "arg_favourite_type", which onCreate reads back, defaulting to 0.
   */
  public static FavoriteFragment newInstance(int type) {
    Bundle args = new Bundle();
    args.putInt("arg_favourite_type", type);
    FavoriteFragment fragment = new FavoriteFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onListItemClick(ListView listView, View v, int position, long id) {
    // In edit mode a tap toggles the row's selection and updates the count on the button instead
    // of opening the detail page.
    if (getAdapter().isSelectionMode()) {
      getAdapter().toggleAt(position);
      updateDeleteButton();
      return;
    }
    // Opens the detail page with request code 0. onActivityResult then sets needsRefresh whatever
    // the result, so coming back reloads the list in onStart.
    FavoriteItem entity = getAdapter().getItem(position);
    // 跳转到对应的 详情页
    startActivityForResult(FavoriteIntents.buildIntent(entity), 0);
    if(TextUtils.equals("deal", entity.type)){
    }
    if(TextUtils.equals("poi", entity.type)){
    }
    if(TextUtils.equals("article", entity.type)){
    }
    if(TextUtils.equals("album", entity.type)){
    }
    String searchKey = null;
    // 如果是搜索过来的进行上报
    if (!TextUtils.isEmpty(searchKey)) {
      AnalyticsUtils.logEvent(getString(Strings.favorite_event_category), getString(Strings.favorite_event_action),
        String.valueOf(position + 1), null);
    }
  }

  @Override
  public boolean onListItemLongClick(ListView listView, View view, int position, long id) {
    // A long press in edit mode is consumed, so it does nothing and starts no other handling.
    if (isEditMode()) {
      return true;
    }

    FavoriteItem entity = getAdapter().getItem(position);
    String type = entity.type;
    // 长点击删除
    long[] ids = new long[1];
    if(TextUtils.equals(type, "deal")){
      ids[0] = entity.id;
    }
    if(TextUtils.equals(type, "poi")){
      ids[0] = entity.id;
    }
    if(TextUtils.equals(type, "article")){
      ids[0] = entity.id;
    }
    if(TextUtils.equals(type, "album")){
      ids[0] = entity.id;
    }

    showDeleteDialog(ids, type);
    return true;
  }

  /**
   * On confirm, articles and albums are deleted by the key id plus "_30" or "_31", built from
   * ids[0] only, and other types by id array and type. Cancel and back only dismiss the dialog.
   */
  private void showDeleteDialog(final long[] ids, final String type) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(getContext().getString(Strings.favorite_delete_confirm));
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if(TextUtils.equals(type, "article")){
          String[] keys = {ids[0] + "_30"};
          new FavoriteDeleteTask(keys).execute();
          return;
        }
        if(TextUtils.equals(type, "album")){
          String[] keys = {ids[0] + "_31"};
          new FavoriteDeleteTask(keys).execute();
          return;
        }
        new FavoriteDeleteTask(ids, type).execute();
      }
    };
    builder.setPositiveButton(getContext().getString(Strings.confirm), listener);
    builder.setNegativeButton(getContext().getString(Strings.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    Dialog dialog = builder.create();
    // An outside touch does not close the dialog; only the buttons or back do.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Called from super.onDataLoaded after lastError has been updated, so a load that carried an
   * exception keeps the items that were already shown.
   */
  @Override
  protected void bindItems(List<FavoriteItem> items) {
    if (null == lastError) {
      getAdapter().setItems(items);
    }
  }

  /**
   * The loaded list is already in item form, so it passes through unchanged.
   */
  @Override
  protected List<FavoriteItem> convertData(List<FavoriteItem> data) {
    return data;
  }

  /**
   * The cast holds because createAdapter only ever creates a FavoriteAdapter.
   */
  public FavoriteAdapter getAdapter() {
    return (FavoriteAdapter) getContentAdapter();
  }

  /**
   * Builds the loader around the pager from createPager, passing FavoriteListRequest.dealFilter.
   */
  @Override
  protected LocationPagerLoader<List<FavoriteItem>> createDataLoader(Pager<List<FavoriteItem>> paramJsonPager) {
    return new LocationPagerLoader<List<FavoriteItem>>(getActivity(), FavoriteListRequest.dealFilter, null, true,
      paramJsonPager);
  }

  @Override
  protected BaseListAdapter<FavoriteItem> createAdapter() {
    return new FavoriteAdapter(getActivity());
  }

  /**
   * Builds a network-sourced pager whose request is tied to the current tab's favoriteType.
   */
  @Override
  protected Pager<List<FavoriteItem>> createPager(boolean paramBoolean) {
    FavoriteListRequest request = new FavoriteListRequest(getActivity(), null, favoriteType);
    return new Pager<>(request, ResponseLoader.Source.NET, -1);
  }

  /**
   * Bottom padding grows to the 64dp edit bar height, then the bar is shown, the button label
   * reset and the host told that edit mode is on.
   */
  @SuppressWarnings("unchecked")
  public void enterEditMode() {
    getContentListView().setPadding(getContentListView().getPaddingLeft(), getContentListView().getPaddingTop(),
      getContentListView().getPaddingRight(),
      FileUtils.dpToPx(getActivity(), 64.0F));
    getAdapter().setSelectionMode(true);
    editBar.setVisibility(View.VISIBLE);
    updateDeleteButton();
    notifyEditModeChanged(true);
  }

  /**
   * Clears the selection so the next edit mode starts empty, and restores the list's 10dp bottom
   * padding.
   */
  public void exitEditMode() {
    getAdapter().setSelectionMode(false);
    getAdapter().clearSelection();
    getContentListView().setPadding(getContentListView().getPaddingLeft(), getContentListView().getPaddingTop(),
      getContentListView().getPaddingRight(),
      FileUtils.dpToPx(getActivity(), 10.0F));
    editBar.setVisibility(View.GONE);
    updateDeleteButton();
    notifyEditModeChanged(false);
  }

  /**
   * Before the adapter exists, the fragment reports that it is not in edit mode.
   */
  @SuppressWarnings("unchecked")
  public boolean isEditMode() {
    if (getAdapter() != null) {
      return getAdapter().isSelectionMode();
    }

    return false;
  }

  /**
   * Ignored while the fragment is detached. With null data it toasts only when offline, reports
   * the adapter's current count (0 without an adapter), stops the pull spinner and skips super, so
   * nothing is rebound. With data, the whole list counts as one page, so hasMore is cleared and
   * the count becomes data.size().
   */
  @Override
  public void onDataLoaded(Loader<List<FavoriteItem>> loader, List<FavoriteItem> data, Exception exception) {
    if (isAdded()) {
      hideProgress();
      if (data == null) {
        if (!NetworkUtils.isConnected(getContext())) {
          Toast.makeText(getContext(), Strings.favorite_network_error, Toast.LENGTH_SHORT).show();
        }

        if (getAdapter() != null) {
          notifyCountChanged(getAdapter().getCount());
        } else {
          notifyCountChanged(0);
        }
        if (getPullRefreshView() != null) {
          getPullRefreshView().onRefreshComplete();
        }
      } else {
        if (loader instanceof LocationPagerLoader) {
          LocationPagerLoader<List<FavoriteItem>> locationLoader = (LocationPagerLoader<List<FavoriteItem>>) loader;
          locationLoader.getPager().setHasMore(false);
          notifyCountChanged(data.size());
        }
        setLoadMoreShown(false);
        // This is set before super.onDataLoaded, so bindItems during that call sees this load's
        // exception.
        lastError = exception;
        super.onDataLoaded(loader, data, exception);
      }
    }
  }

  /**
   * Edit mode is entered only when the list has items, so on an empty list this does nothing.
   * popBack and onReload both call this method.
   */
  @SuppressWarnings("unchecked")
  public void toggleEditMode() {
    if (getAdapter() == null) {
      return;
    }

    if (isEditMode()) {
      exitEditMode();
    } else if (getAdapter().getCount() > 0) {
      enterEditMode();
    }
  }

  /**
   * Without local data it shows the empty state and stops the refresh spinner; with local data the
   * base class handles the error.
   */
  @Override
  protected void onLoadError(Exception e, List<FavoriteItem> localData) {
    if (localData == null) {
      showEmptyState(true);
      setLoadMoreShown(true);
      if (getPullRefreshView() != null) {
        getPullRefreshView().onRefreshComplete();
      }
    } else {
      super.onLoadError(e, localData);
    }
  }

  /**
   * Reload is blocked in edit mode, but the spinner is still completed so a pull gesture does not
   * stay stuck. Outside edit mode the pull mode is forced to pull-down before reloading.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void onReloadRequested() {
    if (!isEditMode()) {
      if (getPullRefreshView() != null) {
        getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
      }
      super.onReloadRequested();
    } else {
      if (getPullRefreshView() != null) {
        getPullRefreshView().onRefreshComplete();
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle state) {
    super.onActivityCreated(state);
    // Registers this fragment as callbacks for loader id 100.
    getLoaderManager().initLoader(100, null, this);
    getContentListView().setSelector(android.R.color.transparent);
    getContentListView().setDivider(null);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    needsRefresh = true;
  }


  /**
   * Back toggles edit mode; canPopBack is false only while editing.
   */
  @Override
  public void popBack() {
    toggleEditMode();
  }

  @Override
  public void onReload() {
    toggleEditMode();
  }

  /**
   * Reads the tab type before super.onCreate so later requests use it. This needs the arguments
   * set by newInstance, because getArguments is null on a fragment built with the bare
   * constructor.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    //获取arguments里的数据
    favoriteType = getArguments().getInt("arg_favourite_type", 0);
    super.onCreate(savedInstanceState);
  }

  @SuppressWarnings("unchecked")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    setupEditBar(viewGroup, inflater);
    return viewGroup;
  }

  /**
   * Returns 0 before the adapter exists.
   */
  public int getItemCount() {
    return getAdapter() != null ? getAdapter().getCount() : 0;
  }


  @Override
  public boolean canPopBack() {
    return !isEditMode();
  }

  /**
   * Swaps the default empty layout for the favorite one. The tab title for favoriteType fills the
   * tip, with an empty title when none is mapped.
   */
  @Override
  protected View createEmptyView() {
      emptyView = LayoutInflater.from(getActivity()).inflate(Layouts.favorite_empty_view, null);
      emptyView.findViewById(Ids.empty_default).setVisibility(View.GONE);
      emptyView.findViewById(Ids.empty_favorite).setVisibility(View.VISIBLE);
      TextView tv = (TextView) emptyView.findViewById(Ids.empty_text);
      tv.setText(getString(Strings.favorite_empty_tip,FavoriteTabAdapter.tabTitles.get(favoriteType,"")));
      return emptyView;
  }

  /**
   * Reported only when the host activity implements FragmentStateListener, through
   * onFragmentVisibilityChanged with the edit flag.
   */
  private void notifyEditModeChanged(boolean isEdit) {
    if (getActivity() != null && getActivity() instanceof FragmentStateListener) {
      ((FragmentStateListener) getActivity()).onFragmentVisibilityChanged(this, isEdit);
    }
  }

  /**
   * Passes the item count to a host that implements FragmentStateListener; any other host is
   * skipped.
   */
  private void notifyCountChanged(int count) {
    if (getActivity() != null && getActivity() instanceof FragmentStateListener) {
      ((FragmentStateListener) getActivity()).onFragmentPageChanged(this, count);
    }
  }

  /**
   * With 3 rows selected the label is favorite_delete_count formatted with 3; with 0 it is the
   * plain delete label.
   */
  private void updateDeleteButton() {
    int checkedCount = getAdapter().getSelectedCount();
    if (checkedCount <= 0) {
      deleteButton.setText(Strings.favorite_delete);
    } else {
      deleteButton.setText(String.format(getString(Strings.favorite_delete_count), checkedCount));
    }
  }

  /**
   * Consumes needsRefresh once, so a single return from a detail page causes a single reload.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (needsRefresh) {
      onReloadRequested();
      needsRefresh = false;
    }
  }

  /**
   * 删除收藏的任务.
   */
  private class FavoriteDeleteTask extends ActivityBoundRequest<FavoriteResult> {
    /**
     * Either ids and type are set, or keys alone. The keys constructor leaves type null, and
     * compute uses that to pick the key-based request.
     */
    private long[] ids;
    private String type;
    private String[] keys;

    /**
     * Binds the task to the activity the fragment is attached to when it is created.
     */
    private FavoriteDeleteTask(long[] ids, String type) {
      super(getActivity());
      this.ids = ids;
      this.type = type;
    }

    private FavoriteDeleteTask(String[] keys) {
      this(null, null);
      this.keys = keys;
    }

    /**
     * Skipped once the fragment is detached. A null result counts as success. On failure it hides
     * progress and toasts the server message, or a default text when the message is empty. On
     * success it clears the selection and reloads, leaving onDataLoaded to hide the progress
     * dialog.
     */
    @Override
    public void onSuccess(FavoriteResult result) {
      super.onSuccess(result);
      if (!isAdded()) {
        return;
      }

      if (result != null && !result.success) {
        hideProgress();
        Toast.makeText(getActivity(),
          TextUtils.isEmpty(result.message) ? getActivity().getResources().getString(Strings.favorite_delete_failed) : result.message,
          Toast.LENGTH_SHORT).show();
        return;
      }

      getAdapter().clearSelection();
      onReloadRequested();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (progressDialog == null || !progressDialog.isShowing()) {
        showProgress(Strings.favorite_deleting);
      }
    }

    /**
     * Acts only for a non-null exception: it hides progress and shows a generic error toast.
     */
    @Override
    public void onError(Exception e) {
      super.onError(e);
      if (e != null) {
        hideProgress();
        Toast.makeText(getActivity(), getActivity().getResources().getString(Strings.favorite_delete_error), Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * A non-null type selects the id-and-type request; otherwise the key request is sent.
     */
    @Override
    protected FavoriteResult compute() throws Exception {
      if (type != null) {
        return new FavoriteDeleteRequest(activity, ids, type).execute();
      }
      return new FavoriteDeleteRequest(activity, keys).execute();
    }
  }
}
