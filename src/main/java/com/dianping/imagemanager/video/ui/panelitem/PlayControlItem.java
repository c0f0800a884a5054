/*
 * Play/pause toggle: after the base class has told its own listener, status 1 starts the player
 * and status 0 pauses it. Unlike FullscreenItem and VolumnItem, it does not call scheduleAutoHide
 * after the cancel done in ToggleImageItem.onClick.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放按钮
 * xml属性：来自父类
 */
public class PlayControlItem extends ToggleImageItem {
    public PlayControlItem(Context context) {
        super(context);
    }

    public PlayControlItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayControlItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Falls back to 210 when panelItemType is unset.
        return state.type == -1 ? 210 : state.type;
    }

    @Override
    protected void notifyListener(int status) {
        super.notifyListener(status);
        if (state.controlPanel != null && state.controlPanel.getMediaPlayerControl() != null) {
            if (status == 1) {
                state.controlPanel.getMediaPlayerControl().start(true, 2);
            } else {
                state.controlPanel.getMediaPlayerControl().pause(true);
            }
        }
    }
}
