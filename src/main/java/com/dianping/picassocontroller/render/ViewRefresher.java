/*
 * Refreshes an existing Picasso view in place from a new model, using the view wrapper registered
 * for the model's type.
 */
package com.dianping.picassocontroller.render;

import android.support.annotation.UiThread;

import com.dianping.picasso.PicassoView;
import com.dianping.picasso.PicassoViewWrapperUtil;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.vc.PicassoPage;

public class ViewRefresher {

    @UiThread
    public static void refresh(PicassoPage controller, PicassoView picassoView, PicassoModel modelNew) {
        BaseViewWrapper wrapper = PicassoViewWrapperUtil.viewWrapperByType(modelNew.type);
        // Types with no wrapper leave the view untouched.
        if (wrapper != null) {
            wrapper.refreshView(picassoView, modelNew, picassoView);
        }
    }
}
