package com.dianping.picasso;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Unit conversions between dp and pixels for Picasso pages, and reading a bundled page script.
 */
public class PicassoUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pixels for dp; a page that uses the dp scale gets the same screen density.
     */
    public static float dip2px(Context context, float dp, boolean useDpScale) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The text of the first of the named assets that exists, or null.
     */
    public static String getFromAssets(Context context, String[] names) {
        for (String name : names) {
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } catch (Exception e) {
                // try the next name
            }
        }
        return null;
    }
}
