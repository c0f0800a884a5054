/*
 * Fullscreen toggle for the control panel, where status 1 means fullscreen. A tap flips the status
 * through ToggleImageItem, and notifyListener then switches the player and restarts auto-hide.
 * refreshVisibility pulls the status back from the panel.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 全屏切换按钮
 * xml属性：来自父类
 */
public class FullscreenItem extends ToggleImageItem {
    public FullscreenItem(Context context) {
        super(context);
    }

    public FullscreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Falls back to 220 when no panelItemType was set in XML.
        return state.type == -1 ? 220 : state.type;
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        super.refreshVisibility(isFullscreen);
        if (state.controlPanel != null) {
            // 利用isFullscreen值来同步全屏按钮状态
            setCurrentStatus(state.controlPanel.isFullScreen() ? 1 : 0);
            // Calls the base notifier, not this class's override, so syncing the icon informs
            // listeners without pushing setFullscreenEnabled back to the player.
            super.notifyListener(status);
        }
    }

    @Override
    protected void notifyListener(int status) {
        super.notifyListener(status);
        if (state.controlPanel != null && state.controlPanel.getMediaPlayerControl() != null) {
            state.controlPanel.getMediaPlayerControl().setFullscreenEnabled(status == 1);
            state.controlPanel.scheduleAutoHide();
        }
    }
}
