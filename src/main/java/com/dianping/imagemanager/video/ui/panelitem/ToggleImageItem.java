/*
 * Two-state image button: status 0 or 1 indexes the negative or positive image, and a tap flips it
 * and reports the new value through notifyListener. Subclasses override notifyListener to drive
 * the player, while the OnStatusChangedListener still hears every change through the base version.
 * Visibility follows the control panel like the other panel items, using PanelItemState tables
 * chosen by fullscreen mode and indexed by panel status.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 支持点击切换图片，同时提供状态切换回调接口
 * xml属性：
 * srcNegative:状态0资源
 * srcPositive:状态1资源
 * defaultStatus:默认状态
 * panelItemType:Item索引
 * 附加属性见PanelItemState
 */
public abstract class ToggleImageItem extends ImageView implements View.OnClickListener, PanelItem {
    protected PanelItemState state = new PanelItemState();
    /**
     * Index 0 holds srcNegative and index 1 holds srcPositive; a missing attribute leaves 0.
     */
    protected int[] resourceIds = new int[2];
    /**
     * Only 0 or 1 are valid, since the value indexes resourceIds directly.
     */
    protected int status;
    private OnStatusChangedListener listener;

    public ToggleImageItem(Context context) {
        // Reads no attributes: both images stay 0, status is 0, and no click listener is
        // registered.
        super(context, null, 0);
    }

    public ToggleImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageItem);
        resourceIds[0] = typedArray.getResourceId(R.styleable.ToggleImageItem_srcNegative, 0);
        resourceIds[1] = typedArray.getResourceId(R.styleable.ToggleImageItem_srcPositive, 0);
        // Defaults to 1 when defaultStatus is absent; the matching image is set below.
        status = typedArray.getInteger(R.styleable.ToggleImageItem_defaultStatus, 1);
        state.type = typedArray.getInteger(R.styleable.ToggleImageItem_panelItemType, -1);
        typedArray.recycle();
        state.loadAttributes(context, attrs);
        setImageResource(resourceIds[status]);
        // Registers itself as the click listener, so a later setOnClickListener call from outside
        // replaces the toggle behaviour.
        setOnClickListener(this);
    }

    public ToggleImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onStatusChanged(PanelStatus newStatus, PanelStatus oldStatus) {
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
        setVisibility((inFullScreen ? state.fullscreenVisibility : state.normalVisibility)[status.ordinal()] ? View.VISIBLE : View.GONE);
    }

    public void setPanelItemVisibility(String normal) {
        state.setItemKeys(normal, normal);
        if (state.controlPanel != null) {
            setItemVisibility(state.controlPanel.getPanelStatus(), state.controlPanel.isFullScreen());
        }
    }

    @Override
    public int getType() {
        return state.type == -1 ? 200 : state.type;
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel) {
        state.controlPanel = panel;
    }

    @Override
    public void onClick(View v) {
        // Stops auto-hide while the user interacts; FullscreenItem and VolumnItem reschedule it in
        // notifyListener.
        if (state.controlPanel != null) state.controlPanel.cancelAutoHide();
        // Flips 1 to 0 and any other value to 1.
        int newStatus = status == 1 ? 0 : 1;
        if (newStatus != status) {
            setCurrentStatus(newStatus);
            // Passes the status that setCurrentStatus has just stored.
            notifyListener(status);
        }
    }

    /**
     * Updates the status and icon without notifying anyone; FullscreenItem uses it to sync from
     * the panel.
     */
    public void setCurrentStatus(int status) {
        this.status = status;
        setImageResource(resourceIds[this.status]);
    }

    protected void notifyListener(int status) {
        if (listener != null) {
            listener.onItemStatusChanged(this, status);
        }
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    public OnStatusChangedListener getOnStatusChangedListener() {
        return listener;
    }

    public interface OnStatusChangedListener {
        void onItemStatusChanged(ToggleImageItem item, int newStatus);
    }
}
