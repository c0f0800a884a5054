/*
 * Caches device display metrics and a user-agent string in static fields. init copies the display
 * metrics once; dpToPx and the screen getters read those copies and give 0 before it runs.
 * getUserAgent builds its string from NetConfigHolder's request context, the sanitized channel and
 * model, and the Android release, then keeps it, so later context changes are not reflected.
 */
package com.sankuai.meituan.kernel.net.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class NetAppInfo {

    /**
     * Multiplies by the cached density and truncates toward zero: 10 dp at density 2.75 gives
     * 27.5, returned as 27; before init the density is 0, so the result is 0.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * density);
    }

    private static String userAgent;
    private static String model;
    private static boolean channelResolved;
    private static String channel;
    private static int screenHeight;
    private static int screenWidth;
    private static float density;
    private static int densityDpi;
    private static boolean displayInitialized;

    /**
     * Keeps ASCII letters, digits and four other characters given by their char codes, turns the
     * char with code 32 into '_', and drops everything else; a null source throws.
     */
    private static String sanitize(String source) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.toCharArray().length; i++) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == 46
                    || c == 95
                    || c == 45
                    || c == 47) {
                sb.append(c);
            } else if (c == 32) {
                sb.append('_');
            }
        }
        return sb.toString();
    }

    public static int getDensityDpi() {
        return densityDpi;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void init(Context context) {
        // Takes effect only until one call succeeds, so later calls keep the first metrics; a null
        // Resources leaves the flag false, so a later call can retry.
        if (!displayInitialized && context.getResources() != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
            densityDpi = metrics.densityDpi;
            displayInitialized = true;
        }
    }

    public static String getUserAgent() {
        // Built once and then cached, since the fixed prefix keeps the result non-empty; it takes
        // the shape MApi 1.1 (com.sankuai.meituan url channel model; Android release).
        if (TextUtils.isEmpty(userAgent)) {
            NetRequestContext context = NetConfigHolder.getRequestContext();
            StringBuilder sb = new StringBuilder();
            sb.append("MApi 1.1 (com.sankuai.meituan ");
            sb.append(context != null ? (context.getUrl() != null ? context.getUrl() : "") : "");
            sb.append(" ");
            sb.append(getChannel());
            sb.append(" ");
            sb.append(getModel());
            sb.append("; Android ");
            sb.append(Build.VERSION.RELEASE);
            sb.append(")");
            userAgent = sb.toString();
        }
        return userAgent;
    }


    private static String getChannel() {
        // Resolved once through the flag, even when the result is empty; a sanitized channel equal
        // to undefined is stored as the string null.
        if (!channelResolved) {
            NetRequestContext context = NetConfigHolder.getRequestContext();
            channel = sanitize(context != null ? (context.channel() != null ? context.channel() : "") : "");
            if (channel.equals("undefined")) {
                channel = "null";
            }
            channelResolved = true;
        }
        return channel;
    }

    private static String getModel() {
        // sanitize returns a non-null string, so the model is computed once and reused.
        if (model == null) {
            model = sanitize(Build.MODEL);
        }
        return model;
    }
}
