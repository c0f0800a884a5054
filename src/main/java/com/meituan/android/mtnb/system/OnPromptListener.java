package com.meituan.android.mtnb.system;

import android.content.DialogInterface;

/**
 * Shows a page's prompt; the clicks answer the page with what the user typed.
 */
public interface OnPromptListener {
    void onPrompt(PromptMessage message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel);

    String onGetPromptMessage();
}
