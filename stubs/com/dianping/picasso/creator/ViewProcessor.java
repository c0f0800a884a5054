// Stand-in for the Picasso renderer's ViewProcessor: told when a view is made for a model and
// each time a model is painted into it.
package com.dianping.picasso.creator;

import android.view.View;

import com.dianping.picasso.model.PicassoModel;

public interface ViewProcessor {
    void onInitView(View view, PicassoModel picassoModel);

    void onRefreshView(View view, PicassoModel picassoModel);
}
