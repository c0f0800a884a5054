/*
 * Receives a permission request result through onPermissionResult and reports it to the single
 * stored callback, which startRequest sets just before asking for the permissions; a later
 * startRequest on the same fragment replaces the callback.
 */
package com.sankuai.titans.result.app.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.sankuai.titans.result.PermissionCallback;
import com.sankuai.titans.result.ResultCodes;
import com.sankuai.titans.result.app.ResultFragment;

/**
 * 权限请求
 */
public class PermissionFragment extends ResultFragment {
    private PermissionCallback callback;

    @Override
    protected void onPermissionResult(@NonNull String[] permissions,
                                      @NonNull int[] grantResults) {
        super.onPermissionResult(permissions, grantResults);
        boolean grant = true;
        // The first denied permission decides the result: its code depends on whether the system
        // would show a rationale for it, and the method returns there. If no callback is set,
        // nothing is reported.
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[i];
                //permission is denied
                if (callback != null) {
                    boolean ask = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                    int resultCode;
                    if (ask) {
                        resultCode = ResultCodes.toResultCode(-7);
                    } else {
                        resultCode = ResultCodes.toResultCode(-4);
                    }
                    callback.onResult(false, resultCode);
                    return;
                }
            }
        }

        // Reached when every permission was granted, or when no callback is set.
        if (callback != null) {
            callback.onResult(grant, ResultCodes.toResultCode(2));
        }
    }

    public void startRequest(String[] permissions, int requestCode, PermissionCallback callback) {
        this.callback = callback;
        startPermissionRequest(permissions, requestCode);
    }

}
