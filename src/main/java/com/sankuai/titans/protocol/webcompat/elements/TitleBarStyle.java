/*
 * Read-only source of title bar appearance: colors and sizes for title, subtitle and buttons,
 * divider and shadow visibility, the background as a drawable or a color, and the bar height.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import android.graphics.drawable.Drawable;

public interface TitleBarStyle {

    int getTitleColor();

    int getSubtitleColor();

    int getButtonTextColor();

    int getButtonTextSize();

    int getButtonPressedColor();

    boolean isDividerVisible();

    boolean isShadowVisible();

    Drawable getBackgroundDrawable();

    int getDividerColor();

    int getBackgroundColor();

    int getTitleSize();

    int getHeight();

}
