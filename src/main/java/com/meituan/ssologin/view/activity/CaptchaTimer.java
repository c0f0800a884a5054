package com.meituan.ssologin.view.activity;

import android.content.Context;

/**
 * Count-down of the dynamic-password screen; the screen creates it with itself.
 */
public class CaptchaTimer {
    private final Context context;

    public CaptchaTimer(Context context) {
        this.context = context;
    }
}
