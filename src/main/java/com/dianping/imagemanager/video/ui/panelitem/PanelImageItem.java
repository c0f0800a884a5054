/*
 * Image view whose visibility follows the control panel. On each panel status change it picks the
 * fullscreen or normal visibility table from its PanelItemState and indexes it by the status
 * ordinal. setControlPanelParent must run before refreshVisibility, which reads the panel
 * directly. setPanelItemVisibility takes effect at once only when a panel is attached.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 随面板状态显示/隐藏的Item
 * xml属性：
 * panelItemType:Item索引
 * 附加属性见PanelItemState
 */
public class PanelImageItem extends ImageView implements PanelItem {
    protected PanelItemState state = new PanelItemState();

    public PanelImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelImageItem);
        // -1 is the default when the attribute is absent; getType then reports 100.
        state.type = typedArray.getInt(R.styleable.PanelImageItem_panelItemType, -1);
        typedArray.recycle();
        state.loadAttributes(context, attrs);
    }

    public PanelImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public int getType() {
        return state.type == -1 ? 100 : state.type;
    }


    @Override
    public void onStatusChanged(PanelStatus newStatus, PanelStatus oldStatus) {
        // Fullscreen is read from the player control and counts as false when the panel or its
        // control is absent.
        boolean inFullScreen = state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isFullscreen();
        setItemVisibility(newStatus, inFullScreen);
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        setItemVisibility(state.controlPanel.getPanelStatus(), isFullscreen);
    }

    public void setPanelItemVisibility(String normal) {
        // The same key string goes to both the normal and fullscreen tables, so the item behaves
        // alike in both modes. Without a panel, the change waits for the next status callback.
        state.setItemKeys(normal, normal);
        if (state.controlPanel != null) {
            setItemVisibility(state.controlPanel.getPanelStatus(), state.controlPanel.isFullScreen());
        }
    }

    public void setItemVisibility(PanelStatus status, boolean inFullScreen) {
        // True shows the view; false uses GONE, so the item also gives up its layout space.
        setVisibility((inFullScreen ? state.fullscreenVisibility : state.normalVisibility)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }

}
