/*
 * Requests runtime permissions for an activity through a PermissionResultFragment found by tag or
 * newly added, and hands the callback to it so the fragment reports the outcome.
 */
package com.sankuai.titans.result.v4.permission;

import android.support.v4.app.FragmentActivity;

import com.sankuai.titans.result.PermissionCallback;
import com.sankuai.titans.result.v4.FragmentHolder;

public class PermissionFragmentHolder extends FragmentHolder<PermissionResultFragment> {


    public PermissionFragmentHolder(FragmentActivity host) {
        super(host);
    }

    @Override
    protected PermissionResultFragment createFragment() {
        return new PermissionResultFragment();
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        // A null or empty list reports failure with 0 at once, without adding a fragment.
        if (permissions == null || permissions.length == 0) {
            callback.onResult(false, 0);
            return;
        }
        PermissionResultFragment fragment = getOrAddFragment();
        fragment.requestPermissionsWithCallback(permissions, requestCode, callback);
    }


}
