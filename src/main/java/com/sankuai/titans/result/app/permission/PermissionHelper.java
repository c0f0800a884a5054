/*
 * Requests permissions through the activity's shared PermissionFragment, answering a null or empty
 * array at once with false and code 0 without adding the fragment.
 */
package com.sankuai.titans.result.app.permission;

import android.app.Activity;

import com.sankuai.titans.result.PermissionCallback;
import com.sankuai.titans.result.app.FragmentHelper;

/**
 * 权限处理类
 */
public class PermissionHelper extends FragmentHelper<PermissionFragment> {

    public PermissionHelper(Activity activity){
        super(activity);
    }

    @Override
    protected PermissionFragment createFragment() {
        return new PermissionFragment();
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback){
        if (permissions == null || permissions.length == 0){
            // The callback is invoked here without a null check, so callers must pass one.
            callback.onResult(false, 0);
        } else {
            PermissionFragment f = getOrAddFragment();
            f.startRequest(permissions, requestCode, callback);
        }
    }

}
