package com.meituan.android.mtnb.message;

/**
 * Hears a page publish an action.
 */
public interface OnPublishMessageListener {
    void onPublishMessage(String action, Object info);
}
