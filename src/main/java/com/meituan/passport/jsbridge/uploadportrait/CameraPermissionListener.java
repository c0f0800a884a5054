/*
 * Handles the camera step of the photo-taking permission chain. When the camera request returns a
 * negative code, it appends the camera's name to the shared StringBuilder. It then always requests
 * Storage.write and passes itself to a StoragePermissionListener, which reads these fields
 * directly.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Activity;

import com.meituan.android.privacy.interfaces.PermissionGuardService;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.passport.utils.PassportLog;

class CameraPermissionListener implements PermissionResultListener {
    final UploadPortraitJSHandler handler;
    final StringBuilder permissionNames;
    final PermissionGuardService guard;
    final Activity activity;

    CameraPermissionListener(UploadPortraitJSHandler handler, StringBuilder permissionNames,
                             PermissionGuardService guard, Activity activity) {
        this.handler = handler;
        this.permissionNames = permissionNames;
        this.guard = guard;
        this.activity = activity;
    }

    @Override
    public void onResult(String permission, int code) {
        PassportLog.logFormatted("getFromPhotoWithPermission", "%s %d", "Camera", code);
        // A negative result counts as refused; zero or a positive code adds nothing to the list.
        if (code < 0) {
            permissionNames.append("相机");
        }
        PassportLog.logMessage("getFromPhotoWithPermission", "request permission",
                " request permission Camera with pt-4fd8d6f03c0541ff " + code);
        guard.requestPermission(activity, "Storage.write", "pt-4fd8d6f03c0541ff", new StoragePermissionListener(this));
    }
}
