/*
 * A TitleToolbar that takes its bar, title and subtitle colours from ThemeConfig at construction.
 * Once setupBackButton is called, it shows the theme back icon and finishes the hosting activity
 * on tap.
 */
package com.meituan.epassport.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.utils.ViewUtils;

/**
 * Title: SimpleActionBar
 * <p>
 * Description: SimpleActionBar
 */

public class SimpleActionBar extends TitleToolbar {

    public SimpleActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Colours are read from ThemeConfig once, here, so later theme changes do not reach an
        // existing bar.
        applyThemeColors();
    }

    private void applyThemeColors() {
        setBarColor(ThemeConfig.INSTANCE.getActionBarColor());
        setTitleColor(ThemeConfig.INSTANCE.getActionBarTitleColor());
        setSubtitleColor(ThemeConfig.INSTANCE.getActionBarSubtitleColor());
    }

    private static void finishActivity(View view) {
        // When no activity is found for the view, the tap does nothing.
        Activity activity = ViewUtils.getActivity(view);
        if (activity != null) {
            activity.finish();
        }
    }

    public void setupBackButton() {
        final Drawable backIcon = ContextCompat.getDrawable(getContext(), ThemeConfig.INSTANCE.getBackIcon());
        // Falls back to the default back drawable when the theme icon resolves to null.
        setActionIcon(backIcon == null ? ContextCompat.getDrawable(getContext(), DrawableRes2.defaultBack) : backIcon);

        setActionClickListener(SimpleActionBar::finishActivity);
    }

}
