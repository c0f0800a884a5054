/*
 * Contract for views the control panel collects: a type code, a parent link, and status callbacks.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import com.dianping.videoview.widget.video.ui.SimpleControlPanel;

public interface PanelItem extends SimpleControlPanel.PanelStatusListener {
    int getType();

    void setControlPanelParent(SimpleControlPanel panel);
}
