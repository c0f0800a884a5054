/*
 * Shows one of two image resources as a clickable on/off control inside a video control panel. The
 * constructor reads the two images, the starting status and an item type from XML attributes, and
 * reads visibility rules through the shared PanelItemConfig. A panel must be attached through
 * setControlPanelParent before clicks can cancel its auto light-off or visibility can follow its
 * playing state. A click flips the status, swaps the image and reports the new status to the
 * single registered listener.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dianping.imagemanager.videoview.Styleable;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel;

public abstract class ToggleControlItem
        extends ImageView
        implements PanelItem, View.OnClickListener
{
    /**
     * Image resources for status 0 and status 1; status is used directly as the index, so it must
     * stay 0 or 1.
     */
    protected int[] statusResIds = new int[2];
    protected int status;
    protected PanelItemConfig visibilityMap = new PanelItemConfig();
    private OnStatusChangedListener onStatusChangedListener;

    public ToggleControlItem(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ToggleControlItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.ToggleControlItem);
        this.statusResIds[0] = array.getResourceId(Styleable.ToggleControlItem_statusSrc0, 0);
        this.statusResIds[1] = array.getResourceId(Styleable.ToggleControlItem_statusSrc1, 0);
        // Defaults to status 1 when the attribute is absent, so the statusSrc1 image is shown
        // first.
        this.status = array.getInteger(Styleable.ToggleControlItem_defaultStatus, 1);
        // -1 marks an unset type; getType then reports 200 instead.
        this.visibilityMap.type = array.getInteger(Styleable.ToggleControlItem_itemType, -1);
        array.recycle();
        this.visibilityMap.loadAttributes(context, attrs);
        setImageResource(this.statusResIds[this.status]);
        setOnClickListener(this);
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus panelStatus, SimpleControlPanel.PanelStatus previousStatus)
    {
        SimpleControlPanel panel = this.visibilityMap.panel;
        // Without an attached panel or player control the item is treated as paused.
        setItemVisibility(panelStatus, (panel != null) && (panel.getMediaPlayerControl() != null) ? this.visibilityMap.panel.getMediaPlayerControl().isPlaying() : false);
    }

    public void setItemVisibility(SimpleControlPanel.PanelStatus panelStatus, boolean playing)
    {
        // Picks the playing or paused table, reads the entry at the panel status ordinal, and maps
        // true to View.VISIBLE (0) and false to View.GONE (8).
        setVisibility((playing ? this.visibilityMap.visibilityWhenPlaying : this.visibilityMap.visibilityWhenPaused)[panelStatus.ordinal()] ? 0 : 8);
    }

    protected void notifyStatusChanged(int newStatus)
    {
        if (this.onStatusChangedListener != null) {
            this.onStatusChangedListener.onStatusChanged(this, newStatus);
        }
    }

    public OnStatusChangedListener getOnStatusChangedListener()
    {
        return this.onStatusChangedListener;
    }

    @Override
    public int getType()
    {
        if (this.visibilityMap.type == -1) {
            return 200;
        }
        return this.visibilityMap.type;
    }

    @Override
    public void onClick(View view)
    {
        int i = 1;
        // When a panel is attached, every click cancels its automatic light-off, even if the
        // status does not change.
        if (this.visibilityMap.panel != null) {
            this.visibilityMap.panel.cancelAutoLightOff();
        }
        // Status 1 switches to 0, any other status switches to 1
        if (this.status == 1) {
            i = 0;
        }
        // The listener fires only on a real change, and only after the image has been updated.
        if (i != this.status)
        {
            setCurrentStatus(i);
            notifyStatusChanged(this.status);
        }
    }

    @Override
    public void setControlPanelParent(SimpleControlPanel panel)
    {
        this.visibilityMap.panel = panel;
    }

    public void setCurrentStatus(int newStatus)
    {
        this.status = newStatus;
        setImageResource(this.statusResIds[newStatus]);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener)
    {
        this.onStatusChangedListener = listener;
    }

    public void setPanelItemVisibility(String visibility)
    {
        // The same string is passed for both the playing and paused rules, so the item gets
        // identical visibility in either state.
        this.visibilityMap.parseVisibilityStrings(visibility, visibility);
        if (this.visibilityMap.panel != null) {
            // Applies the new rules at once when attached; otherwise they first take effect on the
            // next onPanelStatusChanged.
            setItemVisibility(this.visibilityMap.panel.getPanelStatus(), this.visibilityMap.panel.isPlaying());
        }
    }

    public static abstract interface OnStatusChangedListener
    {
        public abstract void onStatusChanged(ToggleControlItem item, int status);
    }
}
