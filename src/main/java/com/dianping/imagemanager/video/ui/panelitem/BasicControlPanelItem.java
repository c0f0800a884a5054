/*
 * Declares what an item in a SimpleControlPanel must offer: it takes a parent panel, has its
 * visibility managed for a panel status, refreshes itself, reacts to fullscreen changes and
 * reports a numeric type code.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;

public interface BasicControlPanelItem extends SimpleControlPanel.PanelStatusListener{
    /**
     * Type codes are grouped by range: thousands for layouts, 100s for image items, 200s for
     * toggle images, 300s for bars and 400s for text, with -1 meaning no type has been set.
     */
    public static final int ITEM_TYPE_NOT_ASSIGNED = -1;

    public static final int TYPE_LINEARLAYOUT = 1000;
    public static final int TYPE_RELATIVELAYOUT = 2000;

    public static final int TYPE_IMAGE_ITEM = 100;
    public static final int TYPE_PLAY_BUTTON = 110;

    public static final int TYPE_TOGGLE_IMAGE = 200;
    public static final int TYPE_PLAY_CONTROL = 210;
    public static final int TYPE_VOLUMN = 230;
    public static final int TYPE_FULLSCREEN = 220;

    public static final int TYPE_SEEKBAR = 300;
    public static final int TYPE_KEY_POINT_SEEKBAR = 301;
    public static final int TYPE_PROGRESSBAR = 310;

    public static final int TYPE_TEXT = 400;
    public static final int TYPE_TIMETEXT_CURRENT = 410;
    public static final int TYPE_TIMETEXT_TOTAL = 411;
    public static final int TYPE_TIMETEXT_REMAIN = 412;


    public void setControlPanelParent(SimpleControlPanel parent);
    public void manageVisibility(SimpleControlPanel.PanelStatus status, boolean shouldUpdateChildren);
    public void selfUpdate();
    public int getType();
    public void onFullscreenStatusChanged(boolean lastVisibility);
}
