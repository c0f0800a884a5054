/*
 * A toggle for fullscreen. After the parent's handling, status 1 asks the player for fullscreen
 * and any other status asks for normal view. The light-off countdown restarts when auto light-off
 * is enabled. The reported type falls back to 220 when no type is configured (-1).
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.videoview.widget.video.ui.SimpleControlPanel;

public class FullscreenItem extends ToggleControlItem {

    public FullscreenItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        super.notifyStatusChanged(newStatus);

        SimpleControlPanel panel = visibilityMap.panel;

        if (panel != null && panel.getMediaPlayerControl() != null) {
            visibilityMap.panel.getMediaPlayerControl().setFullscreen(newStatus == 1);

            if (visibilityMap.panel.isAutoLightOffEnabled()) {
                visibilityMap.panel.scheduleAutoLightOff();
            }

        }

    }

    @Override
    public int getType() {
        return visibilityMap.type == -1 ? 220 : visibilityMap.type;
    }
}
