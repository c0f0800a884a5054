// Stand-in for the captcha SDK's display helper (not in the sources): dp to pixels on the
// device's screen, and strings of the context that the SDK's start hands in.
package com.meituan.android.yoda.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtils {
    private static Context appContext;

    private DisplayUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static String getString(int id) {
        return appContext.getString(id);
    }
}
