package com.meituan.android.mtnb.system;

import android.content.DialogInterface;

/**
 * Shows a page's confirm dialog; the OK and cancel clicks answer the page.
 */
public interface OnConfirmListener {
    void onConfirm(ConfirmMessage message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel);
}
