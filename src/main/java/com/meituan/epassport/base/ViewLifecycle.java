/*
 * Callbacks a view receives when the user asks to retry or to close.
 */
package com.meituan.epassport.base;

public interface ViewLifecycle {
    void onRetry();

    void onClose();
}
