/*
 * Binds a decoded GridViewModel to a PicassoGridView and turns its pull-down, load-more,
 * item-click and scroll events into named actions sent through callAction. updateView finds the
 * PicassoPage host and registers the view. It then either reuses the adapter stored on the
 * previous model or builds a new PicassoGridViewAdapter from the page and model, and syncs refresh
 * state from refreshState. The child models handed to the framework are the footer, empty and
 * header models. unbindActions clears the load-more and scroll listeners and disables refresh.
 */
package com.dianping.picassocommonmodules.views.gridview;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.VCRegistry;
import com.dianping.picassocontroller.vc.PicassoPage;
import com.dianping.picassocontroller.widget.PullRefreshLayout;
import com.dianping.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewWrapper extends BaseViewWrapper<PicassoGridView, GridViewModel> {

  private static final String TAG = "GridViewWrapper";

  @Override
  @Keep
  public PicassoGridView createView(Context context) {
    return new PicassoGridView(context);
  }

  @Override
  @Keep
  public DecodingFactory<GridViewModel> getDecodingFactory() {
    return GridViewModel.DECODER;
  }

  @Override
  @Keep
  public void updateView(final PicassoGridView view, PicassoView rootView, GridViewModel gridViewModel, GridViewModel oldModel) {
    ControllerHost host = VCRegistry.getController(gridViewModel.hostId);
    // When the host is missing or not a PicassoPage, only an error is logged and the view keeps
    // its previous adapter and state.
    if (host != null && (host instanceof PicassoPage)) {
      view.getCachedItems().clear();
      PicassoPage h = (PicassoPage) host;
      h.registerView(view, gridViewModel.viewId);
      // With an adapter on the old model, the same instance moves to the new model and updates
      // itself from both models; otherwise a new adapter is created and set on the view.
      if (oldModel != null && oldModel.adapter != null) {
        gridViewModel.adapter = oldModel.adapter;
        configureRecycledPool(view.getInnerView(), gridViewModel);
        gridViewModel.adapter.updateModel(gridViewModel, oldModel);
        view.setNeedNotify(true);
      } else {
        gridViewModel.adapter = new PicassoGridViewAdapter(h, gridViewModel);
        configureRecycledPool(view.getInnerView(), gridViewModel);
        view.setAdapter(gridViewModel.adapter);
      }
      view.updateModel(gridViewModel, oldModel);
      view.attachScrollListener();
      // These flags are reset on every update, so the true values set by the pull-down and
      // load-more listeners last only until the next update.
      view.setPullDown(false);
      view.setLoadMore(false);
      view.setNeedNotify(false);
      // "loading" starts the refresh if it is not already running; any other value, null included,
      // stops a running refresh unless a stop is already in progress.
      if ("loading".equals(gridViewModel.refreshState)) {
        if (!view.isRefreshing()) {
          view.startRefresh();
        }
      } else if (view.isRefreshing() && !view.isStoppingRefresh()) {
        view.stopRefresh();
      }
    } else {
      Log.e(TAG, "Cannot find host");
    }
  }

  @Override
  @Keep
  public PicassoModel[] getSubModels(GridViewModel object) {
    List<PicassoModel> picassoModels = new ArrayList<>();
    // Order is footer, empty, then header; the array has three entries whether or not each model
    // is set.
    picassoModels.add(object.footerModel);
    picassoModels.add(object.emptyModel);
    picassoModels.add(object.headerModel);
    return picassoModels.toArray(new PicassoModel[picassoModels.size()]);
  }

  @Override
  @Keep
  protected boolean bindAction(final PicassoGridView view, final GridViewModel model, final String action) {
    // For a circle-menu grid this branch is skipped, and since no later branch matches
    // "onPullDown", the action reaches the final else, which adds the offset listener and passes
    // it to the base wrapper.
    if ("onPullDown".equals(action) && !model.isCircleMenu()) {
      view.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
          view.setPullDown(true);
          callAction(model, action, null);
          view.resetOffsets();
        }

        @Override
        public void onPullingDown(float arg0, int arg1, float arg2) {
        }

      });
      PicassoModel header = model.headerModel;
      if (header != null) {
        view.setHeaderViewModel(header);
      }
      return true;
    } else if ("onLoadMore".equals(action)) {
      view.setOnLoadMoreListener(new PicassoGridView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
          view.setLoadMore(true);
          callAction(model, action, null);
        }
      });
      return true;
    } else if ("getItems".equals(action)) {
      // 标记一下没有getItems方法直接返回true
      return true;
    } else if ("onItemClick".equals(action)) {
      view.setItemClickListener(new PicassoGridViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int sectionIndex, int itemIndex) {
          // The payload carries the section and item index given by the adapter's click callback;
          // if building it throws, the action is still sent in finally.
          JSONObject jsub = new JSONObject();

          try {
            jsub.put("sectionIndex", sectionIndex);
            jsub.put("itemIndex", itemIndex);

          } catch (JSONException e) {
            e.printStackTrace();
          } finally {
            callAction(model, action, jsub);
          }

        }
      });
      return true;
    } else if ("onScrollStart".equals(action)) {
      // Fires the action each time the inner RecyclerView enters the dragging state.
      view.getInnerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          // 开始拖动时
          switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
              callAction(model, action, null);
              break;
          }
        }
      });
      return true;
    } else if ("onScrollEnd".equals(action)) {
      view.getInnerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          //停止滑动时
          switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
              JSONObject jsub = new JSONObject();
              try {
                jsub.put("x", DisplayUtils.pxToDip(view.getContext(), view.getAllOffsetX()));
                jsub.put("y", DisplayUtils.pxToDip(view.getContext(), view.getAllOffsetY()));
                JSONObject jscroll = new JSONObject();
                jscroll.put("x", PicassoUtils.px2dip(recyclerView.getContext(), recyclerView.computeHorizontalScrollOffset()) + "");
                jscroll.put("y", PicassoUtils.px2dip(recyclerView.getContext(), recyclerView.computeVerticalScrollOffset()) + "");
                jsub.put("offset", jscroll);
                int[] allItems = view.getVisibleItems();
                int[] fullItems = view.getCompletelyVisibleItems();
                JSONArray fullArray = new JSONArray();
                JSONArray allArray = new JSONArray();

                // Each visible adapter position is mapped to its section and item through
                // adapter.getItemPosition; a null mapping leaves an empty object in the array, and
                // with no adapter the raw position is used as itemIndex, so a visible range of 4
                // to 6 adds three entries.
                for (int i = allItems[0]; i <= allItems[1]; i++) {
                  JSONObject jobj = new JSONObject();
                  if (model.adapter != null) {
                    PicassoGridViewAdapter.ItemPosition itemPosition = model.adapter.getItemPosition(i);
                    if (itemPosition != null) {
                      jobj.put("sectionIndex", itemPosition.sectionIndex);
                      jobj.put("itemIndex", itemPosition.itemIndex);
                    }
                  } else {
                    jobj.put("itemIndex", i);
                  }
                  allArray.put(jobj);
                }
                for (int i = fullItems[0]; i <= fullItems[1]; i++) {
                  JSONObject jobj = new JSONObject();
                  if (model.adapter != null) {
                    PicassoGridViewAdapter.ItemPosition itemPosition = model.adapter.getItemPosition(i);
                    if (itemPosition != null) {
                      jobj.put("sectionIndex", itemPosition.sectionIndex);
                      jobj.put("itemIndex", itemPosition.itemIndex);
                    }
                  } else {
                    jobj.put("itemIndex", i);
                  }
                  fullArray.put(jobj);
                }

                JSONObject jj = new JSONObject();
                jj.put("half", allArray);
                jj.put("full", fullArray);
                jsub.put("visibleItems", jj);
              } catch (JSONException e) {
                e.printStackTrace();
              } finally {
                callAction(model, action, jsub);
              }
              break;
          }
        }
      });
      return true;
    } else {
      // Unhandled actions add the offset listener and are then passed to the base wrapper, whose
      // result is returned.
      view.addOffsetListener();

      return super.bindAction(view, model, action);
    }
  }

  @Override
  @Keep
  protected void unbindActions(PicassoGridView view, GridViewModel model) {
    view.setOnLoadMoreListener(null);
    view.setRefreshEnable(false);
    // Removes every scroll listener on the inner RecyclerView, including those for onScrollStart
    // and onScrollEnd; addOffsetListener is called after the clear.
    view.getInnerView().clearOnScrollListeners();
    view.addOffsetListener();
  }

  /**
   * Only the item view cache size is set, to 4, when the RecyclerView and its pool exist; no
   * per-view-type pool limits are set here.
   */
  private void configureRecycledPool(RecyclerView recyclerView, GridViewModel gridViewModel) {
    if (recyclerView != null && ((recyclerView.getRecycledViewPool() != null))) {
      recyclerView.setItemViewCacheSize(4);
    }
  }
}
