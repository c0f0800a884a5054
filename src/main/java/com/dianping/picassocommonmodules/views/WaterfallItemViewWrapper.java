/*
 * Adapts waterfall item models to PicassoGroupView containers. createView makes an empty group.
 * updateView passes the model, the group and the host view to PicassoUtils.reUseViewTree, and
 * getSubModels exposes the model's subviews as its children. Action binding tries click binding
 * first and leaves other actions to the base wrapper. Unbinding clears the click and long-click
 * flags.
 */
package com.dianping.picassocommonmodules.views;

import android.content.Context;
import android.support.annotation.Keep;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.PicassoGroupView;
import com.dianping.picassocommonmodules.widget.WaterfallItemModel;

public class WaterfallItemViewWrapper extends BaseViewWrapper<PicassoGroupView, WaterfallItemModel> {

    @Override
    @Keep
    public PicassoGroupView createView(Context context) {
        return new PicassoGroupView(context);
    }

    @Keep
    @Override
    protected boolean bindAction(PicassoGroupView groupView, WaterfallItemModel waterfallItemModel, String action) {

        // A handled click action returns true and skips the base binding.
        if (bindClickAction(groupView, waterfallItemModel, action)) {
            return true;
        }
        return super.bindAction(groupView, waterfallItemModel, action);
    }

    @Keep
    @Override
    protected void unbindActions(PicassoGroupView groupView, WaterfallItemModel model) {
        // Resets both flags so that a reused group does not stay clickable from an earlier model.
        groupView.setLongClickable(false);
        groupView.setClickable(false);
    }

    @Keep
    @Override
    public void updateView(PicassoGroupView groupView, PicassoView picassoView, WaterfallItemModel model, WaterfallItemModel oldModel) {
        PicassoUtils.reUseViewTree(model, groupView, picassoView);
    }

    @Keep
    @Override
    public PicassoModel[] getSubModels(WaterfallItemModel model) {
        return model.subviews;
    }

    @Keep
    @Override
    public DecodingFactory<WaterfallItemModel> getDecodingFactory() {
        // Supplies WaterfallItemModel's own factory for decoding.
        return WaterfallItemModel.DECODER;
    }
}
