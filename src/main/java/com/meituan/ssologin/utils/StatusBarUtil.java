/*
 * Colors the status bar and switches its icons to a dark style on light backgrounds.
 * setStatusBarColor darkens the given color by an alpha, paints the bar, and, if the original
 * color is light, queues setStatusBarDarkMode at the front of the main queue. On Android M and
 * later the dark icons come from a system visibility flag. On older versions the ROM type picks a
 * vendor-specific reflection helper or a flag bit, with a fixed gray bar as the last resort. The
 * reflection helpers return false instead of throwing when the fields or methods they need are
 * absent.
 */
package com.meituan.ssologin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Main-looper handler, so the deferred dark-mode call runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads a flag-bit constant and the window params' flags field by reflection, sets or clears
     * that bit and writes the params back; a missing field or other reflection failure gives
     * false.
     */
    private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();

                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");

                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);

                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);

                return true;
            } catch (Exception ignore) {

            }
        }
        return false;
    }

    /**
     * Looks up a vendor layout-params class and its dark-mode flag, then calls the window's
     * setExtraFlags(value, mask): passing the flag as the value sets it, and passing 0 with the
     * flag as the mask clears it. Returns false when any of these cannot be found.
     */
    private static boolean setMiuiDarkIcon(Activity activity, boolean darkIcon) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;

                Class<?> layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);

                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                if (darkIcon) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);// 黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);// 清除黑色字体
                }

                return true;
            } catch (Exception ignore) {

            }
        }
        return false;
    }

    private static void setMarshmallowDarkIcon(Window window, boolean darkIcon) {
        // From M on, the light-status-bar flag is toggled and the other visibility bits are kept;
        // below M the raw bit 0x10 is toggled instead.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int vis = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcon) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            if (darkIcon) {
                vis |= 0x10;
            } else {
                vis &= ~0x10;
            }
        }
        window.getDecorView().setSystemUiVisibility(vis);
    }

    /**
     * Darkens toward black: each channel is scaled by 1 - alpha/255 and rounded, and the result is
     * fully opaque; e.g. 0xFF808080 with alpha 51 gives 128*0.8 = 102.4, rounded to 102, so
     * 0xFF666666. Alpha 0 keeps the color, alpha 255 gives black, and the input's own alpha is
     * ignored.
     */
    private static int blendColorWithAlpha(@ColorInt int color, int alpha){
        float ratio = (float)alpha / 255 ;
        float inverseRatio = 1f - ratio;
        int r = (int)((Color.red(color) * inverseRatio) + 0.5);
        int g = (int)((Color.green(color) * inverseRatio) + 0.5);
        int b = (int)((Color.blue(color) * inverseRatio) + 0.5);
        color = Color.argb(255, r, g, b);
        return color;
    }

    /**
     * Weighted brightness of the RGB channels, from 0 to 255, checked against 192; white scores
     * 255 and counts as light, while mid gray 0xFF808080 scores 128 and does not.
     */
    public static final boolean isLightColor(@ColorInt int color) {
        return (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f) >= 192;
    }

    /**
     * Sets the status bar color, darkened by the given alpha.
     */
    public static void setStatusBarColor(final Activity activity, @ColorInt int color,
                                             int alpha) {
        // Passes false, so for a light color the deferred call sets dark icons without the
        // layout-fullscreen flag.
        setStatusBarColorInternal(activity, color, alpha, false);
    }

    public static void setStatusBarColorInternal(final Activity activity, @ColorInt int color,
                                  int alpha, final boolean withSetDarkMode) {
        // The bar-background flag has to be set and translucency cleared for setStatusBarColor to
        // take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        activity.getWindow().setStatusBarColor(blendColorWithAlpha(color, alpha));
        // Lightness is judged on the color before blending, and a dark color leaves the current
        // icon style as it is.
        if (isLightColor(color)) {
            // Posted at the front of the main queue, so it runs ahead of other pending main-thread
            // work instead of inline.
            mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setStatusBarDarkMode(activity, withSetDarkMode);
                }
            });
        }
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Replaces all visibility flags: the light-status-bar flag is set whatever darkMode
            // is, and darkMode only decides whether layout-fullscreen is added.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | (darkMode ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            // Below M, darkMode adds layout-fullscreen while keeping the existing flags, and the
            // ROM path below then requests dark icons with true regardless of darkMode.
            if (darkMode) {
                Window window = activity.getWindow();
                int vis = window.getDecorView().getSystemUiVisibility();
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(vis);
            }
            // pick the vendor-specific way by ROM type
            int curRom = RomUtil.getRomType(activity);
            // ROM types 1, 4 and 6 go to the three helpers; any other type gets an opaque gray
            // bar, 0xffaaaaaa, instead of dark icons.
            if (curRom == 1) {
                setMiuiDarkIcon(activity, true);
            } else if (curRom == 4) {
                setMeizuDarkIcon(activity.getWindow(), true);
            } else if (curRom == 6) {
                setMarshmallowDarkIcon(activity.getWindow(), true);
            } else {
                activity.getWindow().setStatusBarColor(0xffaaaaaa);
            }
        }
    }
}
