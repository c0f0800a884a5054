package com.meituan.android.mtnb.message;

/**
 * Hears a page subscribe to an action.
 */
public interface OnSubscribeMessageListener {
    void onSubscribeMessage(String action, String handlerId);
}
