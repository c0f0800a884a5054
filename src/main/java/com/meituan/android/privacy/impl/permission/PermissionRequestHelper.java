package com.meituan.android.privacy.impl.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.MainThreadResultListener;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionGuardService;
import com.meituan.android.privacy.interfaces.PermissionRequestInfo;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.def.permission.PendingRequestQueue;
import com.meituan.android.privacy.interfaces.def.permission.PermissionRequest;
import com.meituan.android.privacy.interfaces.def.permission.PermissionRequester;
import com.meituan.android.privacy.interfaces.def.permission.SystemPermissionManager;

/**
 * The guard Privacy hands out: a permission that is not granted yet is first explained in the
 * rationale dialog (PermissionGuardDialogActivity), and only asked of the system when the user
 * agrees there. Checks go to SystemPermissionManager.
 */
public class PermissionRequestHelper implements PermissionGuardService, PermissionRequester {
    private static final PermissionRequestHelper INSTANCE = new PermissionRequestHelper();

    private final PermissionGuard guard = PermissionGuard.InstanceHolder.instance;
    private volatile PermissionResultListener pendingCallback;

    public static PermissionRequestHelper getInstance() {
        return INSTANCE;
    }

    /** The listener of the request the rationale dialog is showing. */
    @Override
    public PermissionResultListener getPermissionCallback() {
        return pendingCallback;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public boolean handleRequestInfo(Context context, PermissionRequestInfo info) {
        return false;
    }

    @Override
    public void checkPermissionAsync(Context context, String permission, String businessId, PermissionResultListener listener) {
        SystemPermissionManager.getInstance().checkPermissionAsync(context, permission, businessId, listener);
    }

    @Override
    public int checkPermissionStatus(Context context, String permission, String businessId, boolean fromJs) {
        return SystemPermissionManager.getInstance().checkPermissionStatus(context, permission, businessId, fromJs);
    }

    @Override
    public int getPermissionStatus(Context context, String permission, String businessId) {
        return SystemPermissionManager.getInstance().getPermissionStatus(context, permission, businessId);
    }

    @Override
    public void registerGrantListener(String permission, PermissionResultListener listener) {
        guard.registerGrantListener(permission, listener);
    }

    /** Granted: told 2 at once. Unknown: -8. Otherwise the rationale dialog decides. */
    @Override
    public void requestPermission(Activity activity, String permission, String businessId, PermissionResultListener listener) {
        requestPermission((Context) activity, permission, businessId, listener);
    }

    /** The rationale dialog starts in its own task when {@code context} is no Activity. */
    @Override
    public void requestPermission(Context context, String permission, String businessId, PermissionResultListener listener) {
        int status = getPermissionStatus(context, permission, businessId);
        if (status == 2 || status == -8) {
            reportResult(businessId, permission, listener, status, -1);
            return;
        }
        pendingCallback = listener;
        PermissionGuardDialogActivity.launch(context, "rationale", businessId, permission);
    }

    @Override
    public void launchRequest(@NonNull PendingRequestQueue queue, @NonNull Activity activity, @NonNull PermissionRequest request) {
        requestPermission(activity, request.message, request.title, request.callback);
    }

    @Override
    public void requestActivityPermissions(Activity activity, String[] permissions, int requestCode) {
        guard.getSys().requestActivityPermissions(activity, permissions, requestCode);
    }

    @Override
    public void requestFragmentPermissions(Fragment fragment, String[] permissions, int requestCode) {
        guard.getSys().requestFragmentPermissions(fragment, permissions, requestCode);
    }

    @Override
    public void showPermissionDialog(Activity activity, String businessId, String permission,
                                     @NonNull PermissionResultListener callback, int status, int requestCodeFromSystem) {
        reportResult(businessId, permission, callback, status, requestCodeFromSystem);
    }

    /** Tells the listener (on the main thread when it asks for that); a grant also goes to grant listeners. */
    @Override
    public void reportResult(String businessId, final String permission, @NonNull final PermissionResultListener callback,
                             final int status, int requestCodeFromSystem) {
        if (callback == pendingCallback) {
            pendingCallback = null;
        }
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                callback.onResult(permission, status);
                if (status == 2) {
                    guard.dispatchGrant(permission, status);
                }
            }
        };
        if (!(callback instanceof MainThreadResultListener) || Looper.myLooper() == Looper.getMainLooper()) {
            tell.run();
        } else {
            guard.mMainHandler.post(tell);
        }
    }

    @Override
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
