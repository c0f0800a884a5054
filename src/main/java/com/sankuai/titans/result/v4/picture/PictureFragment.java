/*
 * Launches an intent for a result and reports back to a PermissionListener: a result with a data
 * Uri is resolved to a file path, and a cancelled result calls onDenied.
 */
package com.sankuai.titans.result.v4.picture;

import android.content.Intent;
import android.net.Uri;

import com.sankuai.titans.result.PermissionListener;
import com.sankuai.titans.result.util.FileUtil2;
import com.sankuai.titans.result.v4.ResultFragment;

public class PictureFragment extends ResultFragment {

    private PermissionListener listener;
    private String path;

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onDenied();
        }
    }

    @Override
    protected void onSuccess(Intent data) {
        // A Uri is resolved through FileUtil2.getPathFromUri with the stored path; a missing
        // intent or Uri sends null to onRejected.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String realPath = FileUtil2.getPathFromUri(getActivity(), uri, path);
                if (listener != null) {
                    listener.onRejected(realPath);
                }
                return;
            }
        }
        if (listener != null) {
            listener.onRejected(null);
        }
    }

    /**
     * The listener and path are stored before launching because both are read only in the later
     * result callbacks.
     */
    public void launchCamera(Intent intent, int requestCode, String path, PermissionListener listener) {
        this.listener = listener;
        this.path = path;
        startActivityForResult(intent, requestCode);
    }


}
