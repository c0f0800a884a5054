/*
 * Supplies a fixed TitleBarStyle. The background color comes from TitleBarColors, and the title
 * color, divider color, button text size and pressed color come from TitleBarDimens. Title size,
 * subtitle color, button text color and height are -1, there is no background drawable, and the
 * divider and shadow are both shown. Every getter returns a constant or a static value, so
 * instances hold no state and behave alike.
 */
package com.sankuai.titans.base.titlebar;

import android.graphics.drawable.Drawable;

import com.sankuai.titans.base.TitleBarColors;
import com.sankuai.titans.base.TitleBarDimens;
import com.sankuai.titans.protocol.webcompat.elements.TitleBarStyle;

public class TitleBarDefaults implements TitleBarStyle {

    @Override
    public int getBackgroundColor() {
        return TitleBarColors.backgroundColor;
    }

    @Override
    public int getTitleColor() {
        return TitleBarDimens.foregroundColor;
    }

    @Override
    public int getTitleSize() {
        return -1;
    }

    @Override
    public int getSubtitleColor() {
        return -1;
    }

    @Override
    public boolean isDividerVisible() {
        return true;
    }

    @Override
    public int getDividerColor() {
        return TitleBarDimens.foregroundColor;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public int getButtonTextColor() {
        return -1;
    }

    @Override
    public int getButtonTextSize() {
        return TitleBarDimens.buttonTextSize;
    }

    @Override
    public int getButtonPressedColor() {
        return TitleBarDimens.buttonPressedColor;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public boolean isShadowVisible() {
        return true;
    }
}
