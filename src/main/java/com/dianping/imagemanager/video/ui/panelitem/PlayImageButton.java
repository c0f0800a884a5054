/*
 * Play button that starts the player when tapped, then forwards the click to any listener set
 * through PanelImageButton.setOnClickListener.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放按钮
 * xml属性：来自父类
 */
public class PlayImageButton extends PanelImageButton implements View.OnClickListener {
    public PlayImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getType() {
        // Falls back to 111 when panelItemType is unset.
        return state.type == -1 ? 111 : state.type;
    }

    @Override
    public void onClick(View v) {
        if (state.controlPanel != null && state.controlPanel.getMediaPlayerControl() != null) {
            // Runs before the outer listener, and only when a panel and player control are
            // attached.
            state.controlPanel.getMediaPlayerControl().start(true, 1);
        }
        super.onClick(v);
    }
}
