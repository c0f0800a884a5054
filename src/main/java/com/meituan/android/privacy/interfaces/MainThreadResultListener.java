package com.meituan.android.privacy.interfaces;

/** A result listener that is always told on the main thread. */
public interface MainThreadResultListener extends PermissionResultListener {
}
