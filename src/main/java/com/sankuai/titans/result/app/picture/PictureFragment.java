/*
 * Starts a pick or capture activity for a result and reports back through a PermissionListener:
 * cancellation goes to onDenied, otherwise onRejected receives a file path or null. startPick
 * stores the listener and directory, which handleResult later uses.
 */
package com.sankuai.titans.result.app.picture;

import android.content.Intent;
import android.net.Uri;

import com.sankuai.titans.result.PermissionListener;
import com.sankuai.titans.result.app.ResultFragment;
import com.sankuai.titans.result.util.FileUtil2;

public class PictureFragment extends ResultFragment {

    private PermissionListener callback;
    private String directory;

    @Override
    protected void onCancel() {
        if (callback != null) {
            callback.onDenied();
        }
    }

    @Override
    protected void handleResult(Intent data) {
        // A returned Uri is turned into a path using the stored directory; a missing intent or Uri
        // ends in onRejected(null), and a null callback silences every outcome.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = FileUtil2.getPathFromUri(getActivity(), uri, directory);
                if (callback != null) {
                    callback.onRejected(path);
                }
                return;
            } else {
                if (callback == null) {
                    return;
                }
            }
        } else {
            if (callback == null) {
                return;
            }
        }
        callback.onRejected(null);
    }

    public void startPick(Intent intent, int requestCode, String directory, PermissionListener listener) {
        this.callback = listener;
        this.directory = directory;
        startActivityForResult(intent, requestCode);
    }
}
