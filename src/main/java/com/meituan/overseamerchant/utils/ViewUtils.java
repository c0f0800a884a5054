/*
 * Converts between dp, sp and pixel units, reads the screen size and sets view visibility, all as
 * static helpers. Screen width and height are looked up once through the window manager and kept
 * in static fields shared by every caller. A null Context never throws: the helpers return the
 * input unchanged or 0 instead.
 */
package com.meituan.overseamerchant.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * View帮助类
 */
public class ViewUtils {

    /**
     * Cached screen size; 0 means not yet read, so the next call queries the display again.
     */
    private static int screenWidthPixels;
    private static int screenHeightPixels;

    private ViewUtils() {
    }

    /**
     * Adds 0.5 before the int cast to round. For example, 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px. When no metrics are available, a density of 3 is assumed.
     */
    public static int dp2px(Context context, float dipValue) {
        if (context == null) {
            return (int) dipValue;
        }
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            return (int) (dipValue * displayMetrics.density + 0.5f);
        } else {
            return (int) (dipValue * 3 + 0.5f);
        }
    }

    /**
     * Inverse of dp2px with the same rounding and the same fallback density of 3. For example, 28
     * px at density 2.75 gives 10.18 + 0.5, which becomes 10.
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return (int) pxValue;
        }
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            return (int) (pxValue / displayMetrics.density + 0.5f);
        } else {
            return (int) (pxValue / 3 + 0.5f);
        }
    }

    /**
     * Applies the system font scale as well as density, which is why this uses TypedValue rather
     * than plain density arithmetic.
     */
    public static float sp2px(Context context, float spValue) {
        if (context == null) {
            return spValue;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, displayMetrics);
    }

    public static int getScreenWidthPixels(Context context) {
        if (context == null) {
            return 0;
        }
        // Once a positive width is cached, later calls return it without asking the display again.
        // If the display is null, 0 is returned and the next call retries.
        if (screenWidthPixels > 0) {
            return screenWidthPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            display.getMetrics(dm);
            screenWidthPixels = dm.widthPixels;
        }
        return screenWidthPixels;
    }

    /**
     * Same caching and retry rules as the width lookup, applied to the height.
     */
    public static int getScreenHeightPixels(Context context) {
        if (context == null) {
            return 0;
        }
        if (screenHeightPixels > 0) {
            return screenHeightPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            display.getMetrics(dm);
            screenHeightPixels = dm.heightPixels;
        }
        return screenHeightPixels;
    }

    public static void showView(View view) {
        if (view == null) {
            return;
        }
        // Views that are already visible are not touched.
        if (view.getVisibility() == View.INVISIBLE
                || view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view, boolean gone) {
        if (view == null) {
            return;
        }
        // Only a visible view changes state, so an INVISIBLE view stays INVISIBLE even when gone
        // is true.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Measures with a fresh default TextPaint at textSize pixels and rounds each character up
     * before summing. For example, two glyphs of 5.2 px give 6 + 6 = 12 rather than 10.4.
     */
    public static int getTextWidth(int textSize, String textStr) {
        int width = 0;
        if (textSize <= 0 || TextUtils.isEmpty(textStr)) {
            return 0;
        }
        TextPaint text = new TextPaint();
        text.setTextSize(textSize);
        int textLen = textStr.length();
        float[] widths = new float[textLen];
        text.getTextWidths(textStr, widths);
        for (int j = 0; j < textLen; j++) {
            width += (int) Math.ceil(widths[j]);
        }
        return width;
    }

}
