package com.meituan.android.privacy.interfaces;

/**
 * Told the outcome of a permission check or request: 2 (or another positive code) when granted,
 * a negative code otherwise (-4/-7 denied, -8 unknown permission, -9 refused in the rationale
 * dialog, -10 refused by the system, -17 the page went away).
 */
public interface PermissionResultListener {
    void onResult(String permission, int status);
}
