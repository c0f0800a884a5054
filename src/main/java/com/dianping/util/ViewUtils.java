package com.dianping.util;

import android.content.Context;

public class ViewUtils {
    public static int dip2px(Context context, float dip) {
        return DisplayUtils.dip2px(context, dip);
    }
}
