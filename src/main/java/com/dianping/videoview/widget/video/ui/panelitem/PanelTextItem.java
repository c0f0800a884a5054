/*
 * A text view that acts as a panel item, showing or hiding itself by panel status with separate
 * tables for playing and paused. Its type is read from the PanelTextItem styled attribute, and
 * getType reports 400 when none was given (-1). TimeTextItem builds on it for time labels.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dianping.imagemanager.videoview.Styleable;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel.PanelStatus;

public class PanelTextItem extends TextView implements PanelItem {

    protected PanelItemConfig config;

    public PanelTextItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //文字控件的显示和隐藏
    public PanelTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The no-argument config leaves type at 0, and the type is set from attributes just below.
        config = new PanelItemConfig();

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.PanelTextItem);
        config.type = ta.getInt(Styleable.PanelTextItem_type, -1);
        ta.recycle();

        config.loadAttributes(context, attrs);
    }

    @Override
    public void onPanelStatusChanged(PanelStatus status, PanelStatus oldStatus) {
        // Without a linked panel or player, the item uses the paused table.
        boolean playing = (config.panel != null && config.panel.getMediaPlayerControl() != null)
                && config.panel.getMediaPlayerControl().isPlaying();

        updateVisibility(status, playing);
    }

    public void updateVisibility(PanelStatus status, boolean playing) {
        if (playing) {
            setVisibility(config.visibilityWhenPlaying[status.ordinal()] ? View.VISIBLE : View.GONE);
        } else {
            setVisibility(config.visibilityWhenPaused[status.ordinal()] ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getType() {
        // -1 is the attribute default and means unset. Only the reported value changes, while
        // config.type stays -1.
        return config.type == -1 ? 400 : config.type;
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        config.panel = panel;
    }

    public void setPanelItemVisibility(String visibility) {
        config.parseVisibilityStrings(visibility, visibility);

        if (config.panel != null) {//会在面板改变的时候 动态处理
            updateVisibility(config.panel.getPanelStatus(), config.panel.isPlaying());
        }
    }
}
