/*
 * Contract for the component that actually asks for permissions. PendingRequestQueue calls
 * launchRequest for each dispatched request; the other methods request through an activity or
 * fragment, show a rationale dialog, report a result to its listener and receive fragment results.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;

import com.meituan.android.privacy.interfaces.PermissionResultListener;

public interface PermissionRequester {

    /**
     * The queue starts no further request while this one is current, so only a later
     * onRequestResult call on the queue lets it move on.
     */
    void launchRequest(@NonNull PendingRequestQueue queue, @NonNull Activity activity, @NonNull PermissionRequest request);

    void requestActivityPermissions(Activity activity, String[] permissions, int type);

    @RequiresApi(api = Build.VERSION_CODES.M)
    void requestFragmentPermissions(Fragment fragment, String[] permissions, int type);

    @UiThread
    void showPermissionDialog(@Nullable Activity activity, String permission, String rationaleText, @NonNull PermissionResultListener callback, int requestCode, int resultCode);

    void reportResult(String permission, String rationaleText, @NonNull PermissionResultListener callback, int requestCode, int resultCode);

    void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    /** The listener of the request shown in the requester's own rationale UI, if any. */
    default PermissionResultListener getPermissionCallback() {
        return null;
    }

}
