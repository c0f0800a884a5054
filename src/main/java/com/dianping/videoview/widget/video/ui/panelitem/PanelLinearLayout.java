/*
 * A container that takes part in the panel like any other item. Its visibility follows the panel
 * status and whether the player is playing, using tables read from its XML attributes. Because it
 * is also a ViewGroup, the panel keeps searching inside it, so it can show or hide a group of
 * items together.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.videoview.widget.video.ui.SimpleControlPanel;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel.PanelStatus;

public class PanelLinearLayout extends LinearLayout implements PanelItem {
    protected PanelItemConfig config;

    public PanelLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getType returns 1000 no matter what the config holds, the same value passed here.
        config = new PanelItemConfig(1000);
        config.loadAttributes(context, attrs);
    }

    @Override
    public void onPanelStatusChanged(PanelStatus status, PanelStatus oldStatus) {
        // Counts as paused when no panel or player is linked yet, as in the IDLE call made during
        // collection before setMediaPlayerControl.
        boolean playing = (config.panel != null && config.panel.getMediaPlayerControl() != null)
                && config.panel.getMediaPlayerControl().isPlaying();

        updateVisibility(status, playing);
    }

    public void updateVisibility(PanelStatus status, boolean playing) {
        if(playing) {
            setVisibility(config.visibilityWhenPlaying[status.ordinal()] ? View.VISIBLE : View.GONE);
        } else {
            setVisibility(config.visibilityWhenPaused[status.ordinal()] ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getType() {
        return 1000;
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        config.panel = panel;
    }

    /**
     * Uses one string for both the playing and paused tables. If a panel is linked, the string
     * applies at once; otherwise it applies at the next status change.
     */
    public void setPanelItemVisibility(String visibility) {
        config.parseVisibilityStrings(visibility, visibility);

        if(config.panel != null) {
            updateVisibility(config.panel.getPanelStatus(), config.panel.isPlaying());
        }

    }
}
