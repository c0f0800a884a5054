/*
 * Text view shown or hidden with the control panel. On each status change it reads fullscreen from
 * the player control and picks the matching PanelItemState entry by status ordinal. The type comes
 * from panelItemType, falling back to 400, and TimeTextItem builds on this class for time labels.
 * refreshVisibility needs setControlPanelParent to have been called.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 文字显示
 * xml属性：
 * panelItemType:Item索引
 * 附加属性见PanelItemState
 */
public class PanelTextItem extends TextView implements PanelItem {
    protected PanelItemState state = new PanelItemState();

    public PanelTextItem(Context context) {
        this(context, null);
    }

    public PanelTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelTextItem);
        // Read before loadAttributes runs; -1 is the default when the attribute is absent.
        state.type = typedArray.getInt(R.styleable.PanelTextItem_panelItemType, -1);
        typedArray.recycle();
        state.loadAttributes(context, attrs);
    }

    @Override
    public int getType() {
        return state.type == -1 ? 400 : state.type;
    }


    @Override
    public void onStatusChanged(PanelStatus newStatus, PanelStatus oldStatus) {
        // Counts as normal mode when the panel or player control is missing.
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
        // Entries that are false use GONE, which removes the text from layout rather than just
        // hiding it.
        setVisibility((inFullScreen ? state.fullscreenVisibility : state.normalVisibility)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    public void setPanelItemVisibility(String normal) {
        // Both modes get the same key. Without an attached panel, nothing is shown or hidden until
        // the next status callback or refresh.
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
