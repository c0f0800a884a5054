/*
 * Holds an item's type code and two visibility tables, one for normal mode and one for fullscreen
 * mode, each with one slot per SimpleControlPanel.PanelStatus value.
 * loadVisibilitiesFromAttributeSet fills these tables from XML attributes. When the fullscreen
 * attribute is absent, the fullscreen table becomes a copy of the normal one.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.R;
import com.dianping.imagemanager.video.ui.SimpleControlPanel;

public class PanelItemAttributes{
    public int itemType;
    public boolean[] visibilities;
    public boolean[] fullscreenVisibilities;
    public SimpleControlPanel controlPanelParent;

    public PanelItemAttributes() {
        // Both arrays start all false until visibilities are loaded.
        visibilities = new boolean[SimpleControlPanel.PanelStatus.values().length];
        fullscreenVisibilities = new boolean[SimpleControlPanel.PanelStatus.values().length];
    }

    public PanelItemAttributes(final int type) {
        this.itemType = type;
        visibilities = new boolean[SimpleControlPanel.PanelStatus.values().length];
        fullscreenVisibilities = new boolean[SimpleControlPanel.PanelStatus.values().length];
    }

    // visibilities are given as a string of '0'/'1' flags, one per panel status
    public void loadVisibilitiesFromAttributeSet(final Context context, final AttributeSet attrs) {
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanelItemAttributes);
            try {
                String vString = a.getString(R.styleable.PanelItemAttributes_panelItemVisibility);
                wrapVisibility(vString, visibilities);

                // Without a fullscreen attribute the normal flags are copied, so both modes behave
                // alike.
                if(a.hasValue(R.styleable.PanelItemAttributes_panelItemVisibilityFullscreen)) {
                    String fvString = a.getString(R.styleable.PanelItemAttributes_panelItemVisibilityFullscreen);
                    wrapVisibility(fvString, fullscreenVisibilities);
                } else {
                    System.arraycopy(visibilities, 0, fullscreenVisibilities, 0, visibilities.length);
                }
            } finally {
                // recycle runs in finally so the TypedArray is released even if reading it throws.
                a.recycle();
            }
        }
    }

    private static void wrapVisibility(final String s, final boolean[] visibilities) {
        int i = 0;
        // Any character other than '1' means hidden; characters beyond the array length are
        // ignored.
        for(; s != null && i < s.length() && i < visibilities.length; ++i) {
            visibilities[i] = (s.charAt(i) == '1');
        }
        // Statuses not covered by the string default to visible, so a null string makes every
        // status visible. For example, "10" with four statuses gives true, false, true, true.
        for(; i < SimpleControlPanel.PanelStatus.values().length; ++i) {
            visibilities[i] = true;
        }
    }
}
