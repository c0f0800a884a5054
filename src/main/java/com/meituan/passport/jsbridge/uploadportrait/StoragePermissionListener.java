/*
 * Finishes the photo-taking permission chain after the Storage.write request returns. It adds the
 * storage label to the name list built by the camera step. It then launches the camera if the list
 * is still empty, or shows a dialog naming the refused permissions.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.passport.utils.PassportLog;

class StoragePermissionListener implements PermissionResultListener {
    final CameraPermissionListener cameraListener;

    StoragePermissionListener(CameraPermissionListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    @Override
    public void onResult(String permission, int code) {
        PassportLog.logFormatted("getFromPhotoWithPermission", "%s %d", "Storage.write", code);
        // The separator is added only when the camera step already wrote a name, so two refusals
        // read as two names joined by one mark.
        if (code < 0) {
            if (!TextUtils.isEmpty(cameraListener.permissionNames)) {
                cameraListener.permissionNames.append("、");
            }
            cameraListener.permissionNames.append("存储(相册)");
        }

        PassportLog.logMessage("getFromPhotoWithPermission", "request permission",
                "request permission Storage.write with pt-4fd8d6f03c0541ff " + code);
        if (TextUtils.isEmpty(cameraListener.permissionNames)) {
            cameraListener.handler.launchCamera();
        } else if (!cameraListener.handler.cameraDenied || !cameraListener.handler.storageReadDenied || !cameraListener.handler.storageWriteDenied) {
            cameraListener.handler.showPermissionDialog(cameraListener.activity,
                    "您未允许ExampleApp获取"
                            + cameraListener.permissionNames + "权限，您可在系统设置中开启");
        }
    }
}
