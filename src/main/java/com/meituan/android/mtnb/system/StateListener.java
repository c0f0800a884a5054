/*
 * Callback told when the connected state changes.
 */
package com.meituan.android.mtnb.system;

interface StateListener {
    void onStateChanged(boolean connected);
}
