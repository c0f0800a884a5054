package com.meituan.android.mtnb.system;

import android.content.DialogInterface;

/**
 * Shows a page's alert; the click answers the page.
 */
public interface OnAlertListener {
    void onAlert(AlertMessage message, DialogInterface.OnClickListener onClick);
}
