package com.meituan.msi.util;

import android.content.Context;

public final class DoubleArrays {
    private DoubleArrays() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
