/*
 * Receives the storage permission answer and either starts the pending download through the
 * dialog's fragment or shows the storage-denied message for its url.
 */
package com.sankuai.meituan.android.knb;

import com.sankuai.titans.result.PermissionCallback;

/**
 * 仅仅作为申请 Storage 权限的结果回调
 */
class StoragePermissionResultCallback implements PermissionCallback {
    final StoragePermissionClickListener clickListener;

    StoragePermissionResultCallback(StoragePermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean hasPermission, int code) {
        if (hasPermission) {
            // Any failure while starting the download is treated like a refusal and shows the same
            // denied message.
            try {
                clickListener.dialog.fragment.downloadFile(
                        clickListener.url, clickListener.fileName, clickListener.mimeType);
            } catch (Throwable e) {
                clickListener.dialog.fragment.showStorageDenied(clickListener.url);
            }
        } else {
            // 提示存储权限申请失败
            clickListener.dialog.fragment.showStorageDenied(clickListener.url);
        }
    }
}
