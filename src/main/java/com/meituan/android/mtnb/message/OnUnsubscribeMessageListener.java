package com.meituan.android.mtnb.message;

/**
 * Hears a page unsubscribe; answers whether the subscription was dropped.
 */
public interface OnUnsubscribeMessageListener {
    boolean onUnsubscribeMessage(String subId, String action);
}
