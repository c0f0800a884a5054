/*
 * Binds a decoded waterfall model to a PicassoWaterfallView and reports user events back as named
 * actions through callAction. updateView looks up the PicassoPage host by hostId and registers the
 * view with it. It then either carries the adapter over from the previous model or builds a new
 * PCSWaterfallAdapter, and applies refresh state, scroll position and scroll enablement.
 * bindAction installs one listener per recognised action name, and unbindActions clears the
 * load-more and scroll listeners and disables refresh. The adapter is stored on the model, so each
 * update must hand it from oldModel to the new model for the list to keep its state.
 */
package com.dianping.picassocommonmodules.views;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocommonmodules.widget.PCSWaterfallAdapter;
import com.dianping.picassocommonmodules.widget.WaterfallItemModel;
import com.dianping.picassocommonmodules.widget.WaterfallModel;
import com.dianping.picassocontroller.vc.ControllerHost;
import com.dianping.picassocontroller.vc.VCRegistry;
import com.dianping.picassocontroller.vc.PicassoPage;
import com.dianping.picassocontroller.widget.PullRefreshLayout;
import com.dianping.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallViewWrapper extends BaseViewWrapper<PicassoWaterfallView, WaterfallModel> {
    private static final String TAG = "WaterfallViewWrapper";

    @Override
    @Keep
    public PicassoWaterfallView createView(Context context) {
        return new PicassoWaterfallView(context);
    }

    @Override
    @Keep
    public DecodingFactory<WaterfallModel> getDecodingFactory() {
        return WaterfallModel.DECODER;
    }

    @Override
    @Keep
    public void updateView(final PicassoWaterfallView view, PicassoView rootView, final WaterfallModel waterfallModel, WaterfallModel oldModel) {
        // The host is resolved by id on each update; without a PicassoPage host the method returns
        // before touching the view, so the previous adapter and state stay as they were.
        ControllerHost host = VCRegistry.getController(waterfallModel.hostId);

        if (host == null || !(host instanceof PicassoPage)) {
            Log.e(TAG, "Cannot find host");
            return;
        }

        //避免复用的错乱
        view.getCachedItems().clear();
        final PicassoPage h = (PicassoPage) host;
        // Registration with the page happens on every update, under the new model's viewId, before
        // the adapter is set up.
        h.registerView(view, waterfallModel.viewId);
        // Reuse path: the existing adapter is moved onto the new model and given both models to
        // update from, instead of a new adapter being set on the RecyclerView.
        if (oldModel != null && oldModel.adapter != null) {
            waterfallModel.adapter = oldModel.adapter;
            // In both branches the recycled pool is sized before the adapter sees the new items.
            configureRecycledPool(view.getInnerView(), waterfallModel);
            waterfallModel.adapter.updateModel(waterfallModel, oldModel);
            view.setNeedNotify(true);
        } else {
            waterfallModel.adapter = new PCSWaterfallAdapter(h, waterfallModel);
            configureRecycledPool(view.getInnerView(), waterfallModel);
            view.setAdapter(waterfallModel.adapter);
        }
        view.updateModel(waterfallModel, oldModel);
        view.attachScrollListener();
        // The pull-down, load-more and notify flags are reset to false on every update, so the
        // true values set by the onPullDown and onLoadMore listeners last only until the next
        // update.
        view.setPullDown(false);
        view.setLoadMore(false);
        view.setNeedNotify(false);
        view.setSectionIndicator(waterfallModel.adapter);
        if (!TextUtils.isEmpty(waterfallModel.emptyText)) {
            view.setIndicatorColor(waterfallModel.emptyText);
        }

        // A negative anchorIndex means no jump; a value of 0 or more moves to that position with
        // false as the second argument.
        if (waterfallModel.anchorIndex >= 0) {
            view.moveToPosition(waterfallModel.anchorIndex, false);
        }

        // Refresh state follows the tag: "loading" starts the refresh if it is not already
        // running; any other tag, null included, stops it only when it is running and not already
        // stopping, so a stop in progress is not requested twice.
        if ("loading".equals(waterfallModel.tag)) {
            if (!view.isRefreshing()) {
                view.startRefresh();
            }
        } else if (view.isRefreshing() && !view.isStoppingRefresh()) {
            view.stopRefresh();
        }

        // This runs after the anchorIndex move, so when both indices are 0 or more the load-more
        // position is the last one moved to; refreshing is passed as the second argument.
        if (waterfallModel.loadMoreIndex >= 0) {
            view.moveToPosition(waterfallModel.loadMoreIndex, waterfallModel.refreshing);
        }
        // When maxWidth is set, minWidth and maxWidth are converted from dip to pixels with the
        // host's density scale and passed as the two offset arguments; loadMoreEnabled chooses the
        // smooth scroll over the immediate one.
        if (waterfallModel.maxWidth != null) {
            if (waterfallModel.loadMoreEnabled) {
                view.smoothScrollToOffset(PicassoUtils.dip2px(view.getContext(), waterfallModel.minWidth, rootView.getVCHost().getDensityScale()), PicassoUtils.dip2px(view.getContext(), waterfallModel.maxWidth, rootView.getVCHost().getDensityScale()));
            } else {
                view.scrollToOffset(PicassoUtils.dip2px(view.getContext(), waterfallModel.minWidth, rootView.getVCHost().getDensityScale()), PicassoUtils.dip2px(view.getContext(), waterfallModel.maxWidth, rootView.getVCHost().getDensityScale()));
            }
        }
        // Scrolling is switched on or off from the model's visible flag, after all the position
        // changes above.
        view.setScrollEnabled(waterfallModel.visible);
    }

    @Override
    @Keep
    public PicassoModel[] getSubModels(WaterfallModel object) {
        PicassoModel[] subs;
        List<PicassoModel> picassoModels = new ArrayList<>();
        // Child models are returned in the order footer, header, then every entry of items; with 3
        // items the array holds 5 entries.
        picassoModels.add(object.footer);
        picassoModels.add(object.header);
        Collections.addAll(picassoModels, object.items);
        subs = picassoModels.toArray(new PicassoModel[picassoModels.size()]);
        return subs;
    }

    @Override
    @Keep
    protected boolean bindAction(final PicassoWaterfallView view, final WaterfallModel waterfallModel, final String action) {
        // Each recognised action gets its own listener and returns true; any other action falls
        // through to the final branch.
        if ("onPullDown".equals(action)) {
            view.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // The pull-down flag is set before the action is sent, and offsets are reset
                    // after it.
                    view.setPullDown(true);
                    callAction(waterfallModel, action, null);
                    view.resetOffsets();
                }

                @Override
                public void onPullingDown(float arg0, int arg1, float arg2) {
                }

            });
            PicassoModel header = waterfallModel.header;
            // The header model is handed to the view only when onPullDown is bound and a header
            // exists.
            if (header != null) {
                view.setHeaderViewModel(header);
            }
            return true;
        } else if ("onLoadMore".equals(action)) {
            view.setOnLoadMoreListener(new PicassoWaterfallView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    view.setLoadMore(true);
                    callAction(waterfallModel, action, null);
                }
            });
            return true;
        } else if ("getItems".equals(action)) {
            // 标记一下没有getItems方法直接返回true
            return true;
        } else if ("onScrollStart".equals(action)) {
            // Fires the action each time the inner RecyclerView enters the dragging state.
            view.getInnerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // 开始拖动时
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            callAction(waterfallModel, action, null);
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
                            // Payload: x and y are the view's total offsets in dip, offset holds
                            // the RecyclerView's computed scroll offsets as dip strings, and
                            // visibleItems lists the partly and fully visible indices under half
                            // and full.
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
                                // Visible positions are shifted down by one and clamped at 0
                                // before reporting; for example positions 3 to 7 are reported as
                                // item indices 2 to 6, and a range of 0 to 3 becomes 0 to 2.
                                int allbegin = Math.max(0, allItems[0] - 1);
                                int allend = Math.max(0, allItems[1] - 1);
                                int fullbegin = Math.max(0, fullItems[0] - 1);
                                int fullend = Math.max(0, fullItems[1] - 1);

                                JSONArray fullArray = new JSONArray();
                                JSONArray allArray = new JSONArray();

                                for (int i = allbegin; i <= allend; i++) {
                                    JSONObject jobj = new JSONObject();
                                    jobj.put("itemIndex", i);
                                    allArray.put(jobj);
                                }
                                for (int i = fullbegin; i <= fullend; i++) {
                                    JSONObject jobj = new JSONObject();
                                    jobj.put("itemIndex", i);
                                    fullArray.put(jobj);
                                }


                                JSONObject jj = new JSONObject();
                                jj.put("half", allArray);
                                jj.put("full", fullArray);
                                jsub.put("visibleItems", jj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                callAction(waterfallModel, action, jsub);
                            }
                            break;
                    }
                }
            });
            return true;
        } else {
            // Any other action first calls addOffsetListener and is then handled by the base
            // wrapper, whose result is returned.
            view.addOffsetListener();

            return super.bindAction(view, waterfallModel, action);
        }
    }

    @Override
    @Keep
    protected void unbindActions(PicassoWaterfallView view, WaterfallModel model) {
        view.setOnLoadMoreListener(null);
        view.setRefreshEnable(false);
        // clearOnScrollListeners removes every scroll listener on the inner RecyclerView,
        // including those added for onScrollStart and onScrollEnd; addOffsetListener is called
        // after the clear, as in the fallback branch of bindAction.
        view.getInnerView().clearOnScrollListeners();
        view.addOffsetListener();
    }

    /**
     * Keeps up to 4 off-screen item views cached, and for the view types of the first five items
     * (fewer if items is shorter) sets the shared pool limit to 20 each; with 8 items, indices 0
     * to 4 are checked, and entries that are not WaterfallItemModel are skipped.
     */
    private void configureRecycledPool(RecyclerView recyclerView, WaterfallModel waterfallModel) {
        if (recyclerView != null && ((recyclerView.getRecycledViewPool() != null))) {
            recyclerView.setItemViewCacheSize(4);
            for (int i = 0; i < (waterfallModel.items.length > 5 ? 5 : waterfallModel.items.length); i++) {
                if (waterfallModel.items[i] instanceof WaterfallItemModel) {
                    recyclerView.getRecycledViewPool().setMaxRecycledViews(((WaterfallItemModel) waterfallModel.items[i]).viewType, 20);
                }
            }
        }
    }
}
