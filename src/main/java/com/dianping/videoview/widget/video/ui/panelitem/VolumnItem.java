/*
 * A toggle for sound. After the parent's handling, status 0 mutes the player and any other status
 * unmutes it, both marked as user actions, and the light-off countdown is rescheduled. The type
 * falls back to 230 when unset (-1).
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.videoview.widget.video.ui.SimpleControlPanel;

public class VolumnItem extends ToggleControlItem {
    public VolumnItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        super.notifyStatusChanged(newStatus);

        SimpleControlPanel panel = visibilityMap.panel;

        if (panel != null && panel.getMediaPlayerControl() != null) {
            visibilityMap.panel.getMediaPlayerControl().setMuted(newStatus == 0, true);
            visibilityMap.panel.scheduleAutoLightOff();
        }

    }

    @Override
    public int getType() {
        return visibilityMap.type == -1 ? 230 : visibilityMap.type;
    }
}
