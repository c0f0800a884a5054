package com.dianping.picasso;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dianping.picasso.creator.ViewProcessor;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.vc.PicassoVCInput;

/**
 * Stand-in for the Picasso renderer (it draws the view tree a page's script computed, which
 * needs the JS engine that cannot run here): it keeps the model it was given and shows no views
 * for a null model.
 */
public class PicassoView extends FrameLayout {
    private boolean allowResize = true;
    private boolean autoAdjust;
    private PicassoModel model;
    private boolean childVC;
    private com.dianping.picassocontroller.vc.PicassoPage host;
    private ViewProcessor viewProcessor;

    public PicassoView(Context context) {
        super(context);
    }

    public PicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowResize(boolean allowResize) {
        this.allowResize = allowResize;
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    public void setPicassoInput(PicassoInput input) {
        paintModel(null);
    }

    public void paintPicassoInput(PicassoVCInput input) {
        PicassoModel painted = input == null ? null : input.getModel();
        if (painted == null && input != null && input.controller != null) {
            painted = input.controller.model;
        }
        paintModel(painted);
    }

    public void paintModel(PicassoModel model) {
        this.model = model;
        removeAllViews();
        setVisibility(model == null || model.isNull() ? GONE : VISIBLE);
        if (viewProcessor != null) {
            viewProcessor.onRefreshView(this, model);
        }
    }

    public void setViewProcessor(ViewProcessor viewProcessor) {
        this.viewProcessor = viewProcessor;
        if (viewProcessor != null) {
            viewProcessor.onInitView(this, model);
        }
    }

    public PicassoModel getModel() {
        return model;
    }

    public void setChildVCPicassoView(boolean childVC) {
        this.childVC = childVC;
    }

    public void setVCHost(com.dianping.picassocontroller.vc.PicassoPage host) {
        this.host = host;
    }

    /**
     * The view inside that has the input focus, if any.
     */
    public android.view.View getFocusedView() {
        return findFocus();
    }
}
