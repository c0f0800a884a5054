/*
 * View helpers that convert dp to pixels with the context's display density, and change visibility
 * while tolerating a null view.
 */
package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtils {
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            // With no context, dp is returned unscaled and truncated toward zero.
            return (int) dp;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.625 is 26.25,
        // then 26.75, which gives 26.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static void setHidden(View view, boolean hidden) {
        if (view == null) {
            return;
        }
        if (hidden) {
            // GONE also releases the view's layout space, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setVisible(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }
}
