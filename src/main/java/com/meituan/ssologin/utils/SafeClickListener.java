/*
 * Filters out repeat taps: onClick passes a click to onSafeClick only if more than 1000 ms have
 * passed since the last accepted click, e.g. taps at 0, 600 and 1200 ms deliver the first and
 * third.
 */
package com.meituan.ssologin.utils;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {

    /**
     * Starts at 0, so the first click passes; it is updated only for accepted clicks.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime > 1000) {
            lastClickTime = currentClickTime;
            onSafeClick(v);
        }
    }

    protected abstract void onSafeClick(View v);
}
