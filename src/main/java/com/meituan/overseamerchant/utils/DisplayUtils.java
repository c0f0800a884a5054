/*
 * Static helpers for unit conversion, screen size, text width, view visibility and status bar
 * color. Screen width and height are read once from the default display and kept in static fields
 * for later calls; the other helpers keep no state.
 */
package com.meituan.overseamerchant.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Returns dp unchanged without a context and assumes density 3 if metrics are missing; adding
     * 0.5 before the int cast rounds to nearest, e.g. 3 dp at density 2.625 gives 7.875 + 0.5 =
     * 8.375, so 8.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = 3f;
        if (metrics != null) {
            density = metrics.density;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context con) {
        if (con == null) {
            return 0;
        }
        // Once a positive value is found it is returned on every later call for any context; a
        // zero result is looked up again next time.
        if (screenHeight > 0) {
            return screenHeight;
        }

        DisplayMetrics dis = new DisplayMetrics();
        Display d = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null) {
            d.getMetrics(dis);
            screenHeight = dis.heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context con) {
        if (con == null) {
            return 0;
        }
        // Cached the same way as the height.
        if (screenWidth > 0) {
            return screenWidth;
        }

        DisplayMetrics dis = new DisplayMetrics();
        Display d = ((WindowManager) con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null) {
            d.getMetrics(dis);
            screenWidth = dis.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 根据字符串返回文字的宽度.
     * notice:对于有换行符、字符串扩展Unicode编码的都不适用
     *
     * @param textSize 文字大小
     * @param text     文字
     * @return 宽度
     */
    public static int getTextWidth(int textSize, String text) {
        // Sums each character's width rounded up, e.g. widths 5.2 and 3.1 give 6 + 4 = 10;
        // textSize is taken as pixels, and a nonpositive size or empty text gives 0.
        int width = 0;
        if (textSize > 0 && !TextUtils.isEmpty(text)) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            int length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            int newWidth;
            for (newWidth = 0; newWidth < length; ++newWidth) {
                width += (int) Math.ceil(widths[newWidth]);
            }
        }
        return width;
    }

    /**
     * 设置view隐藏，hidden=true时，表示隐藏不占据空间
     * 注意若要重新显示需调用showView
     */
    public static void setViewHidden(View view, boolean hidden) {
        // Acts only on a visible view: hidden true makes it GONE, false makes it INVISIBLE, and a
        // view already hidden either way is left alone.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(hidden ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * 设置顶部状态栏的颜色
     */
    public static void setStatusBarColor(Activity activity, int block) {
        // block is a color resource id; any exception, such as from a null activity, is printed
        // and the bar color is left as it was.
        try {
            Window window = activity.getWindow();
            // 需要此flag才能设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(block));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示view
     */
    public static void showView(View view) {
        if (view != null && (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE)) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static float spToPx(Context context, float sp) {
        if (context == null) {
            // Without a context the value is returned as is.
            return sp;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }
}
