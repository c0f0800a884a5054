package com.sankuai.titans.result.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * A headless fragment that starts one request (an activity for its result, or a permission
 * request) and hands the answer to its subclass.
 */
public class ResultFragment extends Fragment {
    private int requestCode = -1;

    protected void onCancel() {
    }

    protected void handleResult(Intent data) {
    }

    protected void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void startPermissionRequest(String[] permissions, int requestCode) {
        this.requestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.requestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.requestCode) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            handleResult(data);
        } else {
            onCancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            onPermissionResult(permissions, grantResults);
        }
    }
}
