/*
 * Image item that registers itself as the view's click listener and keeps any outside listener in
 * a separate field. This means an outside setOnClickListener call cannot displace the internal
 * onClick that subclasses such as PlayImageButton extend.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 点击事件按钮
 * xml属性：来自父类
 */
public class PanelImageButton extends PanelImageItem implements View.OnClickListener {
    private OnClickListener clickListener;

    public PanelImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(this);
    }

    @Override
    public int getType() {
        // Falls back to 110 when panelItemType is unset.
        return state.type == -1 ? 110 : state.type;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
