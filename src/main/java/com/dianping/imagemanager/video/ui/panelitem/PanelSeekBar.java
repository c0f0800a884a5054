/*
 * Progress bar whose visibility follows the panel status and fullscreen mode through
 * PanelItemState, and which can be made read-only. Its type comes from the seekBarType attribute,
 * and type 310 starts it non-seekable. When it is not seekable, touch events are refused so the
 * user cannot drag it. Entering IDLE resets progress to zero.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 视频进度条
 * xml属性：
 * seekBarType:未指定300
 * 附加属性见PanelItemState
 */
public class PanelSeekBar extends AppCompatSeekBar implements PanelItem {
    protected boolean seekable = true;
    /**
     * The constructor overwrites state.type with seekBarType, which is 300 by default.
     */
    protected PanelItemState state = new PanelItemState(2000);

    public PanelSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelSeekBar);
        state.type = typedArray.getInt(R.styleable.PanelSeekBar_seekBarType, 300);
        typedArray.recycle();
        // Decided from the XML type before loadAttributes runs; setSeekable can change it later.
        seekable = state.type != 310;
        state.loadAttributes(context, attrs);
    }

    public PanelSeekBar(Context context) {
        this(context, null);
    }

    public PanelSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public boolean isSeekable() {
        return seekable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not seekable, returns false without passing the event on, so the bar neither moves
        // nor consumes the touch.
        return seekable && super.onTouchEvent(event);
    }

    @Override
    public int getType() {
        return state.type;
    }

    @Override
    public void onStatusChanged(PanelStatus newStatus, PanelStatus oldStatus) {
        boolean inFullScreen = state.controlPanel != null
                && state.controlPanel.getMediaPlayerControl() != null
                && state.controlPanel.getMediaPlayerControl().isFullscreen();
        setItemVisibility(newStatus, inFullScreen);
        // Clears progress when the panel goes idle, after visibility has been updated.
        if (newStatus == PanelStatus.IDLE) {
            setProgress(0);
        }
    }

    @Override
    public void refreshVisibility(boolean isFullscreen) {
        setItemVisibility(state.controlPanel.getPanelStatus(), isFullscreen);
    }

    public void setItemVisibility(PanelStatus status, boolean inFullScreen) {
        setVisibility((inFullScreen ? state.fullscreenVisibility : state.normalVisibility)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    public void setPanelItemVisibility(String normal) {
        // Uses the same key for normal and fullscreen, and applies it now only if a panel is
        // attached.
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
