/*
 * Turns a permission result into one PermissionCallback call: failure at the first denied
 * permission, otherwise success. The code passed with it comes from ResultCodes.toResultCode, and
 * for a denial it depends on whether a rationale should be shown.
 */
package com.sankuai.titans.result.v4.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.sankuai.titans.result.PermissionCallback;
import com.sankuai.titans.result.ResultCodes;
import com.sankuai.titans.result.v4.ResultFragment;

public class PermissionResultFragment extends ResultFragment {

    private PermissionCallback callback;


    @Override
    protected void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is read at the same index as permissions, so both arrays are assumed to
        // have equal length.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Without a callback a denial is passed over, and nothing is reported.
                if (callback != null) {
                    // When a rationale should be shown, -7 is passed; otherwise -4 is passed.
                    boolean shouldShowContext = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                    callback.onResult(false, ResultCodes.toResultCode(
                            shouldShowContext ? -7 : -4));
                    return;
                }
            }
        }
        // Reached only when every entry is granted or no callback is set.
        if (callback != null) {
            callback.onResult(true, ResultCodes.toResultCode(2));
        }
    }


    public void requestPermissionsWithCallback(String[] permissions,
                                               int requestCode, PermissionCallback callback) {
        this.callback = callback;
        requestPermissionsForResult(permissions, requestCode);
    }

}
