package com.dianping.titans.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The left buttons of a page's title bar, as the page sets them. A null listener keeps the
 * button's own click.
 */
public interface ITitleBar {

    void setLLButton(Bitmap icon, View.OnClickListener listener);

    void setLLButton(String text, String icon, boolean disable, View.OnClickListener listener);

    void setLRButton(Bitmap icon, View.OnClickListener listener);

    void setLRButton(String text, String icon, boolean disable, View.OnClickListener listener);

    /** The title content, for an image title; null when the bar has none. */
    ITitleContentV2 getTitleContentV2();
}
