package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.content.Context;

import com.sankuai.common.utils.permissionner.dialog.PermissionDialog;

import java.util.ArrayList;

/**
 * Methods marked with the SDK check must only be called on API 23 (M) or higher, because the
 * implementations call API 23 methods. A null return means the host is gone or nothing was
 * created.
 */
public interface PermissionRequester {
    /**
     * @see if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
     */
    int checkPermission(String permission);

    /**
     * @see if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
     */
    void requestPermissions(String[] permissions, int requestCode);

    /**
     * @see if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
     */
    boolean shouldShowRationale(String permission);

    /**
     * @return may null
     */
    PermissionDialog showRationaleDialog(ArrayList<String> permissions);

    /**
     * @return may null
     */
    Activity getActivity();

    /**
     * @return may null
     * @see if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
     */
    Context getContext();

}
