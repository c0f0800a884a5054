/*
 * A toggle for playback. After the parent's handling, status 1 calls setLightMode(true, flag) on
 * the player and any other status calls setPaused(true). The flag defaults to 2 and can be changed
 * with setDefaultLightFlag. The type falls back to 210 when unset (-1).
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dianping.videoview.widget.video.ui.SimpleControlPanel;

public class PlayControlItem extends ToggleControlItem {
    private int defaultLightFlag = 2;

    public PlayControlItem(Context context, @Nullable AttributeSet attrs) {
        // Calls the three-argument parent constructor with style 0, unlike the other toggles here.
        super(context, attrs, 0);
    }

    @Override
    protected void notifyStatusChanged(int newStatus) {
        super.notifyStatusChanged(newStatus);

        SimpleControlPanel panel = visibilityMap.panel;

        if (panel != null && panel.getMediaPlayerControl() != null) {
            if (newStatus == 1) {
                visibilityMap.panel.getMediaPlayerControl().setLightMode(true, defaultLightFlag);
            } else {
                visibilityMap.panel.getMediaPlayerControl().setPaused(true);
            }

        }
    }

    @Override
    public int getType() {
        return visibilityMap.type == -1 ? 210 : visibilityMap.type;
    }

    public void setDefaultLightFlag(int defaultLightFlag) {
        this.defaultLightFlag = defaultLightFlag;
    }
}
