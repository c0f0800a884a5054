/*
 * Turns a raw permission result into one of two callbacks, which subclasses override as needed;
 * both default to doing nothing.
 */
package com.dianping.permission;

import android.content.pm.PackageManager;

import com.dianping.util.PermissionCheckHelper;

public abstract class SimplePermissionListenerAdapter implements PermissionCheckHelper.PermissionCallbackListener {

    @Override
    public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
        // Missing or empty arrays count as denial rather than success.
        if (permissions == null || permissions.length == 0) {
            onPermissionDenied();
            return;
        }
        if (grantResults == null || grantResults.length == 0) {
            onPermissionDenied();
            return;
        }

        // A single denied entry denies the whole request; any other result value counts as
        // granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                onPermissionDenied();
                return;
            }
        }

        onPermissionGranted();
    }

    public void onPermissionGranted() {

    }

    public void onPermissionDenied() {

    }
}
