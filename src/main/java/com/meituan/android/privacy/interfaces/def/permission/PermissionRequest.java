/*
 * Plain mutable holder for one queued request: the permission, the title and message shown for it,
 * and the listener told of the outcome.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import com.meituan.android.privacy.interfaces.PermissionResultListener;

public class PermissionRequest {
    public String permission;
    public String title;
    public String message;
    public PermissionResultListener callback;

    public PermissionRequest(String permission, String title, String message, PermissionResultListener callback) {
        this.permission = permission;
        this.title = title;
        this.message = message;
        this.callback = callback;
    }
}
