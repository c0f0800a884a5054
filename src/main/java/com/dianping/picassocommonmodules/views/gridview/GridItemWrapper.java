/*
 * Renders a GridItemModel as a PicassoGroupView whose children come from the model's subviews,
 * rebuilt through PicassoUtils.reUseViewTree on each update. Click actions are tried first, other
 * actions go to the base wrapper, and unbinding turns off click and long-click.
 */
package com.dianping.picassocommonmodules.views.gridview;

import android.content.Context;
import android.support.annotation.Keep;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.PicassoGroupView;

public class GridItemWrapper extends BaseViewWrapper<PicassoGroupView, GridItemModel> {

  @Override
  @Keep
  public PicassoGroupView createView(Context context) {
    return new PicassoGroupView(context);
  }

  @Override
  @Keep
  public DecodingFactory<GridItemModel> getDecodingFactory() {
    return GridItemModel.DECODER;
  }

  @Override
  @Keep
  protected boolean bindAction(PicassoGroupView view, GridItemModel model, String action) {
    // bindClickAction reports whether it handled the action; the base wrapper gets the action only
    // when it did not.
    if (bindClickAction(view, model, action)) {
      return true;
    } else {
      return super.bindAction(view, model, action);
    }
  }

  @Override
  @Keep
  protected void unbindActions(PicassoGroupView view, GridItemModel model) {
    view.setLongClickable(false);
    view.setClickable(false);
  }

  @Override
  @Keep
  public void updateView(PicassoGroupView view, PicassoView rootView, GridItemModel model, GridItemModel oldModel) {
    // Child views are built or reused from the model's subviews against the root view rather than
    // created in this wrapper.
    PicassoUtils.reUseViewTree(model, view, rootView);
  }

  @Override
  @Keep
  public PicassoModel[] getSubModels(GridItemModel model) {
    return model.subviews;
  }
}
