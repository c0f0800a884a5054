/*
 * Holds an item's type, its panel, and two visibility tables indexed by PanelStatus ordinal, one
 * used while playing and one while paused. The tables are filled from strings of '1' and '0'
 * characters. Those strings come from the PanelItem styled attributes or are set later in code.
 */
package com.dianping.videoview.widget.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.videoview.Styleable;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel;
import com.dianping.videoview.widget.video.ui.SimpleControlPanel.PanelStatus;

/**
 * 面板控件的类型及各状态下的可见性配置
 */

public class PanelItemConfig {
    public SimpleControlPanel panel;
    public int type;
    public boolean[] visibilityWhenPaused;
    public boolean[] visibilityWhenPlaying;

    /**
     * Type stays 0 here, so callers such as PanelTextItem assign it after construction.
     */
    public PanelItemConfig() {
        super();
        visibilityWhenPaused = new boolean[PanelStatus.values().length];
        visibilityWhenPlaying = new boolean[PanelStatus.values().length];
    }

    public PanelItemConfig(int type) {
        this.type = type;
        visibilityWhenPaused = new boolean[PanelStatus.values().length];
        visibilityWhenPlaying = new boolean[PanelStatus.values().length];
    }

    /**
     * Character i sets the status with ordinal i, and only '1' means visible. Statuses past the
     * end of the string stay visible, so a null or empty string shows the item in all five states.
     * For example, "10" makes IDLE visible, NOT_IN_FRONT hidden, and the other three visible.
     */
    private static void parseVisibility(String text, boolean[] result) {
        int i = 0;

        while (text != null && i < text.length() && i < result.length) {
            result[i] = text.charAt(i) == '1';
            i += 1;
        }

        while (i < PanelStatus.values().length) {
            result[i] = true;
            i += 1;
        }

    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.PanelItem);

        try {
            String visibility = ta.getString(Styleable.PanelItem_visibility);
            // When no playing-specific value is given, the paused string fills both tables.
            String visibilityWhenPlaying1 = ta.hasValue(Styleable.PanelItem_visibilityWhenPlaying) ? ta.getString(Styleable.PanelItem_visibilityWhenPlaying) : visibility;
            parseVisibilityStrings(visibility, visibilityWhenPlaying1);
        } finally {
            ta.recycle();
        }

    }

    public void parseVisibilityStrings(String visibilityWhenPaused, String visibilityWhenPlaying) {
        parseVisibility(visibilityWhenPaused, this.visibilityWhenPaused);
        parseVisibility(visibilityWhenPlaying, this.visibilityWhenPlaying);
    }
}
