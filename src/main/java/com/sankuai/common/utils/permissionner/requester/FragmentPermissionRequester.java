/*
 * Carries out permission checks, requests and rationale queries through a weakly held platform
 * Fragment. Once the fragment is gone, checks read as denied, requests and rationale dialogs do
 * nothing, and the getters return null. showRationaleDialog builds the dialog through
 * PermissionHelper, wraps it in a FragmentPermissionDialog bound to the fragment's own
 * FragmentManager and shows it at once. Fragment.requestPermissions, Fragment.getContext and
 * Context.checkSelfPermission exist only from API 23, hence the annotations.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.sankuai.common.utils.permissionner.PermissionHelper;
import com.sankuai.common.utils.permissionner.dialog.FragmentPermissionDialog;
import com.sankuai.common.utils.permissionner.dialog.PermissionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FragmentPermissionRequester implements PermissionRequester {
    /**
     * Package-private and weak. Every method reads it again and treats null as a detached
     * requester.
     */
    WeakReference<Fragment> fragmentRef;

    public FragmentPermissionRequester(@NonNull Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns null when PermissionHelper produces no dialog for these permissions; otherwise the
     * returned dialog is already showing. Because the tag is fixed, a second call replaces the
     * first dialog instead of stacking on it.
     */
    private static PermissionDialog createAndShowDialog(@NonNull Fragment fragment, ArrayList<String> permissions) {
        PermissionHelper.RationaleDialogFragment permissionDialogFragment = PermissionHelper.createRationaleDialog(permissions);
        if (permissionDialogFragment != null) {
            PermissionDialog permissionDialog = new FragmentPermissionDialog(permissionDialogFragment, fragment.getFragmentManager(), "permissionner_dialog_for_fragment");
            permissionDialog.show();
            return permissionDialog;
        }
        return null;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public int checkPermission(String permission) {
        Context context;
        // A lost context reads as denied.
        return (context = getContext()) != null ? context.checkSelfPermission(permission) : PackageManager.PERMISSION_DENIED;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRationale(String permission) {
        Fragment fragment = fragmentRef.get();
        // A collected fragment reads as no rationale needed.
        return fragment != null && fragment.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public PermissionDialog showRationaleDialog(ArrayList<String> permissions) {
        Fragment fragment = fragmentRef.get();
        return fragment != null ? createAndShowDialog(fragment, permissions) : null;
    }

    @Override
    public Activity getActivity() {
        Fragment fragment = fragmentRef.get();
        return fragment != null ? fragment.getActivity() : null;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public Context getContext() {
        Fragment fragment = fragmentRef.get();
        return fragment != null ? fragment.getContext() : null;
    }
}
