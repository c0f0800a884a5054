/*
 * Handles the confirm click of the storage permission dialog by dismissing it and requesting
 * storage permission from the dialog fragment's activity, carrying the pending download's url,
 * file name and MIME type to the result callback.
 */
package com.sankuai.meituan.android.knb;

import android.content.DialogInterface;

import com.sankuai.titans.result.PermissionHelper;

/**
 * 点击确认框申请权限（回调在 {@link StoragePermissionResultCallback}）
 */
class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    final KnbWebPageFragment.StoragePermissionDialog dialog;
    final String url;
    final String fileName;
    final String mimeType;

    StoragePermissionClickListener(
            KnbWebPageFragment.StoragePermissionDialog dialog, String url, String fileName, String mimeType) {
        this.dialog = dialog;
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();

        String requestPermissionTag = "pt-PLACEHOLDER";
        // The callback keeps a reference to this listener, so the download details survive until
        // the permission answer arrives.
        PermissionHelper.requestPermissionFromActivity(
                dialog.fragment.getActivity(), "Storage", requestPermissionTag,
                new StoragePermissionResultCallback(StoragePermissionClickListener.this));
    }
}
