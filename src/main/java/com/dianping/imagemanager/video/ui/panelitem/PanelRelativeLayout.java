/*
 * RelativeLayout container that shows or hides itself with the control panel state through
 * PanelItemState tables, chosen by fullscreen mode and indexed by panel status. Its type is fixed
 * at 2000. onStatusChanged reads fullscreen from the player control; refreshVisibility takes it as
 * an argument and needs setControlPanelParent to have run.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 相对布局
 * xml属性：来自父类
 */
public class PanelRelativeLayout extends RelativeLayout implements PanelItem {
    protected PanelItemState state = new PanelItemState(2000);

    public PanelRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state.loadAttributes(context, attrs);
    }

    @Override
    public int getType() {
        // Always 2000; XML cannot change it, and it equals the value passed to PanelItemState
        // above.
        return 2000;
    }


    @Override
    public void onStatusChanged(PanelStatus newStatus, PanelStatus oldStatus) {
        // A missing panel or player control is treated as normal mode.
        boolean inFullScreen = state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isFullscreen();
        setItemVisibility(newStatus, inFullScreen);
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        setItemVisibility(state.controlPanel.getPanelStatus(), isFullscreen);
    }

    public void setItemVisibility(PanelStatus status, boolean inFullScreen) {
        setVisibility((inFullScreen ? state.fullscreenVisibility : state.normalVisibility)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    public void setPanelItemVisibility(String normal) {
        // Sets the normal and fullscreen keys to the same string and applies the result right away
        // when a panel is attached.
        state.setItemKeys(normal, normal);
        if (state.controlPanel != null) {
            setItemVisibility(state.controlPanel.getPanelStatus(), state.controlPanel.isFullScreen());
        }
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }
}
