/*
 * Mute toggle: after notifying the listener, status 0 mutes the player and status 1 unmutes it,
 * then auto-hide is rescheduled. Both player steps need an attached panel and player control;
 * otherwise only the listener hears the change.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 静音/声音调节按钮
 * xml属性：来自父类
 */
public class VolumnItem extends ToggleImageItem {
    public VolumnItem(Context context) {
        super(context);
    }

    public VolumnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumnItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Falls back to 230 when panelItemType is unset.
        return state.type == -1 ? 230 : state.type;
    }

    @Override
    protected void notifyListener(int status) {
        super.notifyListener(status);
        if (state.controlPanel != null && state.controlPanel.getMediaPlayerControl() != null) {
            // 简单实现，把播放器的mute参数设为是否静音
            state.controlPanel.getMediaPlayerControl().setMute(status == 0, true);
            state.controlPanel.scheduleAutoHide();
        }
    }
}
